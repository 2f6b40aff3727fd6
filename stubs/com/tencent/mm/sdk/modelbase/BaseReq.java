// Stand-in for the WeChat SDK's BaseReq (sign-in/pay/share, not rebuilt).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
