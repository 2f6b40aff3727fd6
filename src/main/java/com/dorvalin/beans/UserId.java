/*
 * Keeps one shared, lazily created instance of the user and device values described below, reached
 * through getInstance and changed only through its setters. Every caller that goes through
 * getInstance gets the same object. A value set in one place, such as setApiKey, is therefore what
 * every later getApiKey call returns until another setter overwrites it. No setter checks its
 * argument, so null or empty text is stored as given.
 */
package com.dorvalin.beans;

/**
 * Holds user and device values in one shared instance. userId, api_key, userImage, userPhone and
 * inviteCode start as null, phoneType as "android" and the other text fields empty, so readers
 * must handle both null and empty.
 */
public class UserId {
    /**
     * Stays null until the first getInstance call, which is the only code that assigns it.
     */
    private static UserId instance = null;
    private String userId = null;
    private String api_key = null;
    private String userImage = null;
    private String userPhone = null;
    private String inviteCode = null;
    private String phoneType = "android";
    private String manufacturersType = "";
    private String imei = "";
    private String inviteBackMoney = "";
    private String channel = "";
    private String investBackMoney ="";
    private String userImageAdrees ="";
    /**
     * Read through isSalesman but written through setIsSalesman; it stays false until that setter
     * runs.
     */
    private boolean isSalesman = false;
    private String appVersion = "";

    /**
     * Creates the instance only when none exists yet. For example, the first call builds it with
     * phoneType "android" and userId null, and a second call returns that same object with
     * whatever setters changed in between.
     */
    public static UserId getInstance() {
        if (instance == null) {
            instance = new UserId();
        }
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Replaces the stored id as given; passing null puts it back to its starting state.
     */
    public void setUserId(String passUserId) {
        userId = passUserId;
    }


    public String getApiKey() {
        return api_key;
    }

    public void setApiKey(String passApiKey) {
        api_key = passApiKey;
    }

    public boolean isSalesman() {
        return isSalesman;
    }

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

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }



    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }



    public void setManufacturersType(String manufacturersType) {
        this.manufacturersType = manufacturersType;
    }

    public String getManufacturersType() {
        return manufacturersType;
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

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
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

    public String getUserImageAdrees() {
        return userImageAdrees;
    }

    public void setUserImageAdrees(String userImageAdrees) {
        this.userImageAdrees = userImageAdrees;
    }
}
