/*
 * Reads, writes and clears values in named SharedPreferences files through the application context
 * taken from BaseAplication. Each method reopens the file by name in MODE_PRIVATE, and writes go
 * through commit, which writes synchronously and reports success. Instances keep no per-file
 * state, so the lazily created shared instance and instances made with new behave alike.
 */
package com.dorvalin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dorvalin.base.BaseAplication;

/**
 * 操作Sharedpreferences
 */

public class PreferenceUtils {
	private Context context;
	private static PreferenceUtils instance = null;

	public static PreferenceUtils getInstance() {
		if (instance == null)
			instance = new PreferenceUtils();
		return instance;
	}

	public PreferenceUtils() {
		if (context == null)
			context = BaseAplication.getInstance();
	}
	

	/**
	 * 保存String
	 * 
	 * @param prefName
	 *            文件名
	 * @param key
	 *            字段
	 * @param value
	 *            值
	 * @return
	 */
	public boolean putString( String prefName ,String key ,String value){
		SharedPreferences.Editor editor = context.getSharedPreferences( prefName,
				context.MODE_PRIVATE ).edit();
		editor.putString( key , value );
		return editor.commit();
	}

	/**
	 * 获取String
	 * 
	 * @param prefName
	 *            文件名
	 * @param key
	 *            字段
	 * @param defaultValue
	 *            如果值不存在时 的返回的默认值
	 * @return
	 */
	public String getString( String prefName ,String key ,String defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences( prefName,
				context.MODE_PRIVATE );
		return sharedPreferences.getString( key , defaultValue );
	}
	/**
	 * 删除指定key：
	 * @return
	 */
	public boolean removeKey( String prefName ,String key){
		// false means either that the key was absent or that the commit failed; callers cannot
		// tell which.
		boolean delRet = false;
		SharedPreferences sharedPreferences = context.getSharedPreferences( prefName,
				context.MODE_PRIVATE );
		boolean isKeyExist = sharedPreferences.contains( key );
		if (isKeyExist) {
			Editor edit = sharedPreferences.edit();
			edit.remove( key );
			delRet = edit.commit();
			return delRet;
	
		}
		return delRet;
	}
	/**
	 * 清空指定表的数据
	 * @param prefName 文件名
	 * @return
	 */
	public boolean clearPreferences( String prefName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				prefName, context.MODE_PRIVATE);
		Editor edit = sharedPreferences.edit();
		// The commit result is not passed on; the method returns true in every case.
		edit.clear().commit();
		return true;
	}

}
