/*
 * Carries the downloaded skin as plain strings: image URLs and colour values come in through
 * setters and the screens read them back through getters, with no parsing, defaulting or
 * validation here. The fields fall into three groups with different starting values, which matters
 * when a screen reads before getGameImages has answered.
 */
package com.galriren.ingamelibrary.bean;

/**
 * The skin of the Java notice screens (GlobalState.sdkInfo): NetUtil.getGameImages stores img1 to
 * img14 through setBalanceImgUrl to setRootBgUrl and fontcolor1 to fontcolor8 through setTextColor
 * to setTitleLineColor.
 * <p>
 * getRootBgUrl, the screen background, is img14 (the parser's img_bg). The screens read eight
 * colours, which take fontcolor1 to fontcolor8 in the order of the setters (inferred from the
 * count and the order, as no key names a colour's use). No key names the other images that the
 * screens read, so those reads keep their own values, empty unless set.
 */
public class RoleInfo {
    /**
     * The fourteen image fields filled by getGameImages start null, so until that reply arrives
     * getRootBgUrl returns null rather than an empty string.
     */
    private String balanceImgUrl;
    private String accountImgUrl;
    private String passwordImgUrl;
    private String loginButtonImgUrl;
    private String registerButtonImgUrl;
    private String checkBoxImgUrl;
    private String bindingImgUrl;
    private String changePswImgUrl;
    private String verificationCodeImgUrl;
    private String invitationCodeImgUrl;
    private String customButtonImgUrl;
    private String touristButtonImgUrl;
    private String zhanghaoImgUrl;
    private String rootBgUrl;
    /**
     * The eight colour fields also start null and hold the server's text unchanged; any parsing of
     * a colour happens in the screens that read it.
     */
    private String textColor;
    private String buttonTextColor;
    private String tabTextColor;
    private String contentTextColor;
    private String titleTextColor;
    private String noticeTitleTextColor;
    private String closeTextColor;
    private String titleLineColor;

    /**
     * These twelve start as "" and no setter writes them, so each of their getters returns the
     * empty string on every instance, unlike the null of the two groups above.
     */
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

    /**
     * The setters overwrite unconditionally, so a second getGameImages reply replaces every value,
     * with null as well if the parser passes one.
     */
    public void setBalanceImgUrl(String balanceImgUrl) { this.balanceImgUrl = balanceImgUrl; }
    public void setAccountImgUrl(String accountImgUrl) { this.accountImgUrl = accountImgUrl; }
    public void setPasswordImgUrl(String passwordImgUrl) { this.passwordImgUrl = passwordImgUrl; }
    public void setLoginButtonImgUrl(String loginButtonImgUrl) { this.loginButtonImgUrl = loginButtonImgUrl; }
    public void setRegisterButtonImgUrl(String registerButtonImgUrl) { this.registerButtonImgUrl = registerButtonImgUrl; }
    public void setCheckBoxImgUrl(String checkBoxImgUrl) { this.checkBoxImgUrl = checkBoxImgUrl; }
    public void setBindingImgUrl(String bindingImgUrl) { this.bindingImgUrl = bindingImgUrl; }
    public void setChangePswImgUrl(String changePswImgUrl) { this.changePswImgUrl = changePswImgUrl; }
    public void setVerificationCodeImgUrl(String verificationCodeImgUrl) { this.verificationCodeImgUrl = verificationCodeImgUrl; }
    public void setInvitationCodeImgUrl(String invitationCodeImgUrl) { this.invitationCodeImgUrl = invitationCodeImgUrl; }
    public void setCustomButtonImgUrl(String customButtonImgUrl) { this.customButtonImgUrl = customButtonImgUrl; }
    public void setTouristButtonImgUrl(String touristButtonImgUrl) { this.touristButtonImgUrl = touristButtonImgUrl; }
    public void setZhanghaoImgUrl(String zhanghaoImgUrl) { this.zhanghaoImgUrl = zhanghaoImgUrl; }
    public void setRootBgUrl(String rootBgUrl) { this.rootBgUrl = rootBgUrl; }
    /**
     * Each colour setter stores its argument as is, including null or an empty string, so a
     * missing fontcolor key reaches the screens as whatever the parser passed.
     */
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public void setButtonTextColor(String buttonTextColor) { this.buttonTextColor = buttonTextColor; }
    public void setTabTextColor(String tabTextColor) { this.tabTextColor = tabTextColor; }
    public void setContentTextColor(String contentTextColor) { this.contentTextColor = contentTextColor; }
    public void setTitleTextColor(String titleTextColor) { this.titleTextColor = titleTextColor; }
    public void setNoticeTitleTextColor(String noticeTitleTextColor) { this.noticeTitleTextColor = noticeTitleTextColor; }
    public void setCloseTextColor(String closeTextColor) { this.closeTextColor = closeTextColor; }
    public void setTitleLineColor(String titleLineColor) { this.titleLineColor = titleLineColor; }

    /**
     * Getters hand back the stored reference; for the null-initialised fields a caller gets null
     * until the matching setter has run.
     */
    public String getRootBgUrl() { return rootBgUrl; }
    public String getTextColor() { return textColor; }
    public String getTitleTextColor() { return titleTextColor; }
    public String getTitleLineColor() { return titleLineColor; }
    /**
     * The image getters from here on read the empty-string group, so they never return null; the
     * colour getters between them read the null-initialised group.
     */
    public String getListBgUrl() { return listBgUrl; }
    public String getTitleBgUrl() { return titleBgUrl; }
    public String getCloseImgUrl() { return closeImgUrl; }
    public String getTabTextColor() { return tabTextColor; }
    public String getTabSelectedBgUrl() { return tabSelectedBgUrl; }
    public String getTabNormalBgUrl() { return tabNormalBgUrl; }
    public String getBannerBgUrl() { return bannerBgUrl; }
    public String getButtonTextColor() { return buttonTextColor; }
    public String getContentTextColor() { return contentTextColor; }
    public String getNoticeTitleTextColor() { return noticeTitleTextColor; }
    public String getCloseTextColor() { return closeTextColor; }
    public String getParentBgUrl() { return parentBgUrl; }
    public String getBottomBgUrl() { return bottomBgUrl; }
    public String getCloseBgUrl() { return closeBgUrl; }
    public String getNoticeBgUrl() { return noticeBgUrl; }
    public String getBackImgUrl() { return backImgUrl; }
    public String getButtonBgUrl() { return buttonBgUrl; }
}
