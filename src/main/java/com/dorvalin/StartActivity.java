/*
 * Splash screen that waits two seconds, then reports device details to the server and moves on. It
 * opens the guide pages on first launch and the main screen afterwards. A launch counter in the
 * acount_login preferences picks the destination, and the splash finishes itself so back does not
 * return to it.
 */
package com.dorvalin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.dorvalin.activity.GuidancePageActivity;
import com.dorvalin.base.BaseActivity;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.AppUtils;
import com.dorvalin.utils.HttpUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class StartActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is created on the main thread in onCreate, so the delayed Runnable runs
        // there after 2000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StartActivity.this.goToNextPage();
            }
        }, 2000);
    }

    private void goToNextPage() {
        SharedPreferences sharedPreferences = getSharedPreferences("acount_login", MODE_PRIVATE);
        // The counter is 0 when never saved. First launch: 0 < 1, so the pending dialog flags are
        // set, device info is sent, the counter is saved as 1 and the guide opens. Later launches
        // find 1, which is not below 1, and open MainActivity. The counter is only incremented
        // here, so it stays at 1.
        int acountLogin = sharedPreferences.getInt("acountLogin",0);
        Intent intent = new Intent();
        if (acountLogin < 1) {
            //首次登录
            AppConstants.noticeDialogPending = true;
            AppConstants.winDialogPending = true;
            uploadDeviceInfo();
            acountLogin++;
            // commit writes synchronously, so the count is stored before this activity finishes.
            sharedPreferences.edit().putInt("acountLogin",acountLogin).commit();
            intent.setClass(StartActivity.this, GuidancePageActivity.class);
            startActivity(intent);
        } else {
            uploadDeviceInfo();
            AppConstants.noticeDialogPending = true;
            AppConstants.winDialogPending = true;
            intent.setClass(StartActivity.this, MainActivity.class);
            startActivity(intent);
        }
        // Finishing removes the splash from the back stack on both paths.
        finish();
    }

    private void uploadDeviceInfo() {
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        // The device id, model and channel metadata are stored in UserInfo and sent as the
        // phoneType, idfa, phoneVersion and canal body fields. Every callback is empty, so the
        // reply and any error are ignored.
        String deviceId = telephonyManager.getDeviceId();
        String manufacturersType = Build.MODEL;
        String channel = AppUtils.getMetaDataValue(this, "UMENG_CHANNEL");
        RequestParams requestParams = new RequestParams(AppConstants.httpsBaseUrl + "/channel/down");
        UserInfo.getInstance().setImei(deviceId);
        UserInfo.getInstance().setManufacturersType(manufacturersType);
        UserInfo.getInstance().setChannel(channel);
        requestParams.addBodyParameter("phoneType", "android");
        requestParams.addBodyParameter("idfa", deviceId);
        requestParams.addBodyParameter("phoneVersion", manufacturersType);
        requestParams.addBodyParameter("canal", channel);
        HttpUtils.post(requestParams, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(JSONObject result) {

            }

            @Override
            public void onError(HttpException ex) {

            }
        });
    }
}
