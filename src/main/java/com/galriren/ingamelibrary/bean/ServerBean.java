/*
 * Holds one server entry as plain strings, filled through the setters and read by the game through
 * the getters.
 */
package com.galriren.ingamelibrary.bean;

/**
 * A game server from getServerInfo, handed to the game through OnServerListener.getServerSuccess.
 */
public class ServerBean {
    /**
     * Every value, status and opentime included, is kept as the server's text; no number or date
     * parsing is done, and unset fields read as null.
     */
    private String serverId;
    private String testServer;
    private String updateServer;
    private String status;
    private String opentime;
    private String serverName;

    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setTestServer(String testServer) { this.testServer = testServer; }
    public void setUpdateServer(String updateServer) { this.updateServer = updateServer; }
    public void setStatus(String status) { this.status = status; }
    public void setOpentime(String opentime) { this.opentime = opentime; }
    public void setServerName(String serverName) { this.serverName = serverName; }

    public String getServerId() { return serverId; }
    public String getTestServer() { return testServer; }
    public String getUpdateServer() { return updateServer; }
    public String getStatus() { return status; }
    public String getOpentime() { return opentime; }
    public String getServerName() { return serverName; }
}
