/*
 * Resets the app's static state before the base application's onCreate runs, so every test starts
 * as a fresh process would. It also neutralises the two lifecycle paths that would end the JVM,
 * and records every activity created. A test reads opened to close its screens at the end, and
 * reads exited to see whether the app asked to quit.
 */
package com.dorvalin;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.PreferenceUtils;
import com.dorvalin.utils.ToastUtils;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * The manifest's application class without its two System.exit calls, which would end the test JVM:
 * Robolectric calls onTerminate after every test (a device never does), and exitApp ends the process.
 * Each test is a new process to the app: the singletons made for the previous test's application go,
 * and so do the stand-ins' answers that an earlier test set.
 */
public class TestApp extends BaseAplication {
    /**
     * Set by exitApp in place of ending the process, and reset to false in every onCreate, so it
     * only reflects the current test.
     */
    public static boolean exited;
    /** The screens the app opened in this test, so that the test can close them at its end. */
    public static final List<Activity> opened = new ArrayList<>();
    /** AppConstants's shared state as a new process has it. */
    private static Map<Field, Object> constants;

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(PreferenceUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(UserInfo.class, "userInfo", null);
        ReflectionHelpers.setStaticField(ToastUtils.class, "toast", null);
        ReflectionHelpers.setStaticField(DialogUtils.class, "currentDialog", null);
        // A dialog timeout still pending from an earlier test is cancelled before the reference is
        // dropped; clearing the field alone would leave the timer free to fire into this test.
        Timer dialogTimeout = ReflectionHelpers.getStaticField(DialogUtils.class, "timeoutTimer");
        if (dialogTimeout != null) dialogTimeout.cancel();
        ReflectionHelpers.setStaticField(DialogUtils.class, "timeoutTimer", null);
        try {
            if (constants == null) {
                constants = new HashMap<>();
                for (Field f : AppConstants.class.getDeclaredFields())
                    if (f.getModifiers() == (Modifier.PUBLIC | Modifier.STATIC)) constants.put(f, f.get(null));
            }
            for (Map.Entry<Field, Object> c : constants.entrySet()) c.getKey().set(null, c.getValue());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        WXAPIFactory.lastReq = null;
        PayTask.answerPaid(false);
        exited = false;
        opened.clear();
        // Registered before super.onCreate. Only creation is recorded and nothing is removed on
        // destroy, so opened holds every activity made since this onCreate, including finished
        // ones.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { opened.add(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        super.onCreate();
    }

    /**
     * Left empty so that the base class's onTerminate, which Robolectric calls after each test,
     * never runs.
     */
    @Override
    public void onTerminate() {
    }

    @Override
    public void exitApp() {
        exited = true;
    }
}
