package com.dorvalin.utils;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebViewProgressBinder {
	
	/**
	 * 关联ProgressBar到webView上
	 * 
	 * @param wv
	 *            webView
	 * @param webPb
	 *            ProgressBar
	 * 
	 * */
	public static void bindProgressBar( WebView wv ,final ProgressBar webPb ) {
		if (wv == null || webPb == null)
			return;
		
		wv.setWebChromeClient( new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view , int newProgress) {
				if (newProgress == 100) {
					webPb.setVisibility( View.GONE );
					DialogUtils.dismissProcessDialog();
				} else {
					if (View.INVISIBLE == webPb.getVisibility() || View.GONE == webPb.getVisibility()) {
						webPb.setVisibility( View.VISIBLE );
					}
					webPb.setProgress( newProgress );
				}
				super.onProgressChanged( view , newProgress );
			}
		} );
	}
}
