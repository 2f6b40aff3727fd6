/*
 * Holds just the result code and message returned for a nickname change.
 */
package com.dorvalin.beans;

/**
 * 修改昵称的结果
 */
public class NickNameBean {

    String resultCode;
    String resultMessage;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
