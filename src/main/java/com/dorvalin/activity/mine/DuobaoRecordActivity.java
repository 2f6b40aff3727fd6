/*
 * Shows the user's order list from the server inside a WebView, optionally narrowed to one order,
 * and lets the page hand control back to the app. initWebView builds the URL from the intent's
 * "type" and "orderNo" extras. It installs a page client that keeps same-server links inside and
 * sends others to outside apps, a JavaScript bridge named "root" that opens product details, and a
 * chrome client for the page's file uploads. The file pickers keep their callbacks in fields until
 * onActivityResult answers them, and onPause reloads the list only when no such answer is pending.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.activity.ProductDetailsActivity1;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.WebViewProgressBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DuobaoRecordActivity extends SwipeBackActivity {
	private Boolean isLoaded = false;
	private String url;

	@ViewInject(R.id.webview_more_activity_center)
	private WebView webView;
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView backView;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView titleView;
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout titleLayout;
	@ViewInject(R.id.myProgressBar)
	private ProgressBar progressBar;	// 加载条
	/**
	 * Callback for the single-file chooser on platforms before Android 5.0. openFileChooser sets
	 * it, and it is cleared once onActivityResult answers it.
	 */
	private ValueCallback<Uri> filePathCallback;
	private static final int REQUEST_CODE_FILE_CHOOSER = 1;
	/**
	 * Callback for the Android 5.0+ chooser. A non-null value means the page is still waiting for
	 * a file result, which also stops onPause from reloading.
	 */
	public ValueCallback<Uri[]> filePathCallbacks;
	public static final int REQUEST_CODE_FILE_CHOOSER_LOLLIPOP = 100;
	
	private String orderNo;
	private String savedValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duobao_record);
		x.view().inject(this);
		initWebView();
		initTitle();

	}

	private void initTitle() {
		titleView.setText("夺宝记录");
		backView.setBackgroundResource(R.drawable.left_arrows);
		backView.setOnClickListener(clickListener);
	}

	private void initWebView() {
		adjustTitleHeight(titleLayout);
		// A "type" of "1" adds the orderNo extra to the query so the list covers that order. Any
		// other type lists all of the user's orders.
		if(getIntent().getStringExtra("type").equals("1")){
			orderNo = getIntent().getStringExtra("orderNo");
			url = AppConstants.httpBaseUrl + "/order/list?userID=" + UserInfo.getInstance().getUserId()+"&orderNo="+orderNo;
		}else{
			url = AppConstants.httpBaseUrl + "/order/list?userID=" + UserInfo.getInstance().getUserId();
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JsBridge(this), "root");
		webView.setWebViewClient(new OrderWebViewClient());
		// The binder sets a chrome client of its own, so it goes first and the client below,
		// which answers the page's file requests, takes its place.
		WebViewProgressBinder.bindProgressBar(webView,progressBar);
		webView.setWebChromeClient(new WebChromeClient(){
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				filePathCallback = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent,"File Chooser"), REQUEST_CODE_FILE_CHOOSER);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
										String acceptType) {
				openFileChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
										String acceptType, String capture) {
				openFileChooser(uploadMsg);
			}

			// For Android5.0+
			@Override
			@TargetApi(21)
			public boolean onShowFileChooser(WebView webView,
											 ValueCallback<Uri[]> filePathCallback,
											 FileChooserParams fileChooserParams) {
				// An earlier request that is still pending is answered with null first, so that
				// page is not left waiting when a new chooser opens.
				if (filePathCallbacks != null) {
					filePathCallbacks.onReceiveValue(null);
					filePathCallbacks = null;
				}
				filePathCallbacks = filePathCallback;
				Intent intent = fileChooserParams.createIntent();
				try {
					startActivityForResult(intent,REQUEST_CODE_FILE_CHOOSER_LOLLIPOP);
				} catch (ActivityNotFoundException e) {
					// With no app to pick a file, the callback is dropped and false tells the
					// WebView the request was not handled.
					filePathCallbacks = null;
					return false;
				}
				return true;
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the callback that matches this platform's chooser is answered. A cancelled or empty
		// result reaches the page as null, and the field is cleared so a later chooser starts
		// fresh and onPause may reload again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (requestCode == REQUEST_CODE_FILE_CHOOSER_LOLLIPOP) {
				if (null == filePathCallbacks)
					return;
				filePathCallbacks.onReceiveValue(WebChromeClient.FileChooserParams
						.parseResult(resultCode, data));
				filePathCallbacks = null;
			}
		} else {
			if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
				if (null == filePathCallback)
					return;
				Uri result = data == null || resultCode != RESULT_OK ? null
						: data.getData();
				filePathCallback.onReceiveValue(result);
				filePathCallback = null;
			}
		}
	}
	public class JsBridge {
		Context context;

		JsBridge(Context c) {
			context = c;
		}
		/**
		 * Input without "=" is treated as a goods id and opens details with Type "1". Otherwise
		 * the text before "=" is the goods id, and Qishu is everything from the third character
		 * after "=". For example, "17=abc42" gives GoodsId "17" and Qishu "42" and opens with Type
		 * "0". Either way this screen finishes after starting the details screen.
		 */
		@JavascriptInterface
		public void hybridProtocol(String goods) {
			if(goods.indexOf("=") == -1){
			Intent intent = new Intent();
			intent.putExtra("GoodsId",goods);
			intent.putExtra("Type","1");
			intent.setClass(DuobaoRecordActivity.this,ProductDetailsActivity1.class);
			startActivity(intent);
			finish();
			}else{
				String goodsId = goods.substring(0,goods.indexOf("="));
				String qishu = goods.substring(goods.indexOf("=")+3,goods.length());
				Intent intent = new Intent();
				intent.putExtra("GoodsId",goodsId);
				intent.putExtra("Type","0");
				intent.putExtra("Qishu",qishu);
				intent.setClass(DuobaoRecordActivity.this,ProductDetailsActivity1.class);
				startActivity(intent);
				finish();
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
		// While a file chooser is open the page keeps waiting for its answer, so it is not reloaded.
		if (filePathCallback == null && filePathCallbacks == null) {
			webView.loadUrl(url);
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!CommonUtils.isFastClick()) {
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
	public class OrderWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Same-server http and https links load in this WebView. Any other URL is offered to
			// outside apps as a browsable view intent, and when no app can open it the link is
			// ignored after the trace is printed. Returning true in every case means the WebView
			// never navigates on its own.
			if (isAppPage(url)) {
				view.loadUrl(url);
				return true;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		}

		private boolean isAppPage(String target) {
			if (target == null) {
				return false;
			}
			Uri uri = Uri.parse(target);
			String scheme = uri.getScheme();
			String host = uri.getHost();
			if (host == null || scheme == null
					|| !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
				return false;
			}
			String baseHost = Uri.parse(AppConstants.httpBaseUrl).getHost();
			String secureHost = Uri.parse(AppConstants.httpsBaseUrl).getHost();
			return host.equalsIgnoreCase(baseHost) || host.equalsIgnoreCase(secureHost);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}
}
