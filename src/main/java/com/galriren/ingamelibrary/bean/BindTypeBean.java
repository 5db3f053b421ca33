package com.galriren.ingamelibrary.bean;

/**
 * A login, bind or share button from the button config: its type code, icon and link. The screens
 * store the icon through setUrl or setIconUrl; both write the one icon that LoginButtonAdapter
 * reads.
 */
public class BindTypeBean {
    private String iconUrl;
    private String type;
    private String jumpUrl;

    public void setUrl(String url) { this.iconUrl = url; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getIconUrl() { return iconUrl; }
    public void setType(String type) { this.type = type; }
    public String getType() { return type; }
    public void setJumpUrl(String jumpUrl) { this.jumpUrl = jumpUrl; }
}
