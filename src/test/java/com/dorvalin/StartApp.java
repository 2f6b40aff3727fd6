/*
 * Prints the backend's base URL, launches the app and advances 2000 ms to reach the screen the
 * splash started, then lets it settle for 3000 ms before printing its class, visible texts and the
 * path of the screenshot file named "start".
 */
package com.dorvalin;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app from the manifest's launcher under Robolectric, against
 * the backend replacement, past the splash, then prints the screen showing with its texts and writes a PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        System.out.println("backend replacement at " + server.baseUrl());
        Activity splash = launch();
        advance(2000);
        Activity screen = next(splash);
        settle(3000);
        System.out.println("showing: " + screen.getClass().getName());
        System.out.println("texts: " + visibleTexts(screen.getWindow().getDecorView()));
        System.out.println("picture: " + screenshot(screen, "start").getAbsolutePath());
    }
}
