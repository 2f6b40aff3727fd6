/*
 * Closes the activity on a rightward fling that starts near the left edge. onCreate builds a
 * GestureDetector, and dispatchTouchEvent feeds it every touch before normal dispatch, so onFling
 * can call finish. setStatusBarTint passes a color resource on to BaseActivity's
 * setStatusBarColor.
 */
package com.dorvalin.base;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 可右滑关闭的Activity：从屏幕左侧向右快速滑动时关闭当前页面
 */
public class SwipeBackActivity extends BaseActivity {

    private GestureDetector swipeDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The platform may pass a null start event, and with no start point there is no
                // distance to measure.
                if (e1 == null) {
                    return false;
                }
                int width = getResources().getDisplayMetrics().widthPixels;
                float dx = e2.getX() - e1.getX();
                // 起点在屏幕左侧三分之一，向右滑过四分之一屏宽，且以水平方向为主
                if (e1.getX() < width / 3 && dx > width / 4 && dx > 2 * Math.abs(e2.getY() - e1.getY())) {
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only watches, and its result is ignored. The event still reaches the views,
        // so a closing fling is also delivered to whatever is under the finger.
        swipeDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置状态栏颜色（子类可改写）
     */
    public void setStatusBarTint(@ColorRes int colorId) {
        setStatusBarColor(colorId);
    }
}
