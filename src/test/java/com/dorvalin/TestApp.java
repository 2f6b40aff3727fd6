package com.dorvalin;

import com.dorvalin.base.BaseAplication;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.utils.PreferenceUtils;
import com.dorvalin.utils.ToastUtils;

import org.robolectric.util.ReflectionHelpers;

/**
 * The manifest's application class without its two System.exit calls, which would end the test JVM:
 * Robolectric calls onTerminate after every test (a device never does), and exitApp ends the process.
 * Each test is a new process to the app: the singletons made for the previous test's application go.
 */
public class TestApp extends BaseAplication {
    public static boolean exited;

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(PreferenceUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(UserInfo.class, "userInfo", null);
        ReflectionHelpers.setStaticField(ToastUtils.class, "toast", null);
        exited = false;
        super.onCreate();
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void exitApp() {
        exited = true;
    }
}
