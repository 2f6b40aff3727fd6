/*
 * Shows a page from the app's base server in a WebView, under a title bar with a back arrow.
 * onCreate sets the layout, has xUtils fill the annotated view fields, then loads the page, sets
 * the title and wires the back click, in that order, because each step reads injected views. Links
 * on the base host stay in the WebView, and other links go to an outside app. Page scripts call
 * back through hybridProtocol, which either opens a product detail screen and closes this one, or
 * shows a share dialog.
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
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.NetworkUtils;
import com.dorvalin.utils.WebViewProgressBinder;
import com.dorvalin.utils.share.ShareDialog;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomepageWebviewFriend extends SwipeBackActivity {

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

    /**
     * Created from the first share message and then kept, so later share messages reuse the first
     * message's content.
     */
    private ShareDialog sharePopup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shaidan);
        // Must follow setContentView, because injection looks the annotated ids up in the layout
        // just set and every init method below reads these fields.
        x.view().inject(this);
        initWebView();
        initTitle();
        initClick();

    }

    private void initClick() {
        leftOption.setOnClickListener(clickListener);
    }

    private void initTitle() {
        titleText.setText("晒单");
        leftOption.setBackgroundResource(R.drawable.left_arrows);
    }

    private void initWebView() {
        adjustTitleHeight(titleLayout);
        String orderSharePath = "/active/shaidan";
        String url = AppConstants.httpBaseUrl + orderSharePath;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches each load from the network instead of showing a cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        NetworkUtils.syncCookie(this, url);
        // Exposes the bridge to page scripts as the global "root", so root.hybridProtocol(...) in
        // the page lands in JsProductBridge.
        webView.addJavascriptInterface(new JsProductBridge(this), "root");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning false lets the WebView load the link itself. Returning true marks it
                // handled, so the WebView stays on its current page even when no outside app could
                // open the link.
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
     * True only for http or https links whose host matches the base URL's host, ignoring case. A
     * mailto link has a different scheme and no host, so it counts as outside, and so does a null
     * link.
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

    public class JsProductBridge {
        Context context;

        JsProductBridge(Context context) {
            this.context = context;
        }

        /**
         * Runs on the WebView's JavaBridge thread, not the UI thread. The key "123===7" splits
         * into two parts and opens ProductDetailsActivity1 with GoodsId "123", Qishu "7" and Type
         * "0". Any other split goes to the share dialog in the order: second part, first part,
         * third part.
         */
        @JavascriptInterface
        public void hybridProtocol(String key) {
            String[] split = key.split("===");
            if (split.length == 2) {
                Intent outIntent = new Intent();
                outIntent.putExtra("GoodsId", split[0]);
                outIntent.putExtra("Type", "0");
                outIntent.putExtra("Qishu", split[1]);
                outIntent.setClass(HomepageWebviewFriend.this, ProductDetailsActivity1.class);
                startActivity(outIntent);
                finish();
            } else {
                if (sharePopup == null) {
                    sharePopup = new ShareDialog(HomepageWebviewFriend.this, split[1], split[0], split[2]);
                    sharePopup.init();
                }
                View parent = new View(HomepageWebviewFriend.this);
                // A new View that is not attached to any layout is passed as the anchor, together
                // with 100.
                sharePopup.show(parent, 100);
            }

        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns early while isFastClick reports true.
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
