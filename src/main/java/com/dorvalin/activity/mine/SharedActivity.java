/*
 * Shows the share page for one order in a WebView and lets that page close the screen through a
 * JavaScript bridge. initWebView builds the URL from the orderNum, type and mFrom extras. It then
 * installs the bridge named "root", a client that keeps all navigation inside the view and records
 * the page URL, and a chrome client that sends page file inputs to a system picker. The picker's
 * answer returns through onActivityResult to whichever ValueCallback is pending. The bridge acts
 * only while the current page's host matches httpBaseUrl.
 */
package com.dorvalin.activity.mine;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dorvalin.R;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SharedActivity extends SwipeBackActivity {
	@ViewInject(R.id.webview_go_shared)
	private WebView webView;
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView titleText;
	private String orderNum;
	private String shareType;
	private String shareUrl;
	private String fromPage;
	/**
	 * Public static flags set by the bridge just before it finishes. Nothing in this class clears
	 * them.
	 */
	public static boolean sharedFinished;
	public static boolean notSharedFinished;
	private WebView contentWebView;
	private Boolean pageLoaded = false;
	/**
	 * Written on the UI thread by onPageStarted and read by the bridge, which WebView calls on a
	 * separate thread, hence volatile.
	 */
	private volatile String currentPageUrl;
	/**
	 * Pending callback for the pre-Lollipop chooser path. It is answered and cleared in
	 * onActivityResult.
	 */
	private ValueCallback<Uri> uploadMessage;
	private final static int FILE_CHOOSER_REQUEST = 1;
	/**
	 * Pending callback for onShowFileChooser. WebView expects one answer per callback, so a
	 * leftover one is answered with null before a new one is stored.
	 */
	public  ValueCallback<Uri[]> uploadMessageLollipop;
	public final static int FILE_CHOOSER_LOLLIPOP_REQUEST = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shared2);
		x.view().inject(this);
		initWebView();
		initToolbar();
	}

	private void initToolbar() {
		titleText.setText("晒单分享");
		leftOption.setBackgroundResource(R.drawable.left_arrows);
		leftOption.setOnClickListener(clickListener);
	}

	private void initWebView() {
		orderNum = getIntent().getStringExtra("orderNum");
		shareType = getIntent().getStringExtra("type");
		fromPage = getIntent().getStringExtra("mFrom");
		// shareType must be present, since equals on a null extra throws. Types "1" and "2" build
		// the same URL; any other value leaves shareUrl null.
		if (shareType.equals("1")) {
			shareUrl = AppConstants.httpBaseUrl + "/order/index?userID="
					+ UserInfo.getInstance().getUserId() + "&id=" + orderNum
					+ "&type=" + shareType + "&from=android";
		} else if (shareType.equals("2")) {
			shareUrl = AppConstants.httpBaseUrl + "/order/index?userID="
					+ UserInfo.getInstance().getUserId() + "&id=" + orderNum
					+ "&type=" + shareType + "&from=android";
		}
		setStatusBarTint(R.color.text_yellow);

		contentWebView = (WebView) findViewById(R.id.webview_go_shared);
		// A WebView made in code, not the inflated one, gets the bridge and clients. At the end of
		// this method it replaces the whole layout as the content view.
		contentWebView = new WebView(SharedActivity.this);
		contentWebView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach the bridge as the global "root". Its method checks the page host
		// before acting.
		contentWebView.addJavascriptInterface(new HybridBridge(this), "root");
		contentWebView.loadUrl(shareUrl);
		contentWebView.setWebViewClient(new ShareWebViewClient());
		contentWebView.setWebChromeClient(new WebChromeClient() {
			// These overloads are not overrides. Older WebView versions look them up by name for
			// file inputs, and the shorter forms pass empty strings down to the three-argument
			// one.
			public void openFileChooser(ValueCallback<Uri> uploadFile) {
				openFileChooser(uploadFile, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadFile,
					String acceptType) {
				openFileChooser(uploadFile, acceptType, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadFile,
					String acceptType, String capture) {
				uploadMessage = uploadFile;
				// acceptType and capture are ignored, so the picker always asks for any openable
				// image.
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				SharedActivity.this.startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILE_CHOOSER_REQUEST);
			}

			@Override
			@TargetApi(21)
			public boolean onShowFileChooser(
					WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				if(uploadMessageLollipop != null){
					uploadMessageLollipop.onReceiveValue(null);
					uploadMessageLollipop = null;
				}
				uploadMessageLollipop = filePathCallback;
				boolean flag = true;
				// If no activity can take the picker intent, the callback is dropped and false
				// tells WebView that no chooser was shown.
				Intent i = fileChooserParams.createIntent();
				try {
					SharedActivity.this.startActivityForResult(i,
							FILE_CHOOSER_LOLLIPOP_REQUEST);
				} catch (ActivityNotFoundException e) {
					uploadMessageLollipop = null;
					flag = false;
				}
				return flag;
			}

		});
		setContentView(contentWebView);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The SDK level picks which callback is answered, matching the chooser path WebView took
		// on that level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (requestCode == FILE_CHOOSER_LOLLIPOP_REQUEST
					&& uploadMessageLollipop != null) {
				uploadMessageLollipop.onReceiveValue(WebChromeClient.FileChooserParams
						.parseResult(resultCode, intent));
				uploadMessageLollipop = null;
			}
		} else {
			if (requestCode == FILE_CHOOSER_REQUEST && uploadMessage != null) {
				// A cancel or a missing intent passes null, which still ends the page's pending
				// file request.
				Uri result = (intent == null || resultCode != RESULT_OK) ? null
						: intent.getData();
				uploadMessage.onReceiveValue(result);
				uploadMessage = null;
			}
		}
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.loadUrl(shareUrl);
		pageLoaded = false;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (CommonUtils.isFastClick()) {

			} else {
				switch (v.getId()) {
				case R.id.tv_home_page_left_option:
					finish();
					break;
				default:
					break;
				}
			}
		}
	};

	public class HybridBridge {
		Context context;

		HybridBridge(Context c) {
			context = c;
		}

		@JavascriptInterface
		public void hybridProtocol(String action) {
			// Calls from a page on another host, or before any page has started loading, are
			// ignored.
			if (action == null || !isSiteUrl(currentPageUrl)) {
				return;
			}
			switch (action) {
			// Actions "1" and "6" do the same thing. fromPage must be present, because equals on
			// null throws; "shared" picks the first flag, anything else the second.
			case "1":
				if (fromPage.equals("shared")) {
					sharedFinished = true;
				} else {
					notSharedFinished = true;
				}
				finish();
				break;
			case "6":
				if (fromPage.equals("shared")) {
					sharedFinished = true;
				} else {
					notSharedFinished = true;
				}
				finish();
				break;
			}
		}
	}

	public class ShareWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			currentPageUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 所有跳转都在当前WebView中加载
			view.loadUrl(url);
			// Returning true after loading tells WebView the URL is handled, so no link opens
			// outside this view.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	/**
	 * Only http or https URLs whose host equals httpBaseUrl's host, ignoring case, pass; ports and
	 * paths are not compared. If httpBaseUrl has no host, every URL is rejected.
	 */
	private static boolean isSiteUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri base = Uri.parse(AppConstants.httpBaseUrl);
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return false;
		}
		return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost());
	}

	@Override
	public void setStatusBarTint(int colorId) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

        }

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(colorId);
	}

}
