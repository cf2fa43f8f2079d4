/*
 * Pairs a boolean flag with a pwd string for Java serialization; the class only stores and returns
 * them.
 */
package com.telrarix.module_bean.mine;

import java.io.Serializable;

public class YoungMode implements Serializable {
    private String pwd;
    private boolean isYoung;

    public YoungMode() {
    }

    public String getPwd() {
        return pwd;
    }

    public boolean isYoung() {
        return isYoung;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setYoung(boolean young) {
        isYoung = young;
    }

    /**
     * Takes the flag before pwd, the reverse of the field declaration order.
     */
    public YoungMode(boolean isYoung, String pwd) {
        this.isYoung = isYoung;
        this.pwd = pwd;

    }

}
