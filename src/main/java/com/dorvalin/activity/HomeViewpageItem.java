/*
 * Shows a banner's web page, taken from the "imgUrl" extra, in a WebView with JavaScript on, no
 * cache and the app's cookies synced for that URL. The page can call back through a JavaScript
 * object registered as "root". For code "4", a logged-out user is sent to LoginActivity with the
 * URL to come back to. A logged-in user instead has the personal record fetched, and
 * RechargeMoneyActivity opens with the balance. A "2" reply to that fetch clears the stored login
 * and sends the user to log in.
 */
package com.dorvalin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvalin.R;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.MyPersonalBean;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.HttpUtils;
import com.dorvalin.utils.NetworkUtils;
import com.dorvalin.utils.PreferenceUtils;
import com.dorvalin.utils.ToastUtils;
import com.dorvalin.utils.WebViewProgressBinder;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeViewpageItem extends SwipeBackActivity {

	@ViewInject(R.id.webview_more_activity_center)
	private WebView webView;
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView backButton;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView titleText;
	@ViewInject(R.id.myProgressBar)
	private ProgressBar progressBar;
	@ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout headerLayout;
	
	/**
	 * The loaded page URL, also passed to LoginActivity as "url" so the user can come back to it
	 * after logging in.
	 */
	String bannerUrl;

	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (CommonUtils.isFastClick()) {
				return;
			}

			switch (v.getId()) {
			case R.id.tv_home_page_left_option:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_details);
		x.view().inject(this);
		initWebView();
		initTitle();
		initClick();
	}

	private void initClick() {
		backButton.setOnClickListener(backClickListener);
	}

	private void initTitle() {
		titleText.setText("活动详情");
		backButton.setBackgroundResource(R.drawable.left_arrows);
	}

	private void initWebView() {
	    adjustTitleHeight(headerLayout);
	    
		Intent intent = getIntent();
		bannerUrl = intent.getStringExtra("imgUrl");
		
		
		WebSettings webSettings = webView.getSettings();
		// 设置webView可以支持JavaScript
		webSettings.setJavaScriptEnabled(true);
		// 设置webView不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Cookies are synced before loadUrl so the first page request already carries them.
		NetworkUtils.syncCookie(this, bannerUrl);

		// 注册供网页调用的JS接口
		webView.addJavascriptInterface(new JavaScriptBridge(this), "root");

		// 设置点击链接不跳转独立的浏览器而在本应用内的webview执行
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every link itself.
				return false;
			}
		});
		// 进度条设置
		WebViewProgressBinder.bindProgressBar(webView, progressBar);

		webView.loadUrl(bannerUrl);
		setStatusBarColor(R.color.text_yellow);
	}

	/**
	 * Only code "4" has an effect; "1" to "3" and any other string do nothing. Calls from the page
	 * arrive on a WebView thread, not the main thread.
	 */
	public class JavaScriptBridge {
		Context context;

		JavaScriptBridge(Context c) {
			this.context = c;
		}

		@JavascriptInterface
		public void hybridProtocol(String code) {
			Intent intent = new Intent();
			switch (code) {
			case "1":
				break;
			case "2":
				break;
			case "3":
				break;
			case "4":
				if (!BaseAplication.getInstance().isLoggedIn()) {
					intent.setClass(HomeViewpageItem.this, LoginActivity.class);
					intent.putExtra("mFrom", "charge");
					intent.putExtra("url", bannerUrl);
					startActivity(intent);
				} else {
					loadPersonalInfo();
				}
				break;
			}
		}
	}

	/**
	 * Posts the current UserInfo id; both success and error close the progress dialog.
	 */
	private void loadPersonalInfo() {
		String userId = UserInfo.getInstance()
				.getUserId();
		RequestParams requestParams = new RequestParams(AppConstants.httpsBaseUrl
				+ "/personal/index");
		requestParams.addBodyParameter("userID", userId);
		HttpUtils.post(requestParams, new HttpUtils.HttpCallback() {

			@Override
			public void onCancelled() {

			}

			@Override
			public void onStarted() {

			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {

			}

			@Override
			public void onSuccess(JSONObject result) {
				DialogUtils.dismissProcessDialog();
				handlePersonalInfo(result);
			}

			@Override
			public void onError(HttpException e) {
				DialogUtils.dismissProcessDialog();
			}

		});
	}

	/**
	 * "1" parses the whole reply into MyPersonalBean with Gson and forwards getDuobaobi as the
	 * string extra "MyMoney". "2" logs out and opens LoginActivity. Any other code shows the
	 * server message. logout() finishes this activity, so returning from login does not come back
	 * here.
	 */
	protected void handlePersonalInfo(JSONObject result) {
		Gson gson = new Gson();
		String resultCode = result.optString("resultCode");
		if (!resultCode.equals("1")) {
			if (result.optString("resultCode").equals("2")) {
				logout();
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				intent.putExtra("mFrom", "charge");
				intent.putExtra("url", bannerUrl);
				startActivity(intent);
				return;
			} else {
				String resultMessage = result.optString("resultMessage");
				ToastUtils.showToast(resultMessage);
				return;
			}
		}
		MyPersonalBean personalBean = gson
				.fromJson(result.toString(), MyPersonalBean.class);
		int duobaobi = personalBean.getData().getDuobaobi();

		Intent intent = new Intent();
		intent.putExtra("MyMoney", duobaobi + "");
		intent.setClass(this, RechargeMoneyActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Removes the stored login keys and the user image URL from preferences and sets
	 * recreateTabFragments. It then marks BaseAplication as logged out and resets UserInfo to a
	 * null phone and id "0" before finishing.
	 */
	private void logout() {
		PreferenceUtils localPrefs = new PreferenceUtils();
		AppConstants.recreateTabFragments = true;
		localPrefs.clearPreferences("client_userId");
		localPrefs.removeKey("local_shared_file", "islogin");
		localPrefs.removeKey("local_shared_file", "userPhone");
		localPrefs.removeKey("local_shared_file", "isWxlogin");

		localPrefs.removeKey("user_image_file",
				"user_image_url");
		localPrefs.removeKey("local_shared_file", "password");

		BaseAplication.getInstance().setLoggedIn(false);

		UserInfo.getInstance().setUserPhone(null);
		UserInfo.getInstance().setUserId("0");
		finish();

	}
}
