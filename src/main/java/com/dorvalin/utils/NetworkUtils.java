package com.dorvalin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;

import com.dorvalin.base.BaseAplication;
import com.dorvalin.beans.UserInfo;

/**
 * 网络状态与WebView的Cookie
 */
public class NetworkUtils {

	/**
	 * 当前是否有可用网络
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) BaseAplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 加载网页前，把当前用户id写入该url的Cookie
	 */
	public static void syncCookie(Context context, String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, "userID=" + UserInfo.getInstance().getUserId());
		cookieManager.flush();
	}
}
