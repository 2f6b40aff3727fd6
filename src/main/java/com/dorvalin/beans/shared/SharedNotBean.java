/*
 * Holds a result code, a result message and a list of ListEntity records, each a flat group of ten
 * String fields. Every method only gets or sets one field. Nothing is copied or checked, so the
 * list reference is shared with whoever set it, and unset fields read as null.
 */
package com.dorvalin.beans.shared;

import java.util.List;

public class SharedNotBean {
    /**
     * Named List like the java.util.List type it holds. The accessors use this.List to make clear
     * that the field is meant.
     */
    private List<ListEntity> List;
    private String resultCode;
    private String resultMessage;

    public String getResultMessage() {
        return this.resultMessage;
    }

    public String getResultCode() {
        return this.resultCode;
    }

    public List<ListEntity> getList() {
        return this.List;
    }

    public void setResultMessage(String s) {
        this.resultMessage = s;
    }

    public void setResultCode(String s) {
        this.resultCode = s;
    }

    public void setList(List<ListEntity> list) {
        this.List = list;
    }

    /**
     * Unlike SharedBean.ListEntity, its fields are package-private, and it has no id, status,
     * shareStatus, shareMsg or Share. The two nested types cannot be assigned to each other even
     * though ten field names match.
     */
    public static class ListEntity {
        /**
         * Every value, including buyNum, price and periods, stays a String, so any sums or
         * comparisons need parsing by the caller.
         */
        String buyNum;
        String goodsName;
        String goodsPic;
        String luckyNum;
        String msg;
        String orderNum;
        String orderType;
        String periods;
        String price;
        String userName;

        public String getMsg() {
            return this.msg;
        }

        public String getGoodsName() {
            return this.goodsName;
        }

        public String getPeriods() {
            return this.periods;
        }

        public String getOrderNum() {
            return this.orderNum;
        }

        public String getGoodsPic() {
            return this.goodsPic;
        }

        public String getLuckyNum() {
            return this.luckyNum;
        }

        public String getPrice() {
            return this.price;
        }

        public String getBuyNum() {
            return this.buyNum;
        }

        public void setMsg(String s) {
            this.msg = s;
        }

        public void setGoodsName(String s) {
            this.goodsName = s;
        }

        public void setPeriods(String s) {
            this.periods = s;
        }

        public void setOrderNum(String s) {
            this.orderNum = s;
        }

        public void setGoodsPic(String s) {
            this.goodsPic = s;
        }

        public void setLuckyNum(String s) {
            this.luckyNum = s;
        }

        public void setPrice(String s) {
            this.price = s;
        }

        public void setBuyNum(String s) {
            this.buyNum = s;
        }

        public String getUserName() {
            return this.userName;
        }

        public void setUserName(String s) {
            this.userName = s;
        }

        public String getOrderType() {
            return this.orderType;
        }

        public void setOrderType(String s) {
            this.orderType = s;
        }
    }
}
