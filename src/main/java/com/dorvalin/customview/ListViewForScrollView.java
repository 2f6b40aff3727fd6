/*
 * Adds no behaviour of its own: it inherits MyScrollListView's full-height measuring, so the two
 * classes can be used interchangeably in layouts.
 */
package com.dorvalin.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView that measures all its rows inside a ScrollView (the same view as MyScrollListView).
 */
public class ListViewForScrollView extends MyScrollListView {

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
