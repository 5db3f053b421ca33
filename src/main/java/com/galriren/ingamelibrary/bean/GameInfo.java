package com.galriren.ingamelibrary.bean;

/**
 * A server on which the player has a role, as the game hands it to
 * IngameSdkManager.sendServerList. ServerAdapter lists these servers by getId and getName, which
 * are the server id and server name.
 */
public class GameInfo {
    private String serverId;
    private String serverName;
    private String roleName;
    private boolean selected;

    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerId() { return serverId; }
    public String getId() { return serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getServerName() { return serverName; }
    public String getName() { return serverName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isSelected() { return selected; }
}
