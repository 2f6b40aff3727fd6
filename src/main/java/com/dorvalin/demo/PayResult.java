/*
 * Wraps a raw payment result string. parse must run before getResultStatus, which returns null
 * until a status is found.
 */
package com.dorvalin.demo;

/**
 * 支付宝支付结果，原始字符串形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String rawResult;
	private String resultStatus;

	public PayResult(String rawResult) {
		this.rawResult = rawResult;
	}

	/**
	 * 取出 resultStatus={...} 花括号中的状态码
	 */
	public void parse() {
		String key = "resultStatus={";
		int start = rawResult.indexOf(key);
		if (start >= 0) {
			start += key.length();
			// Takes the text from just after the key up to the next closing brace, so
			// resultStatus={9000};memo={} gives 9000. When the key is absent, resultStatus keeps
			// its previous value.
			resultStatus = rawResult.substring(start, rawResult.indexOf("}", start));
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
