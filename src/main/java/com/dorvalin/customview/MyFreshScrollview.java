/*
 * Forwards every scroll offset change to one OnScrollChangedListener and passes itself as the
 * source view. RefreshScrollviewLayout registers itself here to follow header visibility and
 * load-more.
 */
package com.dorvalin.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dorvalin.scroll.ScrollListeners;

/**
 * ScrollView that reports its scroll offsets to a ScrollListeners.OnScrollChangedListener.
 */
public class MyFreshScrollview extends ScrollView {

    /**
     * Holds a single listener: a second set call replaces the first, and null stops forwarding.
     */
    private ScrollListeners.OnScrollChangedListener listener;

    public MyFreshScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(ScrollListeners.OnScrollChangedListener l) {
        listener = l;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (listener != null) {
            listener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
