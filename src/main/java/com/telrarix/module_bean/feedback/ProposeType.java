/*
 * A serializable pair of an id and a name, both strings and both null until set. Each is read or
 * replaced through its own accessor without checks.
 */
package com.telrarix.module_bean.feedback;

import java.io.Serializable;

public class ProposeType implements Serializable {

    private String dictName;
    private String id;
    
    public String getDictName() {
        return dictName;
    }

    public String getId() {
        return id;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public void setId(String id) {
        this.id = id;
    }
}
