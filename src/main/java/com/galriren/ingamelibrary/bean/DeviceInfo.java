package com.galriren.ingamelibrary.bean;

/**
 * A FAQ entry: its faqId, title, HTML content and add time. expanded marks a FaqAdapter row as
 * expanded; it starts false.
 */
public class DeviceInfo {
    private String faqId;
    private String title;
    private String content;
    private String addTime;
    private boolean expanded;

    public void setFaqId(String faqId) { this.faqId = faqId; }
    public String getFaqId() { return faqId; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setContent(String content) { this.content = content; }
    public String getContent() { return content; }
    public void setAddTime(String addTime) { this.addTime = addTime; }
    public String getAddTime() { return addTime; }
    public void setExpanded(boolean expanded) { this.expanded = expanded; }
    public boolean isExpanded() { return expanded; }
}
