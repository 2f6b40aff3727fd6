// Stand-in for the WeChat SDK's BaseResp (sign-in/pay/share, not rebuilt). Types: 1 sign-in, 2 share, 5 pay.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    public abstract int getType();
}
