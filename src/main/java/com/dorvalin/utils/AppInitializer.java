/*
 * Exposes one shared instance, created eagerly. Its init receives a context and the application
 * but does no work.
 */
package com.dorvalin.utils;

import android.content.Context;

import com.dorvalin.base.BaseAplication;

/**
 * 应用启动时的初始化入口，由BaseAplication.onCreate调用。
 * 其余初始化都在BaseAplication.onCreate中完成，树中没有依赖这里设置内容的代码，所以这里什么都不做。
 */
public class AppInitializer {
	private static AppInitializer instance = new AppInitializer();

	public static AppInitializer getInstance() {
		return instance;
	}

	public void init(Context context, BaseAplication app) {
	}
}
