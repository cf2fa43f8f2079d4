package dlancontrol;

import org.fourthline.cling.model.action.ActionInvocation;

/**
 * Outcome of one cast control sent to the renderer. onReceived carries what the renderer answered (the
 * PositionInfo of a position query).
 */
public interface DlnaActionCallback {
    void onSuccess(ActionInvocation invocation);

    void onReceived(ActionInvocation invocation, Object... extra);

    void onFailure(ActionInvocation invocation, int funType, String toastText);
}
