/*
 * Builds the splash activity in Robolectric and advances the paused main looper one simulated
 * second at a time, printing the skip text each time. Then it reads the intent the splash started,
 * builds that activity from the same intent and prints its visible view tree.
 */
package com.dorreno.commonui.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Starts the example app in Robolectric: the splash runs through its ad, and this prints where it
 * redirected and what that screen shows. Run it with the README's start command.
 */
@RunWith(ExampleRunner.class)
public class ExampleStart {

    @Test
    public void start() {
        ExampleSplashActivity splash = Robolectric.buildActivity(ExampleSplashActivity.class).setup().get();
        // Stops as soon as the splash finishes; ten simulated seconds bound the loop if it never
        // does.
        for (int second = 0; second < 10 && !splash.isFinishing(); second++) {
            System.out.println("splash: " + ((TextView) splash.findViewById(android.R.id.text2)).getText());
            // The main looper's clock moves only when idled, so each step runs the posts that fall
            // due within that second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("redirected to: " + next.getComponent().getClassName());
        // The class name from the intent is loaded so Robolectric can build and set up that
        // activity with the intent itself, extras included.
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        System.out.println("screen shows:");
        print(screen.getWindow().getDecorView(), "  ");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView adds its text in quotes after the class name, e.g. TextView "skip".
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of children is indented two more spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
