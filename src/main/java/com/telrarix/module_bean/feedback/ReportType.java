/*
 * Same two-field shape as ProposeType but a distinct type. It holds an id and a name as strings,
 * set and read without validation, and both are null until set.
 */
package com.telrarix.module_bean.feedback;

import java.io.Serializable;

public class ReportType implements Serializable {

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
