package com.dorvalin.utils;

import android.widget.TextView;

import com.dorvalin.base.BaseAplication;

/**
 * 给文字设置应用的默认字体（BaseAplication.defaultTypeface，未设置时不改变）
 */
public class TextStyleHelper {
	private static TextStyleHelper instance = new TextStyleHelper();

	public static TextStyleHelper getInstance() {
		return instance;
	}

	public void applyStyle(TextView... views) {
		if (BaseAplication.defaultTypeface == null) {
			return;
		}
		for (TextView view : views) {
			view.setTypeface(BaseAplication.defaultTypeface);
		}
	}
}
