package com.dorvalin;

import com.dorvalin.base.BaseAplication;

/**
 * The manifest's application class without its two System.exit calls, which would end the test JVM:
 * Robolectric calls onTerminate after every test (a device never does), and exitApp ends the process.
 */
public class TestApp extends BaseAplication {
    public static boolean exited;

    @Override
    public void onTerminate() {
    }

    @Override
    public void exitApp() {
        exited = true;
    }
}
