/*
 * Holds the five payment parameters as Strings. timestamp is also kept as text rather than a
 * number.
 */
package com.dorvalin.beans;

/**
 * 微信支付下单参数（服务器返回的 alistr）
 */
public class WxPayBean {

    String partnerid;
    String prepayid;
    String noncestr;
    String timestamp;
    String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
