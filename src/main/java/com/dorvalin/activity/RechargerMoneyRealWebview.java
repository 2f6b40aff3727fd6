/*
 * Shows the recharge rules page in a WebView with a progress bar under a back-arrow title bar.
 * initWebView builds the page address, enables JavaScript, turns off caching and writes the user
 * cookie before it loads the URL. Links stay inside the WebView, and the back button closes the
 * screen.
 */
package com.dorvalin.activity;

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
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.NetworkUtils;
import com.dorvalin.utils.WebViewProgressBinder;
import com.dorvalin.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *  描述：充值活动
 */

public class RechargerMoneyRealWebview extends SwipeBackActivity {

    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;

    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout llMessageNoticeTitle;

    @ViewInject(R.id.webview_more_activity_center)
    private WebView webView;

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView tvBack;

    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView tvTitle;


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!CommonUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:     //返回
                        finish();
                        break;
                    default:
                        break;

                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_find);
        x.view().inject(this);
        initWebView();
        initTitle();
        initClick();

    }

    private void initClick() {
        tvBack.setOnClickListener(clickListener);
    }

    private void initTitle() {
        tvTitle.setText("充值返现规则");
        tvBack.setBackgroundResource(R.drawable.left_arrows);
    }

    private void initWebView() {
        //使标题栏和状态栏一起变色
        adjustTitleHeight(llMessageNoticeTitle);
        // Uses httpBaseUrl, unlike the recharge requests, which use httpsBaseUrl.
        String url = AppConstants.httpBaseUrl+"/user-consumption-log/introduce";
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 如果访问的页面中有Javascript，则webview必须设置支持Javascript
        // The page is fetched fresh on every open instead of being read from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);    //加载方式
        //把当前用户id写入该url的Cookie
        NetworkUtils.syncCookie(this, url);

        //为WebView对象添加一个WebViewClient对象实例，这个WebViewClient
        //对象对WebView的操作进行支撑处理
        webView.setWebViewClient(new WebViewClient()
        {
            // Returning false lets the WebView load the link itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                //使用WebView来加载新的网页，而不是调用系统浏览器
                return false;
            }
        });
        //添加Web进度条
        WebViewProgressBinder.bindProgressBar(webView, progressBar);
        // Loading comes after syncCookie, so the first request already carries the user cookie.
        webView.loadUrl(url);

        // The status bar colour is set after the title height has been adjusted.
        setStatusBarColor(R.color.text_yellow);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
