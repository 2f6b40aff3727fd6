/*
 * Robolectric tests cover application start, the tab host with its login gate, back-to-exit and
 * the status bar, reaching the main screen through HomeTest.main and HomeTest.tap. shown() finds
 * the single visible fragment in the tab container, and color() reads a tab's text color to tell
 * the selected tab (#ff7b22) from the others (#9fa0a0).
 */
package com.dorvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.dorvalin.activity.HomepageWebviewQuestion;
import com.dorvalin.activity.LoginActivity;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.fragment.HomePageFragment;
import com.dorvalin.fragment.MyPageFragment;
import com.dorvalin.fragment.pk.PKFragment;
import com.dorvalin.utils.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** S2-S5: the application's start, the tab host with its login gate, back to exit, the status bar. */
public class MainTest extends AppTest {
    static Fragment shown(MainActivity m) {
        Fragment s = null;
        // The assertNull fails if two non-hidden fragments share the container, so every caller
        // also checks that switching tabs hides the previous one.
        for (Fragment f : m.getFragmentManager().getFragments()) if (f.getId() == R.id.fg_home_fragment && !f.isHidden()) { assertNull(s); s = f; }
        return s;
    }

    static int color(MainActivity m, int id) { return ((RadioButton) m.findViewById(id)).getCurrentTextColor(); }

    @Test
    public void applicationStartInitialisesAndReadsBackTheLogin() {
        BaseAplication app = BaseAplication.getInstance();
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(720, AppConstants.screenWidth); // screen size, which sizes the dialogs
        assertEquals(1280, AppConstants.screenHeight);
        assertFalse(app.isLoggedIn());
        // Running onCreate again with the stored islogin set to "true" must restore the logged-in
        // state from preferences.
        new PreferenceUtils().putString("local_shared_file", "islogin", "true");
        app.onCreate(); // the next start of the process
        assertTrue(app.isLoggedIn());
    }

    @Test
    public void tabsAskALoggedOutUserToLogInAndKeepTheHomeTab() throws Exception {
        MainActivity m = HomeTest.main(null);
        // Each gated tab starts LoginActivity, while the home tab stays checked, colored as
        // selected and shown.
        for (int tab : new int[]{R.id.rb_pk_button, R.id.rb_order_button, R.id.rb_my_button}) {
            HomeTest.tap(m.findViewById(tab));
            Intent login = shadowOf(m).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertTrue(((RadioButton) m.findViewById(R.id.rb_home_page)).isChecked());
            assertFalse(((RadioButton) m.findViewById(tab)).isChecked());
            assertEquals(Color.parseColor("#ff7b22"), color(m, R.id.rb_home_page));
            assertTrue(shown(m) instanceof HomePageFragment);
        }
    }

    @Test
    public void tabsOpenForALoggedInUserAndLogoutReturnsToAFreshHome() throws Exception {
        MainActivity m = HomeTest.main("1002");
        HomePageFragment home = (HomePageFragment) shown(m);
        HomeTest.tap(m.findViewById(R.id.rb_pk_button));
        settle(200);
        assertTrue(shown(m) instanceof PKFragment);
        assertEquals(Color.parseColor("#ff7b22"), color(m, R.id.rb_pk_button));
        assertEquals(Color.parseColor("#9fa0a0"), color(m, R.id.rb_home_page));
        HomeTest.tap(m.findViewById(R.id.rb_my_button));
        settle(200);
        assertTrue(shown(m) instanceof MyPageFragment);
        HomeTest.tap(m.findViewById(R.id.ll_account_intro_exit));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(200);
        assertTrue(shown(m) instanceof HomePageFragment);
        assertNotSame(home, shown(m));
        assertTrue(((RadioButton) m.findViewById(R.id.rb_home_page)).isChecked());
        assertFalse(BaseAplication.getInstance().isLoggedIn());
        assertTrue(waitFor(() -> shown(m).getView().findViewById(R.id.rl_unlogin_redpacket).getVisibility() == View.VISIBLE));
    }

    @Test
    public void secondBackPressWithinTwoSecondsExits() throws Exception {
        MainActivity m = HomeTest.main(null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and shows a toast. After 2100 ms the window has passed, so
        // the next press only restarts it, and a press right after that exits, as TestApp.exited
        // records.
        assertTrue(m.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        settle(2100);
        m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(TestApp.exited);
        m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(TestApp.exited);
    }

    @Test
    public void statusBarIsTranslucentAndTintedOnTheScreens() throws Exception {
        MainActivity m = HomeTest.main(null);
        assertTrue((m.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        HomeTest.tap(m.findViewById(R.id.rl_home_information_4));
        HomepageWebviewQuestion faq = (HomepageWebviewQuestion) next(m);
        assertTrue((faq.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        ViewGroup decor = (ViewGroup) faq.getWindow().getDecorView();
        boolean tinted = false;
        // Any visible direct child of the decor view with a text_yellow ColorDrawable background
        // counts as the status bar tint.
        for (int i = 0; i < decor.getChildCount(); i++) {
            View v = decor.getChildAt(i);
            tinted |= v.getVisibility() == View.VISIBLE && v.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) v.getBackground()).getColor() == faq.getResources().getColor(R.color.text_yellow);
        }
        assertTrue(tinted);
    }
}
