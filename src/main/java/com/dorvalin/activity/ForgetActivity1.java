/*
 * Shows the forgot-password web page from the app's HTTP base address in a WebView under a title
 * bar with a back arrow. initWebView syncs cookies for that page's address, registers a script
 * object named root, lets the WebView follow links itself, binds the progress bar and loads the
 * page. The page can close this screen by calling root.hybridProtocol("007"), and the back arrow
 * does the same.
 */
package com.dorvalin.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.NetworkUtils;
import com.dorvalin.utils.WebViewProgressBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ForgetActivity1 extends SwipeBackActivity {
    @ViewInject(R.id.webview_more_activity_center)
    private WebView webView;
    @ViewInject(R.id.tv_home_page_left_option)
    private  TextView backButton;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private  TextView titleView;
    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_forget_password_activity);
        // Views are injected before the init calls, which all use them.
        x.view().inject(this);
        initWebView();
        initTitle();
        initClick();

    }

    private void initClick() {
        backButton.setOnClickListener(onClickListener);
    }

    private void initTitle() {
        titleView.setText("忘记密码");
        backButton.setBackgroundResource(R.drawable.left_arrows);
    }
    private void initWebView() {
        adjustTitleHeight(titleLayout);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用支持javascript
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        // Cookies are synced for the exact address loaded below, before the load, so the page
        // request can carry them.
        NetworkUtils.syncCookie(this,AppConstants.httpBaseUrl + "/h5/h5User_forgetPassword.action");
        // Added before loadUrl so that the first page load already sees root.
        webView.addJavascriptInterface(new ForgetJsInterface(this), "root");//参数1：Java对象 参数2：JavaScript中的对象名
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link inside this WebView.
                return false;
            }
        });
        WebViewProgressBinder.bindProgressBar(webView, progressBar);
        webView.loadUrl(AppConstants.httpBaseUrl + "/h5/h5User_forgetPassword.action");
        setStatusBarColor(R.color.text_yellow);
    }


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

    /**
     * JS协议实现类
     */
    public class ForgetJsInterface {
        Context context;

        ForgetJsInterface(Context context) {
            this.context = context;
        }


        /**
         * Page script calls this as root.hybridProtocol(action). Only "007" does anything,
         * finishing the activity; other actions are ignored.
         */
        @JavascriptInterface
        public void hybridProtocol(String action) {
            switch (action) {
                case "007":
                    finish();
                    break;

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
