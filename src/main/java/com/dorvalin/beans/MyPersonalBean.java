/*
 * Holds the personal page reply: a result code and message, plus a DataEntity with duobaobi,
 * nickname, moblie and avatar.
 */
package com.dorvalin.beans;

/**
 * 我的页面个人信息（/personal/index）
 */
public class MyPersonalBean {

    String resultCode;
    String resultMessage;
    DataEntity data;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Unlike the String fields, duobaobi is an int, so it reads 0 rather than null when never
         * set.
         */
        int duobaobi;
        String nickname;
        /**
         * The field and its getter both use the name moblie, while InfoBean uses mobile.
         */
        String moblie;
        String avatar;

        public int getDuobaobi() {
            return duobaobi;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMoblie() {
            return moblie;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
