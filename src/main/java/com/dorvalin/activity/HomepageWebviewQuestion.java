/*
 * Shows the fixed page at /question/index on the base server in a WebView, under a title bar with
 * a back arrow. onCreate sets the layout, injects the annotated views with xUtils, then loads the
 * page, sets the title and hooks the back arrow, in that order because each step reads injected
 * fields. All links open inside the same WebView, and the page has no bridge back to the app.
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
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.NetworkUtils;
import com.dorvalin.utils.WebViewProgressBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomepageWebviewQuestion extends SwipeBackActivity {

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
        setContentView(R.layout.activity_question);
        x.view().inject(this);
        initWebView();
        initTitle();
        initClick();

    }

    private void initClick() {
        leftOption.setOnClickListener(clickListener);
    }

    private void initTitle() {
        titleText.setText("常见问题");
        leftOption.setBackgroundResource(R.drawable.left_arrows);
    }

    private void initWebView() {
        adjustTitleHeight(titleLayout);
        String pagePath = "/question/index";
        String url = AppConstants.httpBaseUrl + pagePath;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load come from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Called before loadUrl, so its work for this URL is done before the first request.
        NetworkUtils.syncCookie(this, url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning false lets the WebView follow every link itself, on any host.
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
            // Drops the click while isFastClick reports true.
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
