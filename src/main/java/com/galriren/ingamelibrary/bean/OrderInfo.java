/*
 * Holds one advertising config as strings set field by field. Getters exist only for seven values:
 * the ad unit id, the five values reportAdLog sends, and cclinkId. The other six fields have
 * setters only.
 */
package com.galriren.ingamelibrary.bean;

/**
 * An advertising config from advertisingConfig. GoogleAdsManager reads the ad unit id (adid) as
 * getAdId, and reportAdLog sends channelid, location, lv, vipLv and serverId under the request
 * names channelId, locationId, lv, vipLv and serverId.
 */
public class OrderInfo {
    private String id;
    private String adId;
    private String groupId;
    private String channelId;
    private String location;
    /**
     * Kept as a string with no getter; nothing in this class parses or applies the limit.
     */
    private String limit;
    private String theDailyReset;
    private String shieldId;
    private String gameId;
    private String cclinkId;
    private String lv;
    private String vipLv;
    private String serverId;

    public void setId(String id) { this.id = id; }
    public void setAdId(String adId) { this.adId = adId; }
    /**
     * Returns the raw ad unit id, or null until setAdId runs; nothing here trims or checks it.
     */
    public String getAdId() { return adId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getChannelId() { return channelId; }
    public void setLocation(String location) { this.location = location; }
    public String getLocation() { return location; }
    public void setLimit(String limit) { this.limit = limit; }
    public void setTheDailyReset(String theDailyReset) { this.theDailyReset = theDailyReset; }
    public void setShieldId(String shieldId) { this.shieldId = shieldId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public void setCclinkId(String cclinkId) { this.cclinkId = cclinkId; }
    /**
     * Readable, though it is not among the five values reportAdLog sends.
     */
    public String getCclinkId() { return cclinkId; }
    public void setLv(String lv) { this.lv = lv; }
    /**
     * lv and vipLv stay strings, so a non-numeric value passes through unchanged.
     */
    public String getLv() { return lv; }
    public void setVipLv(String vipLv) { this.vipLv = vipLv; }
    public String getVipLv() { return vipLv; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerId() { return serverId; }
}
