/*
 * Shows a per-user page from the base server, with the current user id in the query, in a WebView
 * under a title bar with a back arrow. onCreate first checks the stored user id. An empty id or
 * "0" sends the user to LoginActivity and finishes this screen. Every link the page follows loads
 * inside the same WebView, and the page gets no script bridge.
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

public class HomepageWebviewPast extends SwipeBackActivity {

    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;
    @ViewInject(R.id.webview_more_activity_center)
    private WebView webView;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_pac);
        x.view().inject(this);
        // An id of "" or "0" counts as logged out. The login request carries the extra mFrom =
        // "sign".
        if (UserInfo.getInstance().getUserId().equals("") || UserInfo.getInstance().getUserId().equals("0")) {
            Intent outintent = new Intent();
            outintent.putExtra("mFrom", "sign");
            outintent.setClass(HomepageWebviewPast.this, LoginActivity.class);
            startActivity(outintent);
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
        titleText.setText("签到有礼");
        leftOption.setBackgroundResource(R.drawable.left_arrows);
    }

    private void initWebView() {
        adjustTitleHeight(titleLayout);
        // With user id 42 the path is /sign/index?userID=42. The id is appended as it is, without
        // URL encoding.
        String pagePath = "/sign/index?userID="+ UserInfo.getInstance().getUserId();
        String url = AppConstants.httpBaseUrl + pagePath;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches the page from the network each time.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        NetworkUtils.syncCookie(this, url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning false for every link keeps all navigation, including other hosts,
                // inside this WebView.
                return false;
            }
        });
        WebViewProgressBinder.bindProgressBar(webView, progressBar);
        webView.loadUrl(url);
        setStatusBarColor(R.color.text_yellow);
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Skips the click when isFastClick reports true.
            if (CommonUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_home_page_left_option:
                    finish();
                    break;
            }
        }
    };

    /**
     * Only calls the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
