/*
 * Shows a details page for one order in a WebView, with a title bar and a back arrow. onCreate
 * first builds and loads the page URL from the "id" and "type" intent extras and the current user
 * id, and then sets up the title and the click handler. A progress bar is tied to page loading
 * while the page fetches.
 */
package com.dorvalin.activity.pk;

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

public class CheckDetailsActivity extends SwipeBackActivity {

    @ViewInject(R.id.webview_more_activity_center)
    private WebView webView;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitle;
    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;

    /**
     * Both come from intent extras; a missing extra is concatenated into the URL as the text
     * "null".
     */
    String orderId, orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_details);
        x.view().inject(this);
        // Runs before initTitleBar, and it also sets the status bar colour and the title height.
        loadWebPage();
        initTitleBar();
        initClick();
    }

    private void initClick() {
        leftOption.setOnClickListener(clickListener);
    }


    private void initTitleBar() {
        centerTitle.setText("查看详情");
        leftOption.setBackgroundResource(R.drawable.left_arrows);
    }

    private void loadWebPage() {
        orderId = getIntent().getStringExtra("id");
        orderType = getIntent().getStringExtra("type");
        // For id "12" and type "2" this gives httpBaseUrl + "/order/calculate?userID=<user
        // id>&id=12&type=2".
        String url = AppConstants.httpBaseUrl + "/order/calculate" + "?userID=" + UserInfo.getInstance().getUserId() + "&id=" + orderId + "&type=" + orderType;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every visit fetch the page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Called before loadUrl, so whatever it sets up for this URL is in place for the first
        // request.
        NetworkUtils.syncCookie(this, url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside this WebView instead of passing it
                // to another app.
                return false;
            }
        });

        WebViewProgressBinder.bindProgressBar(webView, progressBar);

        webView.loadUrl(url);
        setStatusBarColor(R.color.text_yellow);
        adjustTitleHeight(titleLayout);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!CommonUtils.isFastClick()) {
                // Only the back arrow is handled, and a fast repeat tap is ignored.
                switch (view.getId()) {
                    case R.id.tv_home_page_left_option:
                        finish();
                        break;
                }
            }
        }
    };
}
