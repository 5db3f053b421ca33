package com.galriren.ingamelibrary.bean;

/**
 * A recharge tier from getRechargeConfig. RechargeAdapter shows the parsed image as getIconUrl
 * and the parsed money as getName.
 */
public class RechargeItem {
    private String id;
    private String money;
    private String gameId;
    private String itemCode;
    private String chargeCoin;
    private String image;

    public void setId(String id) { this.id = id; }
    public String getId() { return id; }
    public void setMoney(String money) { this.money = money; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public void setItemCode(String itemCode) { this.itemCode = itemCode; }
    public void setChargeCoin(String chargeCoin) { this.chargeCoin = chargeCoin; }
    public void setImage(String image) { this.image = image; }
    public String getIconUrl() { return image; }
    public String getName() { return money; }
}
