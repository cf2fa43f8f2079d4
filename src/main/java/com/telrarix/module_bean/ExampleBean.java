/*
 * Plain serializable holder of two strings, name and from, with accessors and a readable toString.
 */
package com.telrarix.module_bean;

import java.io.Serializable;

public class ExampleBean implements Serializable {
    private String name;
    private String from;

    public ExampleBean() {
    }

    public String getFrom() {
        return from;
    }

    public String getName() {
        return name;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Quotes each value, so a null field prints as name='null' rather than failing.
        return "ExampleBean{" +
                "name='" + name + '\'' +
                ", from='" + from + '\'' +
                '}';
    }

    /**
     * Sets both fields at once; the no-argument constructor leaves them null.
     */
    public ExampleBean(String name, String from) {
        this.name = name;
        this.from = from;
    }
}
