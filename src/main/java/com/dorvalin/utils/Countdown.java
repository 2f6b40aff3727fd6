/*
 * Computes the milliseconds between two date-time strings that share one fixed format.
 */
package com.dorvalin.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 倒计时
 */
public class Countdown {

	public static class CountdownTimeCalculator {

		/**
		 * 两个"yyyy-MM-dd HH:mm:ss"时间之差（target - now，毫秒），无法解析时为0
		 */
		public static long getTimeDifference(String now, String target) {
			// A new formatter is made per call, as SimpleDateFormat is not thread-safe. Same-day
			// times 12:00:00 and 12:01:30 give 90000, and a target earlier than now gives a
			// negative value.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			try {
				return format.parse(target).getTime() - format.parse(now).getTime();
			} catch (Exception e) {
				return 0;
			}
		}
	}
}
