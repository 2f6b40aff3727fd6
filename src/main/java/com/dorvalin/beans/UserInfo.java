/*
 * Keeps one shared, lazily created instance of user and device values, with the same getInstance
 * pattern and plain getters and setters as UserId but no API key field. The two classes hold
 * separate copies, so a value set on one is not seen through the other. Readers must handle null
 * for userPhone, userImage and inviteCode, and empty text for most other strings. userId starts as
 * "0".
 */
package com.dorvalin.beans;

public class UserInfo {
    /**
     * Null until the first getInstance call; getInstance is the only code that assigns it, so
     * every later call returns the same object.
     */
    private static UserInfo userInfo = null;
    private String userPhone = null;
    private String channel = "";
    /**
     * Starts as "0" rather than null, so an unset id here reads differently from an unset id in
     * UserId.
     */
    private String userId = "0";
    private String userImage = null;
    private String inviteCode = null;
    private String phoneType = "android";
    private String manufacturersType = "";
    private String imei = "";
    private String inviteBackMoney = "";
    private String investBackMoney ="";
    private String userImageAdrees = "";
    private boolean isSalesman = false;
    private String appVersion = "";

    public static UserInfo getInstance() {
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }


    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Stores the argument as given, so null or empty text can replace the "0" default.
     */
    public void setUserId(String passUserId) {
        userId = passUserId;
    }


    public void setManufacturersType(String manufacturersType) {
        this.manufacturersType = manufacturersType;
    }

    public String getManufacturersType() {
        return manufacturersType;
    }


    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }

    public String getUserImageAdrees() {
        return userImageAdrees;
    }

    public void setUserImageAdrees(String userImageAdrees) {
        this.userImageAdrees = userImageAdrees;
    }

    public boolean isSalesman() {
        return isSalesman;
    }

    /**
     * Setter for the flag read through isSalesman; the flag stays false until this runs.
     */
    public void setIsSalesman(boolean isSalesman) {
        this.isSalesman = isSalesman;
    }


    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getInvestBackMoney() {
        return investBackMoney;
    }

    public void setInvestBackMoney(String investBackMoney) {
        this.investBackMoney = investBackMoney;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getPhoneType() {
        return phoneType;
    }



    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteBackMoney() {
        return inviteBackMoney;
    }

    public void setInviteBackMoney(String inviteBackMoney) {
        this.inviteBackMoney = inviteBackMoney;
    }


    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}
