/*
 * Turns back presses into a two-press exit: the first press stores its time and shows a toast, and
 * a second press within 2000 ms calls exitApp.
 */
package com.dorvalin.utils;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dorvalin.base.BaseAplication;

/**
 * 再按一次返回键退出程序（2秒内）
 */
public class ExitHelper {
	private Activity activity;
	private BaseAplication app;
	private long lastBackTime = 0;

	public ExitHelper(Activity activity, BaseAplication app) {
		this.activity = activity;
		this.app = app;
	}

	/**
	 * 返回键：第一次提示，2秒内第二次退出程序。返回true表示已处理
	 */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		long now = System.currentTimeMillis();
		// Because lastBackTime starts at 0, the first press only warns. Presses at t and t+1500
		// exit; at t and t+2500 the second press warns again and restarts the window.
		if (now - lastBackTime > 2000) {
			lastBackTime = now;
			Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		} else {
			app.exitApp();
		}
		return true;
	}
}
