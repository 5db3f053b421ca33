package com.galriren.ingamelibrary.bean;

/**
 * A customer-service ticket or one message of its log, as contactLogData and contactDetail return
 * them. The adapters read the parsed keys under their own names: getContent and getTime the
 * saytext (the key under which a reply is also sent) and saytime, getServiceName the servername,
 * getStatus the havereadid (the ticket's status code; the log messages have none) and
 * getStatusText its text haveread, getImageUrl the accessory (the attached picture). No parsed
 * key names the notice that a log message shows in place of a title; it keeps its own value,
 * empty unless set.
 */
public class HistoryItem {
    private String id;
    private String title;
    private String sayText;
    private String name;
    private String email;
    private String myCall;
    private String homepage;
    private String company;
    private String address;
    private String sayTime;
    private String job;
    private String ip;
    private String filePath;
    private String bid;
    private String fileName;
    private String userId;
    private String userName;
    private String haveRead;
    private String eipPort;
    private String gameId;
    private String serverId;
    private String accessory;
    private String type;
    private String pid;
    private String serverName;
    private String haveReadId;
    private String notice = "";

    public void setId(String id) { this.id = id; }
    public String getId() { return id; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setSayText(String sayText) { this.sayText = sayText; }
    public String getContent() { return sayText; }
    public void setName(String name) { this.name = name; }
    public void setEmail(String email) { this.email = email; }
    public void setMyCall(String myCall) { this.myCall = myCall; }
    public void setHomepage(String homepage) { this.homepage = homepage; }
    public void setCompany(String company) { this.company = company; }
    public void setAddress(String address) { this.address = address; }
    public void setSayTime(String sayTime) { this.sayTime = sayTime; }
    public String getTime() { return sayTime; }
    public void setJob(String job) { this.job = job; }
    public void setIp(String ip) { this.ip = ip; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public void setBid(String bid) { this.bid = bid; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setHaveRead(String haveRead) { this.haveRead = haveRead; }
    public void setEipPort(String eipPort) { this.eipPort = eipPort; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setAccessory(String accessory) { this.accessory = accessory; }
    public void setType(String type) { this.type = type; }
    public void setPid(String pid) { this.pid = pid; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setHaveReadId(String haveReadId) { this.haveReadId = haveReadId; }
    public String getServiceName() { return serverName; }
    public String getStatus() { return haveReadId; }
    public String getStatusText() { return haveRead; }
    public String getImageUrl() { return accessory; }
    public String getNotice() { return notice; }
}
