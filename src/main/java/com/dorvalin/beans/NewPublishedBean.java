/*
 * Holds a String result code and message with a list of GoodsEntity records whose eleven String
 * fields are package-private and also exposed through getters and setters.
 */
package com.dorvalin.beans;

import java.util.List;

/**
 * 新品发布实体类
 */

public class NewPublishedBean {
   String resultCode;
    String resultMessage;
    /**
     * These top-level fields are package-private too, so code in com.dorvalin.beans can replace
     * Goods without setGoods; under JavaBeans naming getGoods and setGoods expose a property named
     * goods, while the field is Goods, and setGoods assigns it without this because the parameter
     * is lowercase.
     */
    List<GoodsEntity> Goods;

    public String getResultCode() {
        return resultCode;
    }

    public List<GoodsEntity> getGoods() {
        return Goods;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setGoods(List<GoodsEntity> goods) {
        Goods = goods;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public static class GoodsEntity{
        /**
         * is_win and run_lottery are Strings, not booleans, so callers must compare their text;
         * nothing here limits them to particular values.
         */
        String is_win;
        String name;
        String run_lottery;
        String qishu;
        String price;
        String pic;
        String userName;
        /**
         * buyNum, price and qishu are Strings; arithmetic on them needs parsing, and
         * Integer.parseInt throws NumberFormatException on null or non-numeric text.
         */
        String buyNum;
        /**
         * create_time is raw text; sorting these Strings compares characters, which matches time
         * order only when the text format sorts the same way.
         */
        String create_time;
        String user_id;
        String goods_id;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getIs_win() {
            return is_win;
        }

        public String getRun_lottery() {
            return run_lottery;
        }

        public String getPrice() {
            return price;
        }

        public String getQishu() {
            return qishu;
        }

        public String getUserName() {
            return userName;
        }

        public String getBuyNum() {
            return buyNum;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setBuyNum(String buyNum) {
            this.buyNum = buyNum;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setQishu(String qishu) {
            this.qishu = qishu;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setRun_lottery(String run_lottery) {
            this.run_lottery = run_lottery;
        }

        public void setIs_win(String is_win) {
            this.is_win = is_win;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
