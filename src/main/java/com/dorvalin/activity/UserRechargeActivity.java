/*
 * Shows the signed-in user's recharge log in a WebView, with a title bar and a back arrow. If the
 * user id is "" or "0", it opens the login screen and finishes this activity. The page URL carries
 * the user id, cookies are synced for it, and a progress bar tracks loading.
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

/**
 * 充值记录
 */
public class UserRechargeActivity extends SwipeBackActivity {

	@ViewInject(R.id.webview_more_activity_center)
	private WebView webView;
	
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
    
    @ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerOption;
    
    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;
    
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout noticeTitleLayout;
	
	
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.user_recharge_activity);
	        x.view().inject(this);
	        // finish() does not end onCreate, so the web view setup below still runs after login
	        // has been started.
	        if(UserInfo.getInstance().getUserId().equals("")||UserInfo.getInstance().getUserId().equals("0")){
	        	Intent intent = new Intent();
	              intent.setClass(UserRechargeActivity.this, LoginActivity.class);
	              startActivity(intent);
	              finish();
	        }
	        initWebView();
	        initTitle();
	        initClick();
	    }
	 
	    private void initClick() {
	    	leftOption.setOnClickListener(clickListener);
			
		}

		private void initTitle() {
	    	  centerOption.setText("充值记录");
	          leftOption.setBackgroundResource(R.drawable.left_arrows);
	    }
	 

	    private void initWebView() {
			adjustTitleHeight(noticeTitleLayout);
			// The user id is appended as a query parameter. This page uses httpBaseUrl, while the
			// requests in RegisterActivity use httpsBaseUrl.
			String url=AppConstants.httpBaseUrl + "/user-consumption-log/index?userID="
                    +UserInfo.getInstance().getUserId()+"";
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// With no cache, every visit fetches the current log.
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不加载缓存内容

			// Cookies are synced for this URL before loadUrl, so the page request carries them.
			NetworkUtils.syncCookie(this, url);
			
			// Returning false lets the WebView load clicked links itself.
			webView.setWebViewClient(new WebViewClient(){
				  @Override
				  public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			            return false;  
			         }
			
	        });
			/** 绑定进度条 */
			WebViewProgressBinder.bindProgressBar(webView, progressBar);
			webView.loadUrl(url);
	        setStatusBarColor(R.color.text_yellow);
		}
	    
		/**
		 * 点击事件
		 */
	    View.OnClickListener  clickListener = new View.OnClickListener () {
	        @Override
	        public void onClick(View v) {
	            // Quick repeated taps on the back arrow are ignored.
	            if (!CommonUtils.isFastClick()) {
	                switch (v.getId()) {
	                    case R.id.tv_home_page_left_option:
	                        finish();
	                        break;

	                    default:
	                        break;
	                }
	            }
	        }
	    };

	    
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
