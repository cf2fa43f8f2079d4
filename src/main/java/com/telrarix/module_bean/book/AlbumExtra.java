/*
 * Holds one string key and one string value, the element type of AlbumDetails' extraList. Neither
 * value is checked, so duplicate or null keys are kept as given.
 */
package com.telrarix.module_bean.book;

import java.io.Serializable;

public class AlbumExtra implements Serializable {
    private String confKey;
    private String confVal;
    public AlbumExtra() {
    }

    public String getConfKey() {
        return confKey;
    }

    public String getConfVal() {
        return confVal;
    }

    public void setConfKey(String confKey) {
        this.confKey = confKey;
    }

    public void setConfVal(String confVal) {
        this.confVal = confVal;
    }
}
