/*
 * Shows the PK rules page in a WebView. initView builds the desc URL from
 * AppConstants.httpBaseUrl, enables JavaScript, turns off the WebView cache and copies cookies for
 * that URL with NetworkUtils.syncCookie. It then keeps link navigation inside the WebView, ties
 * page progress to the progress bar and loads the page. The back text in the title bar finishes
 * the activity.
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
import com.dorvalin.base.BaseAplication;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.NetworkUtils;
import com.dorvalin.utils.WebViewProgressBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * PK场使用功能提示
 */
public class PkRuleActivity extends SwipeBackActivity {

    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionText;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleText;
    @ViewInject(R.id.webview_pk_rule)
    private WebView webView;
    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_rule);
        // Must follow setContentView so the injected views exist before initView uses them.
        x.view().inject(this);
        initView();
        addClick();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        adjustTitleHeight(titleLayout);
        BaseAplication.getInstance().setCurrentActivity(this);
        titleText.setText("PK规则");
        leftOptionText.setBackgroundResource(R.drawable.left_arrows);
        String url = AppConstants.httpBaseUrl + "/pkgoods/desc";
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every visit fetch the rules from the network instead of a cached
        // copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Cookies are synced before loadUrl so the first request already carries them.
        NetworkUtils.syncCookie(this, url);

        //链接在webview内加载
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load any link the page follows instead of
                // handing it to another app.
                return false;
            }
        });
        // Bound before loadUrl so the progress of the initial load is reported.
        WebViewProgressBinder.bindProgressBar(webView, progressBar);
        webView.loadUrl(url);
        setStatusBarColor(R.color.text_yellow);
    }

    /**
     * 添加监听
     */
    private void addClick() {
        leftOptionText.setOnClickListener(backClickListener);
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps that isFastClick reports as rapid repeats are dropped.
            if (CommonUtils.isFastClick()){
                return;
            }
            finish();
        }
    };
}
