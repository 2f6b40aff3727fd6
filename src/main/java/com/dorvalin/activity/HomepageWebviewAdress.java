/*
 * Opens the address-management web page for the current user in a WebView, adding "winId" to the
 * query when the intent supplies one. It turns on JavaScript, turns off caching, syncs cookies for
 * the URL and keeps link navigation inside the WebView. A progress bar tracks loading, and the
 * back arrow closes the activity.
 */
package com.dorvalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.NetworkUtils;
import com.dorvalin.utils.WebViewProgressBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomepageWebviewAdress extends SwipeBackActivity {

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
	
	private String winId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reject_address_activity);
		x.view().inject(this);
		initWebView();
		initTitle();
		initClick();
	}

	private void initClick() {
		backButton.setOnClickListener(backClickListener);
	}

	private void initTitle() {
		titleText.setText("收货地址管理");
		backButton.setBackgroundResource(R.drawable.left_arrows);
	}

	private void initWebView() {
		
		String addressUrl ;
		Intent intent = getIntent();
		// winId is set only from a non-empty extra; with none it stays null and the URL carries
		// only userID. For example, user id 42 with winId 7 gives
		// ".../address/index?userID=42&winId=7".
		if(!CommonUtils.isEmpty(intent.getStringExtra("winId"))){
			winId = intent.getStringExtra("winId");
		}
		if(CommonUtils.isEmpty(winId)){
			addressUrl = AppConstants.httpBaseUrl+ "/address/index?userID="
					+ UserInfo.getInstance().getUserId();
		}else{
			addressUrl = AppConstants.httpBaseUrl+ "/address/index?userID="
					+ UserInfo.getInstance().getUserId() +"&winId=" + winId;
		}
		
		WebSettings webSettings = webView.getSettings();
		// 设置webView可以支持JavaScript
		webSettings.setJavaScriptEnabled(true);
		// 设置webView不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Cookies are synced before loadUrl so the first request carries them.
		NetworkUtils.syncCookie(this, addressUrl);

		// 设置点击链接不跳转独立的浏览器而在本应用内的webview执行
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		// 进度条设置
		WebViewProgressBinder.bindProgressBar(webView, progressBar);
		
		webView.loadUrl(addressUrl);
		setStatusBarColor(R.color.text_yellow);
		adjustTitleHeight(headerLayout);

	}

	

	/**
	 * Declared below onCreate, but field initializers run when the activity is constructed, so the
	 * listener already exists when initClick uses it.
	 */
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

}
