/*
 * Declares a callback receiving a ScrollView with its new and previous scroll offsets.
 */
package com.dorvalin.scroll;

import android.widget.ScrollView;

public class ScrollListeners {
    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY);
    }
}
