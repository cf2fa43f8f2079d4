/*
 * Holds two boolean login flags for Java serialization, with no logic tying them together;
 * toString prints both as LoginStatus{isFirstLogin=..., currentLoginStatus=...}.
 */
package com.telrarix.module_bean.login;

import java.io.Serializable;

public class LoginStatus implements Serializable {
    private boolean isFirstLogin;
    private boolean currentLoginStatus;

    /**
     * Leaves both flags false, the primitive default.
     */
    public LoginStatus() {
    }

    public boolean isCurrentLoginStatus() {
        return currentLoginStatus;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setCurrentLoginStatus(boolean currentLoginStatus) {
        this.currentLoginStatus = currentLoginStatus;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    @Override
    public String toString() {
        return "LoginStatus{" +
                "isFirstLogin=" + isFirstLogin +
                ", currentLoginStatus=" + currentLoginStatus +
                '}';
    }

    /**
     * Takes the first-login flag first, then the current status; swapped boolean arguments still
     * compile, so callers must keep this order.
     */
    public LoginStatus(boolean isFirstLogin, boolean currentLoginStatus) {
        this.isFirstLogin = isFirstLogin;
        this.currentLoginStatus = currentLoginStatus;
    }

}
