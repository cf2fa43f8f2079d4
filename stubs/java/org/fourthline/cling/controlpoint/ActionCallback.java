// Stand-in for cling's ActionCallback: runs one action invocation on the service it names and reports
// success or failure.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;

public abstract class ActionCallback implements Runnable {
    protected final ActionInvocation actionInvocation;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    @Override
    public void run() {
        actionInvocation.getService().invoke(actionInvocation);
        if (actionInvocation.getFailure() == null) {
            success(actionInvocation);
        } else {
            failure(actionInvocation, actionInvocation.getFailure());
        }
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, String defaultMsg);
}
