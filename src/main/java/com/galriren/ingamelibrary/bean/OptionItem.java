package com.galriren.ingamelibrary.bean;

/**
 * A question type or server offered by the service form's picker. The picker shows an item by its
 * toString, which is the name.
 */
public class OptionItem {
    private String id;
    private String name;

    public void setId(String id) { this.id = id; }
    public String getId() { return id; }
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
