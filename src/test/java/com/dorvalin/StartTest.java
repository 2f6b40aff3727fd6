/*
 * Runs two launches in one test: the first goes splash, guide, main screen; the second, which
 * keeps the stored state of the first, must go straight from the splash to MainActivity.
 */
package com.dorvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorvalin.activity.GuidancePageActivity;

import org.junit.Test;

/** S1: the splash opens the guide on the first launch, the main screen on later ones. */
public class StartTest extends AppTest {
    @Test
    public void firstLaunchShowsTheGuideAndLaterLaunchesTheMainScreen() throws Exception {
        Activity splash = launch();
        advance(2000);
        Activity guide = next(splash);
        assertTrue(guide instanceof GuidancePageActivity);
        View enter = guide.findViewById(R.id.ib_guidance_page);
        // The enter button starts hidden and shows only after the pager is moved to item 3; the
        // 100 ms advance lets that change reach the button before visibility is checked.
        assertEquals(View.GONE, enter.getVisibility());
        ((ViewPager) guide.findViewById(R.id.vp_welcome_page_top)).setCurrentItem(3);
        advance(100);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertTrue(next(guide) instanceof MainActivity);
        // Entering the main screen must also finish the guide, so that back does not return to it.
        assertTrue(guide.isFinishing());

        Activity again = launch();
        advance(2000);
        assertTrue(next(again) instanceof MainActivity);
    }
}
