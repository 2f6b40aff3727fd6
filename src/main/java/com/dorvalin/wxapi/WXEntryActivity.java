/*
 * Receives the results that the WeChat SDK sends back to the app after a share or a sign-in and
 * acts on them. onCreate and onNewIntent pass the incoming intent to IWXAPI.handleIntent, which
 * reports back through onResp. A successful share is reported to the app server when
 * AppConstants.sharingOrder is set. A sign-in result carries a code that goes through a chain of
 * asynchronous HTTP calls: code to access token, token to WeChat profile, profile to the app's own
 * login endpoint, then saving the login locally. loginWithWeChat writes nickname and avatarUrl,
 * and onLoginResponse and saveLoginState read them later, so that order must hold.
 */
package com.dorvalin.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorvalin.activity.mine.SharedActivity;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.SharedCheckBean;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.callback.SharedCheckBeanCallback;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.HttpUtils;
import com.dorvalin.utils.PreferenceUtils;
import com.dorvalin.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class WXEntryActivity extends SwipeBackActivity implements IWXAPIEventHandler {

  /**
   * 分享返回
   */
  private static final int SHARE_RESP_TYPE = 2;

  private Context context = this;

	// IWXAPI 是第三方app和微信通信的openapi接口
    IWXAPI api;

    /**
     * Profile values taken from the WeChat user-info reply in loginWithWeChat; they stay null
     * until that call and are reused when the login is saved.
     */
    String nickname;
    String unionId;
    String avatarUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");// 通过WXAPIFactory工厂，获取IWXAPI的实例
        // Hands the launching intent to the SDK, which delivers the result to onResp on this
        // handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when the activity is reused
        // instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The error code is checked first, and the SendAuth branch below runs afterwards whichever
        // case matched, so a denied or cancelled sign-in also shows the share-failure toast and
        // finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only share results are handled here; a successful result of another type, such
                // as sign-in, leaves the activity open for the token chain below.
                switch (resp.getType()) {
                    case SHARE_RESP_TYPE:
                        // The server is told only when a share was started for an order; the
                        // report's callbacks clear the flag, not this branch.
                        if(AppConstants.sharingOrder){
                          reportShareSuccess();
                        }
                        ToastUtils.showToast("微信分享成功");
                        finish();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Clearing the flag stops a later, unrelated share from being reported against the
                // stored order id.
                AppConstants.sharingOrder = false;
                ToastUtils.showToast("微信分享失败");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                AppConstants.sharingOrder = false;
                ToastUtils.showToast("微信分享失败");
              finish();
                break;
        }


        // Sign-in result: a non-null code starts the token request, and the progress dialog is
        // dismissed whether or not a code came back.
        if (resp instanceof SendAuth.Resp){
            String code = ((SendAuth.Resp) resp).code;
            if( code != null){
                //返回码可以保留下来，后面换去access_token作为请求参数
                requestAccessToken(code);

            }
            DialogUtils.dismissProcessDialog();
        }
    }

    /**
     * Posts the shared order id and the current user id. Both success and error reset
     * sharingOrder, so the report goes out once per share; success also sets
     * SharedActivity.sharedFinished.
     */
    public void reportShareSuccess() {
      OkHttpUtils.post().url(AppConstants.httpsBaseUrl + "/order/sharesuccess").
          addParams("id", AppConstants.sharingOrderId).addParams("userID", UserInfo.getInstance().getUserId()).addParams("Vsion", "11")
          .build().execute(new SharedCheckBeanCallback() {
        @Override
        public void onResponse(Object response, int id) {
          onShareChecked((SharedCheckBean) response, id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
          AppConstants.sharingOrder = false;
        }

        public void onShareChecked(SharedCheckBean response, int id) {
          AppConstants.sharingOrder = false;
          SharedActivity.sharedFinished = true;
        }

        @Override
        public void onAfter(int id) {
          super.onAfter(id);
        }

        @Override
        public void onBefore(Request request, int id) {
          super.onBefore(request, id);
        }

        @Override
        public void inProgress(float progress, long total, int id) {
          super.inProgress(progress, total, id);
        }
      });
  }

    /**
	 * 根据code获取access_token
	 * @param code：验证成功后得到的code
	 * */
    private void requestAccessToken(String code) {
        // Trades the one-time code for an access token and openid; the code is appended to the
        // query string as it is, without encoding.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?"
                    + "appid=YOUR_WX_APP_ID"
                    + "&secret=YOUR_WX_APP_SECRET"
                    + "&code=" + code
                    + "&grant_type=authorization_code";
		RequestParams params = new RequestParams(url);

      // On failure a timeout toast is shown and the activity closes, which ends the chain; on
      // success the JSON is passed straight on.
      HttpUtils.post(params, new HttpUtils.HttpCallback() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }

        @Override
        public void onSuccess(JSONObject info) {
          // 获取用户信息
          onAccessToken(info);
        }

        @Override
        public void onError(HttpException ex) {
          ToastUtils.showToast("网络连接超时");
          finish();
        }
      });
    }

    /**
     * optString gives an empty string for a missing key, so an error reply from the token endpoint
     * still reaches fetchUserInfo, with empty values, instead of throwing.
     */
    protected void onAccessToken(JSONObject info) {
      // 获取用户信息
      fetchUserInfo(info.optString("openid"), info.optString("access_token"));
    }

    /**
     * 获取用户信息
     */
    protected void fetchUserInfo(String openId, String accessToken) {

        String url = "https://api.weixin.qq.com/sns/userinfo?" +
            "access_token=" + accessToken +
            "&openid=" + openId;
      RequestParams params = new RequestParams(url);
      HttpUtils.post(params, new HttpUtils.HttpCallback() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }

        @Override
        public void onSuccess(JSONObject info) {
          String text = info.toString();
          // An empty reply ends the chain with no feedback and leaves the activity open.
          if (text == null || text.equals("")) {
            return;
          }
          // 登录流程
          loginWithWeChat(info);
        }

        @Override
        public void onError(HttpException ex) {
          ToastUtils.showToast("网络连接超时");
          finish();
        }
      });
    }

    protected void loginWithWeChat(JSONObject userData) {

      // The union id is what the server receives under the openid parameter below.
      unionId = userData.optString("unionid");
      nickname = userData.optString("nickname");
      avatarUrl = userData.optString("headimgurl");

      /**
       * 发起登录请求
       */
      RequestParams params = new RequestParams(AppConstants.httpsBaseUrl + "/user/wxlogin");
      params.addBodyParameter("nickname", nickname);
      params.addBodyParameter("avatar", avatarUrl);
      params.addBodyParameter("openid", unionId);

      HttpUtils.post(params, new HttpUtils.HttpCallback() {

        @Override
        public void onSuccess(JSONObject result) {
          onLoginResponse(result);
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
        }

        @Override
        public void onError(HttpException error) {
          ToastUtils.showToast("网络连接超时");
          finish();
        }

        @Override
        public void onFinished() {
        }
      });
    }

    protected void onLoginResponse(JSONObject result) {
      try {
        DialogUtils.dismissProcessDialog();
        // resultCode "1" means the login succeeded and "0" means the server refused it with a
        // message; any other code does nothing.
        if (result.optString("resultCode").equals("1")) {

          PreferenceUtils sp = new PreferenceUtils();
          AppConstants.recreateTabFragments = true;
          // getString throws JSONException when userID is missing, which skips the remaining
          // steps, including saveLoginState.
          sp.putString("client_userId", "userID", result.getString("userID"));
          // The nickname is stored under the userPhone key and also copied into UserInfo, so the
          // in-memory user matches the saved one.
          sp.putString("local_shared_file", "userPhone", nickname);
          sp.putString("user_image_file", "user_image_url", avatarUrl);
          UserInfo.getInstance().setUserPhone(nickname);
          UserInfo.getInstance().setUserImageAdrees(avatarUrl);
          UserInfo.getInstance().setUserId(result.getString("userID"));

          saveLoginState();
        } else if (result.optString("resultCode").equals("0")) {
          DialogUtils.dismissProcessDialog();
          DialogUtils.showOneButtonFinishDialog(result.optString("resultMessage"), null);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    /**
     * Marks the session as logged in through WeChat, both in local preferences and in the
     * application object, sets the refresh flag, then asks the application to finish every
     * activity except the main one.
     */
    private void saveLoginState() {
      PreferenceUtils sp = new PreferenceUtils();
      sp.putString("local_shared_file", "islogin", "true");
      sp.putString("local_shared_file", "userPhone", nickname);
      sp.putString("local_shared_file", "isWxlogin", "true");
      BaseAplication.getInstance().setLoggedIn(true);
      AppConstants.isRefreshing = true;
      BaseAplication.getInstance().finishAllExceptMain();
    }
}
