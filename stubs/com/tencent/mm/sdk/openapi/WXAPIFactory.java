// Stand-in for the WeChat SDK's WXAPIFactory (sign-in/pay/share, not rebuilt). sendReq keeps the
// request in lastReq. handleIntent reads an answer from the intent's extras: EXTRA_RESP_TYPE
// (1 sign-in -> SendAuth.Resp with EXTRA_CODE, 2 share -> SendMessageToWX.Resp, other, e.g. 5 pay)
// with EXTRA_ERR_CODE goes to onResp; otherwise EXTRA_REQ_TYPE goes to onReq.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    public static final String EXTRA_RESP_TYPE = "wx_resp_type", EXTRA_ERR_CODE = "wx_err_code",
            EXTRA_CODE = "wx_code", EXTRA_REQ_TYPE = "wx_req_type";
    /** The last request sent, for tests. */
    public static volatile BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Answers true without contacting WeChat, unlike the real registration with the
                // WeChat client.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Keeps the request and answers true without opening WeChat, so no answer arrives
                // unless a test delivers one through handleIntent.
                lastReq = req;
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Reads only these stub-defined extra keys, not the extras WeChat's own answers
                // carry.
                final int respType = intent.getIntExtra(EXTRA_RESP_TYPE, 0);
                final int reqType = intent.getIntExtra(EXTRA_REQ_TYPE, 0);
                if (respType != 0) {
                    BaseResp resp;
                    if (respType == 1) {
                        resp = new SendAuth.Resp();
                        ((SendAuth.Resp) resp).code = intent.getStringExtra(EXTRA_CODE);
                    } else if (respType == 2) {
                        resp = new SendMessageToWX.Resp();
                    } else {
                        resp = new BaseResp() {
                            @Override
                            public int getType() {
                                return respType;
                            }
                        };
                    }
                    resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                    handler.onResp(resp);
                } else if (reqType != 0) {
                    handler.onReq(new BaseReq() {
                        @Override
                        public int getType() {
                            return reqType;
                        }
                    });
                } else {
                    return false;
                }
                return true;
            }
        };
    }
}
