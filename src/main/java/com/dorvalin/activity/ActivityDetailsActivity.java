/*
 * Shows a web page, given by the "url" intent extra, in a WebView that can pick files for the page
 * and can send the user on to recharging. The page calls root.hybridProtocol, and action "4" arms
 * a reload flag and posts a personal-data request. Its reply opens RechargeMoneyActivity with the
 * user's balance and closes this screen. File requests from the page go through the chrome client,
 * which keeps the page's callback in a field until onActivityResult answers it with the picked URI
 * or null. The flag makes the next onPause load the original url again, once.
 */
package com.dorvalin.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvalin.R;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.MyPersonalBean;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.HttpUtils;
import com.dorvalin.utils.ToastUtils;
import com.dorvalin.utils.WebViewProgressBinder;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActivityDetailsActivity extends SwipeBackActivity {

    /**
     * Request codes let onActivityResult tell the older single-file pick from the Lollipop one,
     * and each code is matched only with its own callback.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 1;
    public static final int REQUEST_CODE_LOLLIPOP_FILE_CHOOSER = 100;
    @ViewInject(R.id.webview_activity_details)
    private WebView webView;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView backButton;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleView;
    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;

    /**
     * Held between openFileChooser and onActivityResult, which answers it once and then clears it.
     */
    private ValueCallback<Uri> filePathCallback;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;
    /**
     * Kept so that onPause can load the same page again after a recharge request.
     */
    String url;

    /**
     * The Lollipop callback takes a URI array and is non-null only while a picker started by
     * onShowFileChooser is open.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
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
        setContentView(R.layout.activity_activity_details);
        // Injection must come before initWebView and initTitle, since both use the annotated
        // views.
        x.view().inject(this);
        initWebView();
        initTitle();
    }

    private void initTitle() {
        titleView.setText("活动详情");
        backButton.setBackgroundResource(R.drawable.left_arrows);
        backButton.setOnClickListener(onClickListener);
    }

    private void initWebView() {
        adjustTitleHeight(titleLayout);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用支持javascript
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // Registered before loadUrl so that the first page load already sees the root object.
        webView.addJavascriptInterface(new HybridInterface(this), "root");//参数1：Java对象 参数2：JavaScript中的对象名
        webView.setWebViewClient(new DetailsWebViewClient());
        // The binder sets a chrome client of its own, so it goes first and the client below,
        // which answers the page's file requests, takes its place.
        WebViewProgressBinder.bindProgressBar(webView, progressBar);
        webView.setWebChromeClient(new WebChromeClient() {

            /***************以下这3个方法是支持H5的文件选择按钮，不同的Android版本方法不同，因此需要写在一起*****************/
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                filePathCallback = valueCallback;
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                pickIntent.setType("image/*");
                startActivityForResult(Intent.createChooser(pickIntent, "File Chooser"), REQUEST_CODE_FILE_CHOOSER);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback);
            }

            /**
             * Android 5.0及以上版本的H5文件选择器支持
             */
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A callback still waiting from an earlier request is answered with null first, so
                // it is not left hanging when the new one replaces it.
                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop = null;
                }
                filePathCallbackLollipop = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_CODE_LOLLIPOP_FILE_CHOOSER);
                } catch (ActivityNotFoundException e) {
                    filePathCallbackLollipop = null;
                    return false;
                }
                return true;
            }
        });
        webView.loadUrl(url);
    }

    public class DetailsWebViewClient extends WebViewClient {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        /**
         * Every link is loaded in this same WebView, and returning true stops it from being handed
         * elsewhere.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     *<p>这里是支持H5的文件选择器的回调
     *<p/>
     *
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The running version decides which callback is answered, matching the chooser method the
        // WebView called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_CODE_LOLLIPOP_FILE_CHOOSER && null != filePathCallbackLollipop) {
                // parseResult turns the result code and intent into the picked URIs, or null on
                // cancel. The callback is then cleared so the next request starts fresh.
                filePathCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                filePathCallbackLollipop = null;
            }
        } else {
            if (requestCode == REQUEST_CODE_FILE_CHOOSER && null != filePathCallback) {
                // A cancelled pick, or one without data, is reported as null.
                Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * H5注册的JS协议实现类
     *
     */
    public class HybridInterface {
        Context context;
        HybridInterface(Context context) {
            this.context = context;
        }

        /**
         * Page script calls this as root.hybridProtocol(action). Only action "4" does anything;
         * other values are ignored.
         */
        @JavascriptInterface
        public void hybridProtocol(String action) {
            switch (action) {
                case "4":  //充值
                    // The flag is set before the request so the page reloads when this screen
                    // pauses, for example when RechargeMoneyActivity is started.
                    reloadOnPause = true;
                    requestPersonalData();
                    break;
            }
        }
    }

    /**
     * Posts userID to the personal index endpoint. The progress dialog shown here is dismissed in
     * onSuccess and onError.
     */
    private void requestPersonalData() {//个人中心
        DialogUtils.showProcessDialog();
        String userId = UserInfo.getInstance().getUserId();
        RequestParams params = new RequestParams(AppConstants.httpsBaseUrl + "/personal/index");
        params.addBodyParameter("userID", userId);

        HttpUtils.post(params, new HttpUtils.HttpCallback() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(JSONObject response) {
                DialogUtils.dismissProcessDialog();
                handlePersonalResponse(response);

            }

            @Override
            public void onError(HttpException ex) {
                DialogUtils.dismissProcessDialog();
            }
        });
    }

    protected void handlePersonalResponse(JSONObject response) {

        DialogUtils.dismissProcessDialog();
        // Any resultCode other than "1" shows resultMessage and stays on this screen.
        if (!response.optString("resultCode").equals("1")) {
            ToastUtils.showToast(response.optString("resultMessage"));
        } else {
            Gson gson = new Gson();
            MyPersonalBean myPersonalBean = gson.fromJson(response.toString(), MyPersonalBean.class);
            // The balance is passed on as the string extra "MyMoney", so 120 becomes "120". This
            // screen then finishes, so going back skips it.
            int duobaobi = myPersonalBean.getData().getDuobaobi();
            Intent intent = new Intent();
            intent.putExtra("MyMoney", "" + duobaobi);
            intent.setClass(ActivityDetailsActivity.this, RechargeMoneyActivity.class);
            startActivity(intent);
            finish();
        }
    }
    private Boolean reloadOnPause = false;
    @Override
    public void onPause() {
        super.onPause();
        // Reloads url once per armed flag and then clears it, so later pauses do nothing.
        if (reloadOnPause != false)
        {
            webView.loadUrl(url);
            reloadOnPause = false;
        }

    }
}
