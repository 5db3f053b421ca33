package com.galriren.ingamelibrary.bean;

import java.util.Collections;
import java.util.List;

/**
 * A questionnaire from getQuest. JavaQuestActivity fills it with the parsed questions
 * ({@link com.galriren.ingamelibrary.bean.QuestItem}) and validates and submits them through
 * getItems; QuestAdapter shows the same questions through getQuestItems, as the
 * {@link QuestItem} view each parsed question is, so the answers it records are the ones
 * submitted.
 */
public class QuestBean {
    private String voteId;
    private String title;
    private String voteNum;
    private String voteIp;
    private String voteClass;
    private String doIp;
    private String voteTime;
    private String doTime;
    private String width;
    private String height;
    private String addTime;
    private String status;
    private String prevId;
    private String fenxiang;
    private String content;
    private String gameId;
    private String cclinkId;
    private String douser;
    private String serverId;
    private String startTime;
    private String endTime;
    private List<com.galriren.ingamelibrary.bean.QuestItem> items;

    public void setVoteId(String voteId) { this.voteId = voteId; }
    public String getVoteId() { return voteId; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setVoteNum(String voteNum) { this.voteNum = voteNum; }
    public void setVoteIp(String voteIp) { this.voteIp = voteIp; }
    public void setVoteClass(String voteClass) { this.voteClass = voteClass; }
    public void setDoIp(String doIp) { this.doIp = doIp; }
    public void setVoteTime(String voteTime) { this.voteTime = voteTime; }
    public void setDoTime(String doTime) { this.doTime = doTime; }
    public void setWidth(String width) { this.width = width; }
    public void setHeight(String height) { this.height = height; }
    public void setAddTime(String addTime) { this.addTime = addTime; }
    public void setStatus(String status) { this.status = status; }
    public void setPrevId(String prevId) { this.prevId = prevId; }
    public void setFenxiang(String fenxiang) { this.fenxiang = fenxiang; }
    public void setContent(String content) { this.content = content; }
    public String getContent() { return content; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public void setCclinkId(String cclinkId) { this.cclinkId = cclinkId; }
    public void setDouser(String douser) { this.douser = douser; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public void setItems(List<com.galriren.ingamelibrary.bean.QuestItem> items) { this.items = items; }
    public List<com.galriren.ingamelibrary.bean.QuestItem> getItems() { return items; }

    /**
     * The parsed questions as QuestAdapter reads them; null before setItems.
     */
    public List<QuestItem> getQuestItems() { return items == null ? null : Collections.<QuestItem>unmodifiableList(items); }

    /**
     * A question as QuestAdapter reads and answers it, under its own names for the parsed values:
     * the title is the question, the mark the required flag ("1" adds the mark), the input type
     * isreason ("1" keeps typed text on choice items), maxSelect the limit. The reason typed in is
     * the remark that JavaQuestActivity validates and submits, and the selected option indexes are
     * its answers.
     */
    public static class QuestItem {
        String question;
        String type;
        String required;
        String remark;
        String limit;
        String isReason;
        List<String> answers;
        List<? extends QuestOption> options;

        public String getTitle() { return question; }
        public String getType() { return type; }
        public String getMark() { return required; }
        public String getInputType() { return isReason; }
        public String getMaxSelect() { return limit; }
        public String getReason() { return remark; }
        public void setReason(String reason) { this.remark = reason; }
        public List<String> getSelectedIds() { return answers; }
        public void setSelectedIds(List<String> selectedIds) { this.answers = selectedIds; }
        public List<QuestOption> getOptions() { return options == null ? null : Collections.<QuestOption>unmodifiableList(options); }
    }

    /**
     * An option as QuestAdapter shows it: its text is the parsed name.
     */
    public static class QuestOption {
        String name;

        public String getText() { return name; }
    }
}
