/*
 * Static helpers shared across the app: emptiness tests for strings, collections, maps and arrays,
 * text masking and number formatting, coloured text spans, click debouncing, punctuation
 * stripping, and salted password hashing. The methods keep no state of their own. The click checks
 * read and write AppConstants.lastClickTime, which isFastClick and isRapidClick share, and
 * setSelectedBackground reads AppConstants.hasPendingNotices. hashPassword and matchesPassword
 * must be used as a pair: the second parses the "salt:hash" text the first builds, and both go
 * through the same pbkdf2 settings.
 */
package com.dorvalin.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.constant.AppConstants;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 公用工具类
 *
 */
public class CommonUtils {
	/**
	 * 判断对象是否为空 对象为null、字符串"null"或内容为空时返回真
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isEmptyObject( Object value) {
		// The result starts true, so null and any object equal to the string "null" count as
		// empty; unlike isEmpty, the string "[]" is not treated as empty here.
		boolean result = true;
		if (value != null && !value.equals( "null" )) {
			if (value instanceof CharSequence) {
				result = ((CharSequence) value).length() == 0;
			} else if (value instanceof Collection) {
				result = ((Collection<?>) value).isEmpty();
			} else if (value instanceof Map) {
				result = ((Map<?,?>) value).isEmpty();
			} else if (value instanceof Object[]) {
				// An Object[] is empty only when every element is empty by isEmpty, so {null, "",
				// "[]"} gives true, and a zero-length array also gives true because the loop never
				// runs. Primitive arrays such as int[] fall to the last branch and count as
				// non-empty.
				result = true;
				Object[] o = (Object[]) value;
				for (int i = 0; i < o.length; i++) {
					if (!isEmpty( o[i] )) {
						result = false;
						break;
					}
				}
			} else {
				result = false;
			}
		}

		return result;
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmptyString( String str) {
		return (str == null || str.equals( "" ));
	}

	/**
	 * 判断对象是否为空 对象为null、字符串"null"、"[]"或内容为空时返回真
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isEmpty( Object value) {
		boolean result = false;
		// "null".equals(value) is written this way round so that the value's own equals is never
		// called; whitespace such as " " is not empty.
		if (value == null || "null".equals( value ) || "[]".equals( value )) {
			return true;
		}
		if (value instanceof CharSequence) {
			result = ((CharSequence) value).length() == 0;
		} else if (value instanceof Collection) {
			result = ((Collection<?>) value).isEmpty();
		} else if (value instanceof Map) {
			result = ((Map<?,?>) value).isEmpty();
		} else if (value instanceof Object[]) {
			result = true;
			Object[] o = (Object[]) value;
			for (int i = 0; i < o.length; i++) {
				if (!isEmpty( o[i] )) {
					result = false;
					break;
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 判断传入的所有字符串 都不为空
	 * 
	 * @param strs
	 * @return
	 */
	public static boolean allNotEmpty( String... strs) {
		// With no arguments the loop never runs and the result is true; the string "null" passes,
		// because only null and "" fail.
		for (String str : strs) {
			if (isEmptyString( str ))
				return false;
		}
		return true;
	}

	// 屏蔽字符串中间部分，只保留前3位和后4位
	public static String maskMiddle( String str) {
		StringBuffer newStr = null;
		// Keeps the first 3 and last 4 characters, e.g. "ABCDEFGHIJ" becomes "ABC****GHIJ"; null
		// becomes "-" and strings shorter than 7 come back unchanged. At exactly 7 characters
		// nothing is hidden: "ABCDEFG" becomes "ABC****DEFG".
		if (str == null) {
			str = "-";
		} else if (str.length() >= 7) {
			newStr = new StringBuffer( str.subSequence( 0 , 3 ) );
			newStr.append( "****" );
			newStr.append( str.substring( str.length() - 4 , str.length() ) );
			return newStr.toString();
		}
		return str;
	}

	public static DecimalFormat createDecimalFormat() {
		// Two fixed fraction digits, at least one integer digit and no grouping: 0.5 gives "0.50"
		// and 1234.567 gives "1234.57".
		return new DecimalFormat( "#0.00" );
	}

