/*
 * Holds a String result code and message with a list of DataListEntity records, each made of
 * String fields and one int BuyNumber, exposed through getters and setters that store values
 * unchanged.
 */
package com.dorvalin.beans;

import java.util.List;

/**
 * 中奖名单详情的实体类
 */
public class DetilsWinBean {

    private String resultMessage;
    private String resultCode;
    /**
     * Null until setDataList runs; the setter assigns the caller's list reference, so changes to
     * that list afterwards are seen through getDataList.
     */
    private List<DataListEntity> DataList;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public List<DataListEntity> getDataList() {
        return DataList;
    }

    public void setDataList(List<DataListEntity> DataList) {
        this.DataList = DataList;
    }

    public static class DataListEntity {

        private String orderNo;
        /**
         * Under JavaBeans naming, getUser_id and setUser_id expose a property called user_id while
         * the field itself is User_id, so anything matching by property name and anything matching
         * by field name see different keys.
         */
        private String User_id;
        private String LuckyNumber;
        /**
         * Periods and StartTime are plain Strings; sorting them compares characters, so any
         * ordering or time arithmetic needs the caller to parse them first.
         */
        private String Periods;
        private String StartTime;
        private String Phone;
        /**
         * The one numeric field in this record: it reads 0 when never set, whereas every String
         * field here reads null.
         */
        private int BuyNumber;
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getUser_id() {
            return User_id;
        }

        public void setUser_id(String User_id) {
            this.User_id = User_id;
        }

        public String getLuckyNumber() {
            return LuckyNumber;
        }

        public void setLuckyNumber(String LuckyNumber) {
            this.LuckyNumber = LuckyNumber;
        }

        public String getPeriods() {
            return Periods;
        }

        public void setPeriods(String Periods) {
            this.Periods = Periods;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String StartTime) {
            this.StartTime = StartTime;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public int getBuyNumber() {
            return BuyNumber;
        }

        public void setBuyNumber(int BuyNumber) {
            this.BuyNumber = BuyNumber;
        }
    }
}
