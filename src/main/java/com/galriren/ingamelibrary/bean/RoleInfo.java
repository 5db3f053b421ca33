package com.galriren.ingamelibrary.bean;

/**
 * The skin of the Java notice screens (GlobalState.sdkInfo): NetUtil.getGameImages stores img1 to
 * img14 through setChannelId to setBackground and fontcolor1 to fontcolor8 through setRoleId to
 * setExtra.
 * <p>
 * Reads joined to what is stored: getRootBgUrl, the screen background, is img14 (the parser's
 * img_bg, setBackground). The screens read eight colours, a() to h() with c() named
 * getTabTextColor; they take fontcolor1 to fontcolor8 in that order (inferred from the count and
 * the order, as no key names a colour's use). Twin screens read a() as getTextColor, and e(), h(),
 * k(), q(), r(), s() as the title text colour, title line colour, list background, root
 * background, title background and close image. No key names the other images, so those reads
 * keep their own values, empty unless set.
 */
public class RoleInfo {
    private String channelId;
    private String gameName;
    private String gameId;
    private String appKey;
    private String payUrl;
    private String notifyUrl;
    private String sign;
    private String timestamp;
    private String orderNo;
    private String productId;
    private String productName;
    private String price;
    private String currency;
    private String background;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String level;
    private String vip;
    private String guild;
    private String extra;

    private String tabSelectedBgUrl = "";
    private String tabNormalBgUrl = "";
    private String listBgUrl = "";
    private String titleBgUrl = "";
    private String closeImgUrl = "";
    private String bannerBgUrl = "";
    private String parentBgUrl = "";
    private String bottomBgUrl = "";
    private String closeBgUrl = "";
    private String noticeBgUrl = "";
    private String backImgUrl = "";
    private String buttonBgUrl = "";

    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setPayUrl(String payUrl) { this.payUrl = payUrl; }
    public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }
    public void setSign(String sign) { this.sign = sign; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setPrice(String price) { this.price = price; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setBackground(String background) { this.background = background; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setLevel(String level) { this.level = level; }
    public void setVip(String vip) { this.vip = vip; }
    public void setGuild(String guild) { this.guild = guild; }
    public void setExtra(String extra) { this.extra = extra; }

    public String getRootBgUrl() { return background; }
    public String q() { return background; }
    public String getTextColor() { return roleId; }
    public String a() { return roleId; }
    public String getTitleTextColor() { return level; }
    public String e() { return level; }
    public String getTitleLineColor() { return extra; }
    public String h() { return extra; }
    public String getListBgUrl() { return listBgUrl; }
    public String k() { return listBgUrl; }
    public String getTitleBgUrl() { return titleBgUrl; }
    public String r() { return titleBgUrl; }
    public String getCloseImgUrl() { return closeImgUrl; }
    public String s() { return closeImgUrl; }
    public String getTabTextColor() { return serverId; }
    public String getTabSelectedBgUrl() { return tabSelectedBgUrl; }
    public String getTabNormalBgUrl() { return tabNormalBgUrl; }
    public String getBannerBgUrl() { return bannerBgUrl; }
    public String b() { return roleName; }
    public String d() { return serverName; }
    public String f() { return vip; }
    public String g() { return guild; }
    public String i() { return parentBgUrl; }
    public String l() { return bottomBgUrl; }
    public String m() { return closeBgUrl; }
    public String n() { return noticeBgUrl; }
    public String o() { return backImgUrl; }
    public String p() { return buttonBgUrl; }
}
