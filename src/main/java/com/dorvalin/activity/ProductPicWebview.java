/*
 * Shows the share-list web page for the signed-in user and the goods id from the launching intent,
 * with JavaScript on and a bridge object named root. Links whose host matches either base URL's
 * host load inside the WebView, and any other link is handed to an external app through
 * ACTION_VIEW. A progress bar follows page loading, and the page can open an order record screen
 * through the bridge.
 */
package com.dorvalin.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.activity.mine.DuobaoRecordActivity;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.WebViewProgressBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductPicWebview extends SwipeBackActivity {

    @ViewInject(R.id.webview_more_activity_center)

    private WebView webView;
    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout noticeTitleLayout;

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitle;

    //    参数
    private String goodsId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenxiang);
        x.view().inject(this);
        // Read before loadShareWeb, which builds the page URL from it.
        goodsId = getIntent().getStringExtra("GoodsId");
        loadShareWeb();
        initTitle();
        initClick();

    }

    private void initClick() {
        leftOption.setOnClickListener(clickListener);
    }

    private void initTitle(){
        centerTitle.setText("晒单分享");
        leftOption.setBackgroundResource(R.drawable.left_arrows);
    }


    private void loadShareWeb(){
        adjustTitleHeight(noticeTitleLayout);
        // Uses the plain http base, with the user id and goods id as query parameters.
        String url = AppConstants.httpBaseUrl+"/order/share-list?userID=" + UserInfo.getInstance().getUserId()+ "&id=" + goodsId;
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach JsBridge through the name root; only its methods marked
        // @JavascriptInterface are callable.
        webView.addJavascriptInterface(new JsBridge(this) , "root");
        webView.setWebViewClient(new PageWebViewClient());
        // Returning false lets the WebView load app pages itself; any other URL is passed out, and
        // true stops the WebView from loading it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading (WebView view, String url)
            {
                if (isAppPage(url)) {
                    return false;
                }
                openExternally(url);
                return true;
            }
        });
        WebViewProgressBinder.bindProgressBar(webView, progressBar);
        webView.loadUrl(url);
        setStatusBarColor(R.color.text_yellow);
    }

    private boolean isAppPage(String url) {
        // A URL without a host counts as outside the app; otherwise the host is compared, ignoring
        // case, with the hosts of both the http and https bases.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(AppConstants.httpBaseUrl).getHost())
                || host.equalsIgnoreCase(Uri.parse(AppConstants.httpsBaseUrl).getHost());
    }

    private void openExternally(String url) {
        try {
            // If no installed app handles the URL, the exception is logged and the tap does
            // nothing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public class JsBridge {
        Context context;
        JsBridge(Context c) {
            context = c;
        }
        /**
         * Called from page script as root.hybridProtocol(orderNo) on a WebView thread rather than
         * the main thread; it opens DuobaoRecordActivity with that order number and type 1.
         */
        @JavascriptInterface
        public void hybridProtocol(String orderNo) {
            final Intent i = new Intent(ProductPicWebview.this, DuobaoRecordActivity.class);
            i.putExtra("orderNo", orderNo);
            i.putExtra("type", "1");
            startActivity(i);
        }
    }
    public class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Same routing as the inline client, except that app pages are loaded explicitly and
            // true is always returned.
            if (isAppPage(url)) {
                view.loadUrl(url);
            } else {
                openExternally(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }


    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Fast repeat taps are dropped, and only the back arrow is handled, by closing the
            // screen.
            if (!CommonUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:
                        finish();
                        break;
                    default:
                        break;
                }}

        }
    };

}
