/*
 * Keeps one Toast and reuses it, so a new message replaces the text of the toast already on screen
 * rather than queuing another.
 */
package com.dorvalin.utils;

import android.widget.Toast;

import com.dorvalin.base.BaseAplication;

/**
 * 弹出提示
 *
 */
public class ToastUtils {
	private static Toast toast;

	public static void showToast( String msg )
	{
		if ( toast == null )
		{
			toast = Toast.makeText( BaseAplication.getInstance().getCurrentActivity(), msg ,
					Toast.LENGTH_SHORT );
		}
		else
		{
			toast.setText( msg );
			toast.setDuration( Toast.LENGTH_SHORT );
		}
		toast.show();
	}
}
