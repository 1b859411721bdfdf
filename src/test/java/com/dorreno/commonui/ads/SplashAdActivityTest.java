/*
 * Drives the splash ad activities on Robolectric's paused main looper, advancing its clock to step
 * through the ad callbacks, the skip countdown and the redirect. The tests check where each splash
 * sends the user next: LockPatternActivity on the login route, WebViewActivity otherwise. They
 * also check which source extra travels along, and that a skip made while paused waits for
 * onResume. Finally, an interstitial dialog must appear only after its ad loads and close on
 * destroyAd.
 */
package com.dorreno.commonui.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorreno.commonui.base.WebViewActivity;
import com.dorreno.commonui.example.ExampleRunner;
import com.dorreno.commonui.example.ExampleSplashActivity;
import com.dorreno.commonui.modules.lockPattern.LockPatternActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(ExampleRunner.class)
public class SplashAdActivityTest {

    /**
     * Forces the login route, so a missing ad redirects to LockPatternActivity.
     */
    public static class LoginSplash extends ExampleSplashActivity {
        @Override
        protected boolean shouldGoToLogin() {
            return true;
        }
    }

    /**
     * Runs every main-looper task due within the given time, advancing the fake clock; 0 runs only
     * what is due now.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The intent the activity most recently started that has not yet been read, or null if none.
     */
    private static Intent redirectOf(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void noAdRedirectsAtOnceToLoginWithItsSourceAndBackIsSwallowed() {
        Intent launch = new Intent().putExtra("extra.from", 7);
        LoginSplash activity = Robolectric.buildActivity(LoginSplash.class, launch).setup().get();
        // Back is consumed during the splash and the activity stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        // The redirect is posted rather than immediate, so the looper must run before it can be
        // seen.
        activity.onNoAD(5004);
        idleFor(0);
        Intent next = redirectOf(activity);
        assertEquals(LockPatternActivity.class.getName(), next.getComponent().getClassName());
        // The launch intent's extra.from value is forwarded to the next screen.
        assertEquals(7, next.getIntExtra("extra.from", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashShowsAdCountsDownThenRedirects() {
        ExampleSplashActivity activity = Robolectric.buildActivity(ExampleSplashActivity.class).setup().get();
        TextView skip = (TextView) activity.findViewById(android.R.id.text2);
        // text1 is hidden while the skip text counts down from 3, one step per second.
        assertEquals(View.GONE, activity.findViewById(android.R.id.text1).getVisibility());
        assertEquals("点击跳过 3", skip.getText().toString());
        idleFor(1000);
        assertEquals("点击跳过 2", skip.getText().toString());
        assertNull(redirectOf(activity));
        // Three seconds in all: the countdown ends and the splash redirects to WebViewActivity.
        // With no extra.from in the launch, -1 is sent, which differs from the 0 default used in
        // the read.
        idleFor(2000);
        Intent next = redirectOf(activity);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(-1, next.getIntExtra("extra.from", 0));
    }

    @Test
    public void dismissalWhilePausedRedirectsOnResume() {
        ActivityController<ExampleSplashActivity> controller = Robolectric.buildActivity(ExampleSplashActivity.class).setup();
        ExampleSplashActivity activity = controller.get();
        controller.pause();
        // A skip made while paused does not redirect yet; the redirect waits until resume.
        activity.findViewById(android.R.id.text2).performClick();
        idleFor(10);
        assertNull(redirectOf(activity));
        controller.resume();
        idleFor(10);
        assertNotNull(redirectOf(activity));
    }

    @Test
    public void interstitialShowsOnlyOnceReceived() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ad loads on a posted task, so show() before the looper runs displays nothing.
        InterstitialAdHelper ad = new InterstitialAdHelper(activity, "1000000002");
        ad.show();
        assertNull(ShadowDialog.getLatestDialog());
        idleFor(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // destroyAd also dismisses the dialog that is showing.
        ad.destroyAd();
        assertFalse(dialog.isShowing());
    }
}
