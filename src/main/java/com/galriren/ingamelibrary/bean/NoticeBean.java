/*
 * Holds one notice record as mutable strings filled field by field. Some getters give one field
 * under two names: getTitle and getNoticeTitle return the same value, as do getContent and
 * getNoticeContent. Editing either one of a pair changes both.
 */
package com.galriren.ingamelibrary.bean;

/**
 * A notice from getIndexNotice or getNoticeList. The screens read the parsed notice_title and
 * notice_content also as getTitle and getContent, noticetype as getNoticeType and imgurl as
 * getImageUrl. getTime gives the parsed addtime, the only time the notice list
 * parser stores.
 */
public class NoticeBean {
    private String noticeId;
    private String noticeTitle;
    private String noticeContent;
    private String type;
    private String gameId;
    /**
     * Stored under this name but read only through getNoticeType, so no getter shares the field's
     * name.
     */
    private String noticeTypeValue;
    private String serverId;
    private String isTop;
    private String genre;
    /**
     * This is the only time a getter returns; startTime and endTime are set but cannot be read
     * back here.
     */
    private String addTime;
    private String isIndex;
    private String startTime;
    private String endTime;
    private String status;
    private String cclinkId;
    private String isRecommend;
    private String imgUrl;

    public void setNoticeId(String noticeId) { this.noticeId = noticeId; }
    public void setNoticeTitle(String noticeTitle) { this.noticeTitle = noticeTitle; }
    public String getNoticeTitle() { return noticeTitle; }
    /**
     * Same field as getNoticeTitle, not a copy, so both always return the same title.
     */
    public String getTitle() { return noticeTitle; }
    public void setNoticeContent(String noticeContent) { this.noticeContent = noticeContent; }
    public String getNoticeContent() { return noticeContent; }
    /**
     * Same field as getNoticeContent, so both always return the same HTML content.
     */
    public String getContent() { return noticeContent; }
    public void setType(String type) { this.type = type; }
    public String getType() { return type; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public void setNoticeTypeValue(String noticeTypeValue) { this.noticeTypeValue = noticeTypeValue; }
    public String getNoticeType() { return noticeTypeValue; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setIsTop(String isTop) { this.isTop = isTop; }
    public void setGenre(String genre) { this.genre = genre; }
    public void setAddTime(String addTime) { this.addTime = addTime; }
    public void setIsIndex(String isIndex) { this.isIndex = isIndex; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public void setStatus(String status) { this.status = status; }
    public void setCclinkId(String cclinkId) { this.cclinkId = cclinkId; }
    public void setIsRecommend(String isRecommend) { this.isRecommend = isRecommend; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    /**
     * Returns imgUrl as set, or null if setImgUrl was never called.
     */
    public String getImageUrl() { return imgUrl; }
    /**
     * Gives addTime, not startTime; a notice whose addtime was never set returns null even if it
     * has a start time.
     */
    public String getTime() { return addTime; }
}
