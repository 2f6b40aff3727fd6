/*
 * Holds a profile reply: a result code and message at the top, with the user's fields in the
 * nested DataEntity. data stays null when it is never assigned, so readers must check it before
 * calling its getters.
 */
package com.dorvalin.beans;

/**
 * 个人资料
 */
public class InfoBean {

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

    /**
     * Every user field is a String, including id and type, so numeric comparisons need parsing
     * first.
     */
    public static class DataEntity {
        String type;
        String username;
        String mobile;
        String id;
        String avatar;

        public String getType() {
            return type;
        }

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public String getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
