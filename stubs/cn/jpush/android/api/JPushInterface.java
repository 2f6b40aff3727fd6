// Stand-in for the JPush push SDK's JPushInterface (push service, not rebuilt): the calls this app
// makes, doing nothing.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Every call here does nothing, unlike JPush's.
 */
public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
