/*
 * Shows the server's order page for the "orderno" extra in a WebView with JavaScript enabled. The
 * page gets a "root" bridge whose hybridProtocol("1") closes the activity. File uploads from the
 * page go through either the legacy openFileChooser overloads or onShowFileChooser, depending on
 * the Android version. Each path stores its pending callback in a field, and onActivityResult
 * completes and clears it. Links the page opens load in the same WebView.
 */
package com.dorvalin.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dorvalin.R;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;

import org.xutils.x;

/**
 * 支付成功
 *
 */
public class PaymentSuccessfulActivity1 extends Activity {
    WebView webView;
    public static final int MIN_INT_VALUE = Integer.MIN_VALUE;

    /**
     * Pending upload callback for Android 5.0 (Lollipop) and later. At most one is kept;
     * onActivityResult completes it and then clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Pending upload callback for the older single-Uri path.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Each upload path uses its own request code, so onActivityResult can tell them apart.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;
    public static final int FILE_CHOOSER_REQUEST_LOLLIPOP = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setContentView(R.layout.up_load_activity);
        // Takes a color resource id, not a color value.
        setStatusBarColor(R.color.text_yellow);

        webView = (WebView) findViewById(R.id.webview_more_activity_center);

        String orderno = getIntent().getStringExtra("orderno");
        // For example, order "A1" gives "/order/index?userID=<id>&id=A1&from=android" appended to
        // the base URL.
        String url = AppConstants.httpsBaseUrl+"/order/index?userID="+ UserInfo.getInstance().getUserId()+"&id="+orderno+"&from=android";

        // The WebView built here replaces the one found above and becomes the content view at the
        // end of onCreate.
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches JsBridge through the global name "root".
        webView.addJavascriptInterface(new JsBridge(this), "root");

        webView.loadUrl(url);

        webView.getUrl();
        // The page is loaded before the clients are attached. Each later navigation goes through
        // PageWebViewClient.
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new WebChromeClient(){
            // The longer overloads all delegate here. This stores the callback and opens a chooser
            // limited to images.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i,"File Chooser"), FILE_CHOOSER_REQUEST_CODE);
            }
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback);
            }
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback);
            }
            //Android Lollipop
            @TargetApi(21)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                boolean success = true;
                // An earlier request that was never answered is completed with null first, so the
                // WebView is not left waiting on it.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                filePathCallback = valueCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILE_CHOOSER_REQUEST_LOLLIPOP);
                } catch (ActivityNotFoundException e) {
                    // When no activity can handle the intent, the callback is dropped and false is
                    // returned.
                    filePathCallback = null;
                    success = false;
                }
                return success;
            }

        });
        setContentView(webView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch follows the running SDK version, which matches the callback the WebView used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != FILE_CHOOSER_REQUEST_LOLLIPOP || filePathCallback == null) {
                return;
            }
            // parseResult gives null when the user cancels, which ends the upload with no file.
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        } else {
            if (requestCode != FILE_CHOOSER_REQUEST_CODE || uploadMessage == null) {
                return;
            }
            // A cancelled pick, or one without data, is reported as null.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // 使用颜色资源
        tintManager.setStatusBarTintResource(color);
    }
    /**
     * Keeps every link inside this WebView; the other two callbacks only call the superclass.
     */
    public class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL ourselves stops any external browser from
            // handling it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }



    public class JsBridge {
        Context context;

        JsBridge(Context c) {
            context=c;
        }

        @JavascriptInterface
        public void hybridProtocol(String params) {
            // Only "1" does anything; "2", "3" and any other value are ignored.
            switch (params){
                case "1":
                    // Closes the activity when the page asks it to.
                    finish();
                    break;
                case "2":

                    break;
                case "3":

                    break;
            }
        }
    }
}
