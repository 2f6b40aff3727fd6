// Stand-in for the Umeng social SDK's WeChat handler UMWXHandler (share service, not rebuilt).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    /**
     * Registers nothing, unlike Umeng's, which adds the handler.
     */
    public void addToSocialSDK() {
    }
}
