/*
 * Mirrors a WebView's load progress in a ProgressBar by installing a WebChromeClient, which
 * replaces any client set before.
 */
package com.dorvalin.utils;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebViewProgressBinder {
	
	/**
	 * 关联ProgressBar到webView上
	 * 
	 * @param webView
	 *            webView
	 * @param progressBar
	 *            ProgressBar
	 * 
	 * */
	public static void bindProgressBar( WebView webView ,final ProgressBar progressBar ) {
		// With either argument null nothing is installed.
		if (webView == null || progressBar == null)
			return;
		
		webView.setWebChromeClient( new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view , int newProgress) {
				// At 100 the bar is hidden and the shared progress dialog closed; any lower value
				// re-shows a hidden bar, so a later load starts it again.
				if (newProgress == 100) {
					progressBar.setVisibility( View.GONE );
					DialogUtils.dismissProcessDialog();
				} else {
					if (View.INVISIBLE == progressBar.getVisibility() || View.GONE == progressBar.getVisibility()) {
						progressBar.setVisibility( View.VISIBLE );
					}
					progressBar.setProgress( newProgress );
				}
				super.onProgressChanged( view , newProgress );
			}
		} );
	}
}
