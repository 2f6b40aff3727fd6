/*
 * Base class for the app's Robolectric tests. Before each test it starts a fresh BackendServer and
 * points both of AppConstants' base URLs at it. After each test it stops the server, drains
 * pending main-looper work, destroys every activity TestApp recorded and cancels DialogUtils'
 * timeout timer. The static helpers drive the app as a user would: login writes what a login
 * leaves, and launch and next start activities from the manifest or from the last started intent.
 * waitFor and settle poll the main looper against real time, while advance moves its clock.
 * visibleTexts and screenshot read the screen.
 */
package com.dorvalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.PreferenceUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

/** Runs the app as Android would under Robolectric, against a fresh backend replacement per test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = TestApp.class)
public abstract class AppTest {
    /**
     * Set before every test; subclasses read its base URL and send their own requests to it.
     */
    protected BackendServer server;

    @Before
    public void pointAppAtBackend() {
        server = BackendServer.start();
        // Both addresses get the same server, so plain and secure requests from the app both reach
        // it.
        AppConstants.httpBaseUrl = AppConstants.httpsBaseUrl = server.baseUrl();
    }

    @After
    public void stopBackend() {
        server.stop();
        // Requests still under way answer now, inside this test, rather than in the next test's start.
        long end = System.currentTimeMillis() + 3000, quiet = System.currentTimeMillis();
        // The drain ends once the looper has stayed idle for 300 ms, or after 3 s in all. A looper
        // that keeps getting new work therefore stops the loop at the 3 s mark.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quiet < 300) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                // quiet restarts each time work is found, so the 300 ms count begins again after
                // every batch of answers.
                quiet = System.currentTimeMillis();
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (RuntimeException afterTheTest) {
                    // the screens of a finished test may no longer take an answer
                }
            }
            // The pause gives network threads time to post their answers before the next check.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // The screens close as the process ends, so that their timers post nothing into the next test.
        for (Activity a : TestApp.opened) {
            try {
                // Screens already destroyed are skipped, so onDestroy never runs twice on one
                // activity.
                if (!a.isDestroyed()) InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
            } catch (RuntimeException afterTheTest) {
                // a screen the test left half-made
            }
        }
        // The timer is a private static field of DialogUtils, read by reflection; left running, it
        // could fire into a later test.
        Timer dialogTimeout = ReflectionHelpers.getStaticField(DialogUtils.class, "timeoutTimer");
        if (dialogTimeout != null) dialogTimeout.cancel();
    }

    /** What a login leaves (LoginActivity): the user's id and login flag in the preferences, the app's flag, UserInfo. */
    public static void login(String id) {
        // The file names and keys must match what the app reads, or it treats the user as logged
        // out.
        PreferenceUtils p = PreferenceUtils.getInstance();
        p.putString("client_userId", "userID", id);
        p.putString("local_shared_file", "islogin", "true");
        BaseAplication.getInstance().setLoggedIn(true);
        UserInfo.getInstance().setUserId(id);
    }

    /** The main screen as a returning user reaches it: the splash, then the main screen. */
    public static MainActivity main() throws Exception {
        // The flag is committed before the splash is built, so the splash finds it on its first
        // read.
        RuntimeEnvironment.getApplication().getSharedPreferences("acount_login", Context.MODE_PRIVATE).edit().putInt("acountLogin", 1).commit();
        Activity splash = launch();
        // Splash work posted with a delay of up to 2 s runs now. next then builds whatever that
        // work started, and the cast fails if it is not MainActivity.
        advance(2000);
        return (MainActivity) next(splash);
    }

    /** Runs the main looper, letting network threads answer, until the condition holds or 10 s pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        // Polls every 20 ms and returns false after 10 s of real time rather than failing, so
        // callers wrap it in assertTrue.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return false;
    }

    /** Moves the app's clock on, running what falls due (the looper's time does not pass by itself). */
    public static void advance(long ms) {
        // Tasks that fall due within the span run in time order, and the looper's clock ends
        // exactly ms later.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Lets the looper and the network settle for a while of real time. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // A condition that only the passing time satisfies keeps waitFor running the looper until
        // ms of real time have passed.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** The launcher activity, resolved from the manifest and started as Android starts it. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching activity is taken; with no launcher activity in the manifest, get(0)
        // throws.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        // setup drives the activity through create, start and resume to visible, as a launch
        // would.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), main).setup().get();
    }

    /** Starts the activity that {@code from} asked for last, with its intent; null when it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so calling next twice starts two
        // different recorded intents.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Starts made through the application context are recorded on the application rather than
        // on the activity, so that queue is tried second.
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The texts a person sees on the screen. */
    public static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        // isShown also checks the ancestors, so a hidden subtree is skipped whole, children
        // included.
        if (!v.isShown()) return out;
        // Texts come in depth-first view order, and empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(visibleTexts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out is measured and laid out at 720 by 1280 pixels, so drawing has
        // a size.
        int w = root.getWidth() > 0 ? root.getWidth() : 720, h = root.getHeight() > 0 ? root.getHeight() : 1280;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates the folder on first
        // use.
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
