/*
 * Shows a fixed page under AppConstants.httpBaseUrl in a WebView, under a title bar with a back
 * arrow. onCreate sets the layout, injects the annotated views with xUtils, then sets up the page,
 * the title and the back click. Links on the base host load in place, and other links are handed
 * to an outside app. The page reports back through JsRegisterBridge, which picks the next screen
 * from the stored user id.
 */
package com.dorvalin.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.NetworkUtils;
import com.dorvalin.utils.WebViewProgressBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomepageWebviewNew extends SwipeBackActivity {

    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;
    @ViewInject(R.id.webview_qiandao)
    private WebView webView;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiandao);
        // Injection must come after setContentView and before the init calls, since those read the
        // injected fields.
        x.view().inject(this);
        initWebView();
        initTitle();
        initClick();

    }

    private void initClick() {
        leftOption.setOnClickListener(clickListener);
    }

    private void initTitle() {
        titleText.setText("红包");
        leftOption.setBackgroundResource(R.drawable.left_arrows);
    }

    private void initWebView() {
        adjustTitleHeight(titleLayout);
        String pagePath = "/actives/zhuce.html";
        String url = AppConstants.httpBaseUrl + pagePath;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE loads from the network on every visit instead of from cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Runs before loadUrl, so whatever it sets up for this URL is in place for the first
        // request.
        NetworkUtils.syncCookie(this, url);
        // Registered as "root", so a call to root.hybridProtocol in page script reaches
        // JsRegisterBridge.
        webView.addJavascriptInterface(new JsRegisterBridge(this), "root");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Same-host http(s) links load in the WebView, and other links go to ACTION_VIEW.
                // The method returns true in both the opened and the not-found case, so the
                // WebView never leaves the base host.
                if (isAppPage(link)) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (ActivityNotFoundException e) {
                    // no application can show this link
                }
                return true;
            }
        });
        WebViewProgressBinder.bindProgressBar(webView, progressBar);
        webView.loadUrl(url);
        setStatusBarColor(R.color.text_yellow);
    }

    /**
     * Compares the link's host to the base URL's host without case and accepts only http or https.
     * Any link on another host is false, and so is a null link.
     */
    private boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        String baseHost = Uri.parse(AppConstants.httpBaseUrl).getHost();
        String scheme = target.getScheme();
        return baseHost != null && baseHost.equalsIgnoreCase(target.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    /**
     * Only calls the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    public class JsRegisterBridge {
        Context context;

        JsRegisterBridge(Context context) {
            this.context = context;
        }

        /**
         * Runs on the JavaBridge thread, not the UI thread, each time page script calls
         * root.hybridProtocol.
         */
        @JavascriptInterface
        public void hybridProtocol(String key) {
            // The message text is never read. Logged out (user id empty, or "0" after a logout)
            // RegisterActivity opens; otherwise this screen closes.
            if (CommonUtils.isEmpty(UserInfo.getInstance().getUserId()) || "0".equals(UserInfo.getInstance().getUserId())) {
                // RegisterActivity opens on top without finishing this screen, so backing out of
                // registration returns here.
                startActivity(new Intent(HomepageWebviewNew.this, RegisterActivity.class));
            } else {
                finish();
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores the click when isFastClick reports true.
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
}
