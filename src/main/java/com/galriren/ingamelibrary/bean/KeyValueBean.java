/*
 * Holds one agreement record as plain strings filled by its setters; only key and value can be
 * read back, while the other five fields have setters but no getter.
 */
package com.galriren.ingamelibrary.bean;

/**
 * An agreement from getAgreement: the key holds the HTML body and the value holds the title.
 */
public class KeyValueBean {
    private String id;
    private String gameId;
    private String type;
    private String isUse;
    private String key;
    private String value;
    private String agreementType;

    public void setId(String id) { this.id = id; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public void setType(String type) { this.type = type; }
    public void setIsUse(String isUse) { this.isUse = isUse; }
    public void setKey(String key) { this.key = key; }
    /**
     * The field is named key but holds the HTML body, so code that shows a title must read
     * getValue.
     */
    public String getKey() { return key; }
    public void setValue(String value) { this.value = value; }
    public String getValue() { return value; }
    public void setAgreementType(String agreementType) { this.agreementType = agreementType; }
}
