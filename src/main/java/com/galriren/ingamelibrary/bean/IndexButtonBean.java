package com.galriren.ingamelibrary.bean;

/**
 * A button of the personal centre grid: its type code, label and icon. setUrl stores the icon
 * that IndexButtonAdapter reads through getIconUrl.
 */
public class IndexButtonBean {
    private String type;
    private String name;
    private String iconUrl;

    public void setType(String type) { this.type = type; }
    public String getType() { return type; }
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setUrl(String url) { this.iconUrl = url; }
    public String getIconUrl() { return iconUrl; }
}
