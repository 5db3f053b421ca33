package com.galriren.ingamelibrary.bean;

/**
 * Used as a FAQ entry: deviceId holds the faqId, deviceModel the title, osVersion the HTML content
 * and channel the add time. debugMode marks a FaqAdapter row as expanded; it starts false.
 */
public class DeviceInfo {
    private String deviceId;
    private String deviceModel;
    private String osVersion;
    private String channel;
    private boolean debugMode;

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public String getDeviceModel() { return deviceModel; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public String getOsVersion() { return osVersion; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getChannel() { return channel; }
    public void setDebugMode(boolean debugMode) { this.debugMode = debugMode; }
    public boolean isDebugMode() { return debugMode; }
}
