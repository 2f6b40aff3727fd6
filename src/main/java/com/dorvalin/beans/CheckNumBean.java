/*
 * Holds the reply to a remaining-count query. num is kept as a String, so callers must parse it
 * before doing arithmetic.
 */
package com.dorvalin.beans;

/**
 * 查询可用次数的结果
 */
public class CheckNumBean {

    String resultCode;
    String resultMessage;
    String num;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getNum() {
        return num;
    }
}
