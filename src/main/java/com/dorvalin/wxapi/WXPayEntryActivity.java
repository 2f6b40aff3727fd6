/*
 * Receives WeChat payment results and routes the user by AppConstants.wxPaySource, which the
 * paying screen must set before starting the payment. A success from source "1" opens
 * PaymentSuccessActivity with the stored type, amount and goods name. Source "3" just closes, and
 * any failure shows a toast and closes.
 */
package com.dorvalin.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorvalin.activity.PaymentSuccessActivity;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.ToastUtils;

public class WXPayEntryActivity extends SwipeBackActivity implements IWXAPIEventHandler {

    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both onCreate and onNewIntent hand the intent to the SDK, which reports back through
        // onResp.
        api = WXAPIFactory.createWXAPI(this, AppConstants.wechatAppId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: pay response type
        if(resp.getType() == 5){
          if(resp.errCode == BaseResp.ErrCode.ERR_OK){
            // A success with any other source value shows nothing and leaves the activity open.
            if(AppConstants.wxPaySource.equals("1")){
              ToastUtils.showToast("支付成功");
              Intent intent = new Intent();
              intent.putExtra("payType", AppConstants.wxPayType);
              intent.putExtra("Money", AppConstants.wxPayMoney);
              intent.putExtra("GoodName", AppConstants.wxPayGoodName);
              intent.setClass(this,PaymentSuccessActivity.class);
              startActivity(intent);
              finish();
            }else if(AppConstants.wxPaySource.equals("3")){
              ToastUtils.showToast("支付成功");
              finish();
            }
          }else{
              // Every code other than ERR_OK, including a user cancel, is shown as a failure.
              ToastUtils.showToast("支付失败");
              finish();
          }
  		}
    }
}
