/*
 * Holds one reward record as plain strings: the reply parser fills it through the setters and the
 * screens read it back through the getters, with no conversion or checks in between. Because it
 * travels as a Serializable extra, every field must stay serializable; all of them are String now.
 */
package com.galriren.ingamelibrary.bean;

import java.io.Serializable;

/**
 * A reward (gift code) from getReward; travels to JavaExchangeActivationCodeActivity as the
 * Serializable extra "reward". getRewardId is the gift code id (both are sent as "giftcodeId") and
 * getStatus is the parsed is_use code.
 */
public class RewardBean implements Serializable {
    private String id;
    private String userId;
    private String giftCodeId;
    private String addTime;
    private String gameId;
    private String name;
    private String remark;
    private String aName;
    private String ccLinkId;
    private String serverId;
    /**
     * Kept as the raw is_use text, so callers compare the status as a string; it is null if the
     * parser never set it.
     */
    private String isUse;
    private String startTime;
    private String endTime;
    private String title;

    public void setId(String id) { this.id = id; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserId() { return userId; }
    public void setGiftCodeId(String giftCodeId) { this.giftCodeId = giftCodeId; }
    public String getGiftCodeId() { return giftCodeId; }
    /**
     * Reads the same giftCodeId field as getGiftCodeId, so the two getters can never differ.
     */
    public String getRewardId() { return giftCodeId; }
    public void setAddTime(String addTime) { this.addTime = addTime; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setRemark(String remark) { this.remark = remark; }
    public void setAName(String aName) { this.aName = aName; }
    public void setCcLinkId(String ccLinkId) { this.ccLinkId = ccLinkId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setIsUse(String isUse) { this.isUse = isUse; }
    public String getStatus() { return isUse; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    /**
     * Start and end times are stored exactly as received; no date parsing happens here, so any
     * ordering or expiry check is up to the caller.
     */
    public String getStartTime() { return startTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getEndTime() { return endTime; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
}