	public static SpannableString highlightText( String text, int begin ,
			int end, int color) {
		SpannableString ss = new SpannableString( text );
		ForegroundColorSpan colorSpan = new ForegroundColorSpan( color );
		// Colours the characters from begin up to but not including end; the range must lie within
		// text or setSpan throws IndexOutOfBoundsException.
		ss.setSpan( colorSpan , begin , end , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

		return ss;
	}
	public static SpannableString highlightTextWithSize(String text, int begin ,
			int end, int color , int textSize) {
		SpannableString ss = new SpannableString( text );
		ForegroundColorSpan colorSpan = new ForegroundColorSpan( color );
		ss.setSpan( colorSpan , begin , end , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		return ss;
	}
	/**
	 * 给点击条目设置背景
	 * 
	 * @param textView
	 */
	public static void setSelectedBackground( TextView textView) {
		if (!isEmpty( textView )) {
			if (AppConstants.hasPendingNotices) {
				textView
						.setBackgroundResource( R.drawable.home_info_img_seltct );
			} else {

				textView
						.setBackgroundResource( R.drawable.home_info_img_not_seltct );
			}
		}

	}

	public static String formatInt(int number) {
		String num = "";
		if (!isEmpty( number )) {
			DecimalFormat df = new DecimalFormat( ",###,###" );
			num = df.format( number );
		}
		return num;
	}

	public static SpannableString formatPercent( String rate) {
		SpannableString ss = null;
		float fraction = Float.parseFloat( rate );
		// Float.parseFloat throws NumberFormatException for text that is not a number. The
		// fraction is scaled to a percentage and "0%" is appended to its float text, e.g. "0.5"
		// becomes 50.0 and then "50.00%"; the span below sets only the final "%" to 17 dp.
		rate = fraction * 100 + "0%";
		ss = new SpannableString( rate );
		ss.setSpan( new AbsoluteSizeSpan( 17 , true ) , ss.length() - 1 ,
				ss.length() ,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		return ss;
	}

	public static String formatDecimal( double balance) {
		if (isEmpty( balance )) {
			return "";
		}
		// The pattern groups by three and keeps no fraction digits, rounding half to even, so
		// 1234567.8 gives "1,234,568" and 2258 gives "2,258"; formatAmount uses the same pattern.
		DecimalFormat df = new DecimalFormat( ",###,###" );
		return df.format( balance );
	}
	/**
	 * 格式化金额 如 2258 -> 2,258
	 * 
	 * @param balance
	 * @return
	 */
	public static String formatAmount( double balance) {
		if (isEmpty( balance ))
			return "";

		DecimalFormat df = new DecimalFormat( ",###,###" );

		return df.format( balance );
	}

	/**
	 * 检测是否在较小的间隔之内快速点击（多次点击间隔不超过500毫秒）
	 */
	public static boolean isFastClick() {
		long now = System.currentTimeMillis();
		// lastClickTime moves only when a click is accepted, so rejected clicks do not extend the
		// window; because isRapidClick shares the field, an accepted click in either method
		// restarts the window for both.
		if ((now - AppConstants.lastClickTime) > AppConstants.debounceDelayMillis) {
			AppConstants.lastClickTime = now;
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 检测是否在极短的间隔之内快速点击（多次点击间隔不超过200毫秒）
	 */
	public static boolean isRapidClick() {
		long now = System.currentTimeMillis();
		// Example: after a click accepted at t=1000 ms, one at 1150 is rejected (150 ≤ 200) and
		// leaves the time at 1000, and one at 1250 is accepted and stores 1250.
		if ((now - AppConstants.lastClickTime) > 200) {
			AppConstants.lastClickTime = now;
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 去除特殊字符并转为大写
	 *
	 * 去除以下类型的特殊字符： 英文标点符号 中文标点符号
	 *
	 * @param string 原始字符串
	 *
	 * @return 结果字符串
	 */
	public static String removeSpecialChars( String string) {
		// The class ends with a literal '-' and does not include '_', so "a-b_c!" becomes "AB_C";
		// toUpperCase uses the default locale, and a null string throws NullPointerException.
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&;*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f|-]";

		return string.replaceAll( regEx , "" ).toUpperCase();
	}

	/**
	 * 是否包含特殊字符
	 *
	 * @param string 原始字符串
	 *
	 * @return
	 */
	public static boolean containsSpecialChars( String string) {
		boolean found = false;

		if (string != null) {
			// Same class as in removeSpecialChars plus '_', so "user_1" counts as containing a
			// special character; find() succeeds on any single match in the trimmed text.
			String regEx = "[`~_!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&;*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f|-]";
			Pattern pat = Pattern.compile( regEx , Pattern.CASE_INSENSITIVE );
			Matcher matcher = pat.matcher( string.trim() );

			found = matcher.find();
		}

		return found;
	}

	/**
	 * 登录密码的加盐摘要（PBKDF2），本地只存它，不存明文
	 *
	 * @param password 密码
	 * @return "盐:摘要"，均为Base64
	 */
	public static String hashPassword( String password) {
		// A fresh 16-byte salt per call means hashing the same password twice gives different
		// strings; both parts are Base64 without line breaks, and Base64 never contains ':', so
		// the first colon always separates salt from digest.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes( salt );
		return Base64.encodeToString( salt , Base64.NO_WRAP ) + ":" + pbkdf2( password , salt );
	}

	/**
	 * 输入的密码是否与hashPassword保存的摘要相符
	 */
	public static boolean matchesPassword( String password, String stored) {
		// A null or empty stored value gives -1 and a leading colon gives 0, and colon > 0 rejects
		// both before any parsing; otherwise the salt before the colon is decoded, the password is
		// derived again with it, and the result is compared with the text after the colon.
		int colon = isEmptyString( stored ) ? -1 : stored.indexOf( ':' );
		try {
			return colon > 0 && stored.substring( colon + 1 ).equals(
					pbkdf2( password , Base64.decode( stored.substring( 0 , colon ) , Base64.NO_WRAP ) ) );
		} catch (IllegalArgumentException e) {
			return false;// 不是hashPassword存的值
		}
	}

	private static String pbkdf2( String password, byte[] salt) {
		try {
			// 10000 iterations producing 256 bits, i.e. 32 bytes and a 44-character Base64 string;
			// changing the algorithm, count or length makes every stored value stop matching.
			// Checked security exceptions are rethrown unchecked.
			byte[] hash = SecretKeyFactory.getInstance( "PBKDF2WithHmacSHA1" )
					.generateSecret( new PBEKeySpec( password.toCharArray() , salt , 10000 , 256 ) ).getEncoded();
			return Base64.encodeToString( hash , Base64.NO_WRAP );
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException( e );
		}
	}

}
