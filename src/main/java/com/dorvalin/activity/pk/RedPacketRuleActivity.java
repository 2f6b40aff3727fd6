/*
 * Displays the red-packet usage rules from the hongbao/desc page under AppConstants.httpBaseUrl in
 * a WebView. initView enables JavaScript, disables the WebView cache and syncs cookies for the URL
 * through NetworkUtils.syncCookie. It then keeps followed links inside the view, binds the
 * progress bar and loads the page. The title bar's back text closes the screen.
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
 * 红包使用规则
 */
public class RedPacketRuleActivity extends SwipeBackActivity {

    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionText;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleText;
    @ViewInject(R.id.webview_redpacket_rule)
    private WebView webView;
    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpaket_rule);
        // Runs after setContentView so every @ViewInject field is set before initView reads it.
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
        titleText.setText("使用规则");
        leftOptionText.setBackgroundResource(R.drawable.left_arrows);
        String url = AppConstants.httpBaseUrl + "/hongbao/desc";
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE each opening loads the rules fresh from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Done before loadUrl so the cookies are present on the very first request.
        NetworkUtils.syncCookie(this, url);

        //链接在webview内加载
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // False keeps navigation within this WebView rather than opening an external
                // handler.
                return false;
            }
        });
        // Binding happens before the page starts loading so the bar tracks the first load from its
        // start.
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
            // A rapid repeat tap, as reported by isFastClick, does nothing.
            if (CommonUtils.isFastClick()){
                return;
            }
            finish();
        }
    };
}
