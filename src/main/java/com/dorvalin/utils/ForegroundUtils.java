/*
 * Scans the running process list for this package's process with foreground importance.
 */
package com.dorvalin.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

/**
 * 判断应用是否在前台
 */
public class ForegroundUtils {

	public static boolean isAppOnForeground(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		// A null list from getRunningAppProcesses is treated as not being in the foreground.
		if (processes == null) {
			return false;
		}
		for (RunningAppProcessInfo process : processes) {
			// The process name must equal the package name exactly, so the app's processes with
			// suffixed names are not counted.
			if (process.processName.equals(context.getPackageName())
					&& process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
