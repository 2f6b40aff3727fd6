/*
 * Holds one flat record of seven int fields and two String fields, with resultCode stored as an
 * int, unlike the String resultCode in the other beans of this package.
 */
package com.dorvalin.beans;

public class OrderDetailsBean {

    private String hongbaonum;
    private int Issupper;
    private int resultCode;
    private String resultMessage;
    private int Duobaobi;
    private int Money;
    private int payPrice;
    private int redPacket;
    /**
     * The int fields default to 0, so a field that was never set reads the same as one set to 0; a
     * reader cannot use 0 to detect a missing value.
     */
    private int hongbaoId;

    public String getHongbaonum() {
        return hongbaonum;
    }

    public void setHongbaonum(String hongbaonum) {
        this.hongbaonum = hongbaonum;
    }

    public int getIssupper() {
        return Issupper;
    }

    public int getDuobaobi() {
        return Duobaobi;
    }

    public int getMoney() {
        return Money;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public int getHongbaoId() {
        return hongbaoId;
    }

    public int getRedPacket() {
        return redPacket;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setIssupper(int issupper) {
        // Setters for capitalized fields take lowercase parameters and so assign without this; the
        // rest use this because the names match.
        Issupper = issupper;
    }

    public void setDuobaobi(int duobaobi) {
        Duobaobi = duobaobi;
    }

    public void setMoney(int money) {
        Money = money;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public void setHongbaoId(int hongbaoId) {
        this.hongbaoId = hongbaoId;
    }

    public void setRedPacket(int redPacket) {
        this.redPacket = redPacket;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
