/*
 * Shows an order page from the base server in a WebView that lets the page pick files to upload.
 * The URL is built from the current user id and an "orderno" intent extra. onCreate sets the
 * layout and injects the views, then initWebView builds the URL, loads it, and installs a client
 * that keeps every link in the same view plus a chrome client for file inputs. A file input starts
 * a system picker with startActivityForResult and keeps the page's callback in uploadMessage or
 * uploadMessageLollipop. onActivityResult hands the chosen file back to the page and clears that
 * field. The status bar is tinted directly through SystemBarTintManager.
 */
package com.dorvalin.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dorvalin.R;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.NetworkUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomepageWebviewh5 extends SwipeBackActivity {

    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;
    @ViewInject(R.id.webview_more_activity_center)
    private WebView webView;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleText;

    /**
     * Request code for the Lollipop-and-later picker. The older path uses 1, so onActivityResult
     * can tell which callback to fill.
     */
    public static final int FILE_CHOOSER_LOLLIPOP_REQUEST_CODE = 100;
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;

    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;

    /**
     * Pending single-file callback from the older openFileChooser path, or null while no picker is
     * open.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser. It must receive exactly one value, even null,
     * before the page can open another chooser.
     */
    public ValueCallback<Uri[]> uploadMessageLollipop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_find);
        x.view().inject(this);
        initWebView();
        initTitle();
        initClick();

    }

    private void initClick() {
        leftOption.setOnClickListener(clickListener);
    }

    private void initTitle() {

        titleText.setText("晒单分享");

        leftOption.setBackgroundResource(R.drawable.left_arrows);
    }

    private void initWebView() {
        adjustTitleHeight(titleLayout);
        Intent intent = getIntent();

        String orderNo = intent.getStringExtra("orderno");
        // With user id 42 and order 9 the path is /order/index?userID=42&id=9&from=android. A
        // missing "orderno" extra puts the text "null" into the query.
        String orderSharePath = "/order/index?userID=" + UserInfo.getInstance().getUserId() +
                "&id=" + orderNo + "&from=android";
        String url = AppConstants.httpBaseUrl + orderSharePath;

        webView = (WebView) findViewById(R.id.webview_more_activity_center);
        /**
         * WebView 设置 START
         */
        WebView web = new WebView(this);
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        LayoutInflater factory = LayoutInflater.from(getBaseContext());
        factory.inflate(R.layout.title_layout_1, null);
        webView.addView(web);
        webView.getSettings().setJavaScriptEnabled(true);
        NetworkUtils.syncCookie(this, url);
        webView.loadUrl(url);
        setStatusBarColor(R.color.text_yellow);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new WebChromeClient() {
            // Older WebView versions call openFileChooser overloads that the public API does not
            // declare, so these carry no @Override. All three end here, which stores the callback
            // and opens a picker limited to images.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILE_CHOOSER_REQUEST_CODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                          String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                          String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                // Answers any earlier pending request with null first, because an unanswered
                // callback blocks later file inputs.
                if (uploadMessageLollipop != null) {
                    uploadMessageLollipop.onReceiveValue(null);
                    uploadMessageLollipop = null;
                }
                uploadMessageLollipop = uploadMsg;
                // 调起Intent
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILE_CHOOSER_LOLLIPOP_REQUEST_CODE);
                } catch (ActivityNotFoundException ex) {
                    // Clearing the field and returning false tells the WebView no chooser was
                    // shown, so the callback is not used.
                    uploadMessageLollipop = null;
                    return false;
                }
                return true;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 回调拿到文件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The branch follows the running SDK. On Lollipop and later only the array callback is
        // filled, through parseResult, which gives null when the user cancels. Before Lollipop
        // only the single-Uri callback is filled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == FILE_CHOOSER_LOLLIPOP_REQUEST_CODE && uploadMessageLollipop != null) {
                uploadMessageLollipop.onReceiveValue(WebChromeClient.FileChooserParams
                        .parseResult(resultCode,intent));
                uploadMessageLollipop = null;
            }
        } else {
            if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
                if (null == uploadMessage)
                    return;
                // A cancel or a missing result intent sends null, so the page gets an answer with
                // no file instead of waiting.
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }



    @Override
    public void setStatusBarColor(int color) {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintResource(color);
    }


    /**
     * Keeps all navigation in this WebView. The page start and finish hooks only call the default
     * handlers.
     */
    public class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link, on any host, is loaded into this same view. Returning true stops the
            // WebView from also loading it on its own.
            view.loadUrl(url);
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

    /**
     * Only calls the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
