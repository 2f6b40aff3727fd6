/*
 * Base activity that the app's screens extend: on creation it tints the status bar and registers
 * itself with BaseAplication, both in the activity list and as the current activity. onResume sets
 * it as current again, and onDestroy takes it off the list. Two static flags, shared by all
 * activities, track the gesture or password unlock, and onStop resets them once the app has left
 * the foreground. Umeng analytics sessions open in onResume and close in onPause.
 */
package com.dorvalin.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.dorvalin.R;
import com.dorvalin.utils.ForegroundUtils;
import com.dorvalin.utils.CommonUtils;

/**
 * 所有Activity的基类
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Static, so one value is shared by every activity; onStop clears it when the app is found out
     * of the foreground.
     */
    public static boolean sUnlocked = false;// 是否刚刚输入了正确的手势或密码
    public static boolean sNeedLockCheck = true;// 回到前台是否需要判断是否需要输入手势或密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸状态栏：设置状态栏为透明色
        setStatusBarColor(R.color.transparent);
        // 将该Activity添加到集合中
        BaseAplication.getInstance().addActivity(this);
        BaseAplication.getInstance().setCurrentActivity(this);
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorId
     */
    public void setStatusBarColor(@ColorRes int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上版本
            setTranslucentStatusBar(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(colorId);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatusBar(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Bitwise OR sets only the translucent-status bit and keeps the other window flags;
            // the else branch clears just that bit with AND-NOT.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on every resume because returning from another activity must make this one
        // current again; onCreate alone would leave the last created activity as current.
        BaseAplication.getInstance().setCurrentActivity(this); //当前Actvity
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // 从集合中移除
        BaseAplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a stop that leaves the app out of the foreground, as ForegroundUtils reports,
        // resets both flags, so that on the next return the lock check applies again.
        if (!ForegroundUtils.isAppOnForeground(this)) {  // 应用不在前台时重置解锁状态
            BaseActivity.sUnlocked = false;
            BaseActivity.sNeedLockCheck = true;
        }
    }

    /**
     * 调整标题栏高度（4.4以下）
     */
    public void adjustTitleHeight(LinearLayout titleLayout) {
        if (CommonUtils.isEmpty(titleLayout)) {
            return;
        }
        // 如果当前版本不是4.4以上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
            // getDimension gives pixels as a float and the cast truncates, e.g. 48.75 becomes 48;
            // the layout must already have layout params or getLayoutParams returns null.
            layoutParams.height = (int) getResources().getDimension(R.dimen.low_title_height);    // 给titleLayout设置高度
            titleLayout.setLayoutParams(layoutParams);
        }
    }
}
