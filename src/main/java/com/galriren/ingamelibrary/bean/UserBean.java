/*
 * Holds the user's profile as plain strings: reply parsers fill it through the setters and screens
 * read it back through the getters, with no conversion or checks.
 */
package com.galriren.ingamelibrary.bean;

import java.io.Serializable;

/**
 * The signed-in user from the login, bind and getUserDetail replies; travels between the screens as
 * the Serializable extra "user".
 */
public class UserBean implements Serializable {
    /**
     * Every field is a String, so default Java serialization handles the object; with no
     * serialVersionUID declared, the id is computed from the class shape, so adding or renaming
     * fields changes it.
     */
    private String userId;
    private String username;
    private String nickname;
    /**
     * coin is stored as the server's text, not a number, so it can be shown as is but has to be
     * parsed before any arithmetic.
     */
    private String coin;
    /**
     * head_icon keeps the reply's underscore spelling, and its accessors are named getHead_icon
     * and setHead_icon to match.
     */
    private String head_icon;
    private String token;
    private String email;
    private String phone;
    private String truename;
    private String idcode;
    private String born;
    /**
     * isvisitor and questionnairestatus are flags kept as text; callers compare the string, and an
     * unset flag reads as null.
     */
    private String isvisitor;
    private String questionnairestatus;
    private String sourceType;

    public void setUserId(String userId) { this.userId = userId; }
    public void setUsername(String username) { this.username = username; }
    public String getUsername() { return username; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getNickname() { return nickname; }
    public void setCoin(String coin) { this.coin = coin; }
    public String getCoin() { return coin; }
    public void setHead_icon(String head_icon) { this.head_icon = head_icon; }
    public String getHead_icon() { return head_icon; }
    public void setToken(String token) { this.token = token; }
    public void setEmail(String email) { this.email = email; }
    public String getEmail() { return email; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getPhone() { return phone; }
    public void setTruename(String truename) { this.truename = truename; }
    public String getTruename() { return truename; }
    public void setIdcode(String idcode) { this.idcode = idcode; }
    public String getIdcode() { return idcode; }
    public void setBorn(String born) { this.born = born; }
    public String getBorn() { return born; }
    public void setIsvisitor(String isvisitor) { this.isvisitor = isvisitor; }
    public String getIsvisitor() { return isvisitor; }
    public void setQuestionnairestatus(String questionnairestatus) { this.questionnairestatus = questionnairestatus; }
    public String getQuestionnairestatus() { return questionnairestatus; }
    public void setSourceType(String sourceType) { this.sourceType = sourceType; }
    public String getSourceType() { return sourceType; }
}
