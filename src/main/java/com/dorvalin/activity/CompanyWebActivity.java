/*
 * Shows a fixed company web page in a WebView under a title bar with a back arrow. initWebView
 * syncs cookies for the site's address, lets the WebView follow links itself, binds the progress
 * bar and loads the page. The title and back handler are set after that, all using the views
 * injected in onCreate.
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
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.NetworkUtils;
import com.dorvalin.utils.WebViewProgressBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CompanyWebActivity extends SwipeBackActivity {
    @ViewInject(R.id.webview_more_activity_center)
    private WebView webView;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView backButton;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleView;
    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that CommonUtils.isFastClick reports are dropped; otherwise the back arrow
            // closes the screen.
            if (!CommonUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:
                        finish();
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_web);
        // Injection must come before the init calls, since they all use the annotated views.
        x.view().inject(this);
        initWebView();
        initTitle();
        initClick();

    }

    private void initClick() {
        backButton.setOnClickListener(onClickListener);
    }

    private void initTitle() {
        titleView.setText("示例公司");
        backButton.setBackgroundResource(R.drawable.left_arrows);
    }

    private void initWebView() {
        adjustTitleHeight(titleLayout);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用支持javascript
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        // Cookies are synced for the same address that loadUrl requests below, before the load, so
        // the first request can carry them.
        NetworkUtils.syncCookie(this,"http://www.company.example/");

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView open every link itself instead of handing it to
                // another app.
                return false;
            }
        });
        WebViewProgressBinder.bindProgressBar(webView, progressBar);
        webView.loadUrl("http://www.company.example/");
        setStatusBarColor(R.color.text_yellow);
    }
}
