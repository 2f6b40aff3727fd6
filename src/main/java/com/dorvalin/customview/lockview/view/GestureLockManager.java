/*
 * Stores and removes a single pattern string under one key in the private gesture_lock preferences
 * file.
 */
package com.dorvalin.customview.lockview.view;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the gesture lock pattern (the dot indexes in drawing order) in SharedPreferences.
 */
public class GestureLockManager {

    private static final String KEY_PATTERN = "lock_pattern";
    private final SharedPreferences prefs;

    public GestureLockManager(Context context) {
        prefs = context.getSharedPreferences("gesture_lock", Context.MODE_PRIVATE);
    }

    public void saveLockPattern(String pattern) {
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        prefs.edit().putString(KEY_PATTERN, pattern).commit();
    }

    public void clearLockPattern() {
        prefs.edit().remove(KEY_PATTERN).commit();
    }
}
