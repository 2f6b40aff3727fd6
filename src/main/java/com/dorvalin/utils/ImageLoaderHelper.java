package com.dorvalin.utils;

import android.graphics.Bitmap;

import com.dorvalin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * ImageLoader的显示配置
 */
public class ImageLoaderHelper {
	private static DisplayImageOptions displayOptions;

	/**
	 * 内存和磁盘缓存，加载中、空地址和失败时显示默认图
	 */
	public static DisplayImageOptions getDisplayOptions() {
		if (displayOptions == null) {
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_icon)
					.showImageForEmptyUri(R.drawable.default_icon)
					.showImageOnFail(R.drawable.default_icon)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return displayOptions;
	}
}
