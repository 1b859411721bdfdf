/*
 * Tests the BaseActivity family: content placed under a title bar, one live instance per activity
 * class, animated starts, and cleanup on destroy. It also covers CommonFragmentActivity hosting a
 * fragment named in its intent, and WebViewActivity's loading, title and finish broadcast. Small
 * subclasses defined here supply a layout, record fragment callbacks and override URL handling.
 * Each test builds them with Robolectric's activity controller to drive the lifecycle step by
 * step.
 */
package com.dorreno.commonui.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorreno.commontools.thread.ThreadPool;
import com.dorreno.commonui.R;
import com.dorreno.commonui.example.ExampleRunner;
import com.dorreno.commonui.widget.EmptyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(ExampleRunner.class)
public class BaseActivityTest {

    public static class PageActivity extends BaseActivity {
        @Override
        protected int getContentLayoutId() {
            // A framework layout whose root is a TextView with id text1, which lets the test find
            // the content view.
            return android.R.layout.simple_list_item_1;
        }
    }

    /**
     * Counts show and hide calls and flags finishing, so the host activity's lifecycle can be
     * checked.
     */
    public static class PageFragment extends BaseFragment {
        boolean finishing;
        int shows;
        int hides;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(getActivity());
        }

        @Override
        public void onActivityFinishing() {
            finishing = true;
        }

        @Override
        public void onPageShow() {
            shows++;
        }

        @Override
        public void onPageHide() {
            hides++;
        }
    }

    /**
     * Implementing UrlOverrideListener lets WebViewActivity ask it about each URL; only URLs
     * ending in /app are taken over.
     */
    public static class OverridingWebActivity extends WebViewActivity implements UrlOverrideListener {
        @Override
        public boolean shouldOverrideUrl(WebView webView, String url) {
            return url.endsWith("/app");
        }
    }

    @Test
    public void contentSitsUnderTheBarWhoseBackAndTitleWork() {
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.text1);
        // The inflated layout sits directly inside the body container under the bar.
        assertSame(activity.findViewById(R.id.body), content.getParent());

        activity.setTitle("标题");
        assertEquals("标题", ((android.widget.TextView) activity.findViewById(R.id.title)).getText().toString());
        // The left title button finishes the activity.
        activity.findViewById(R.id.titleLeft).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondInstanceFinishesTheFirstAndAnimatedStartSlides() {
        PageActivity first = Robolectric.buildActivity(PageActivity.class).setup().get();
        PageActivity second = Robolectric.buildActivity(PageActivity.class).setup().get();
        // Creating a second PageActivity finishes the first, which is still alive.
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());

        second.startActivityWithAnim(new Intent(second, PageActivity.class));
        // startActivityWithAnim marks the intent with extra.has_anim and sets the slide-right-in
        // enter transition.
        assertTrue(shadowOf(second).getNextStartedActivity().getBooleanExtra("extra.has_anim", false));
        assertEquals(R.anim.app_slide_right_in, shadowOf(second).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void destroyCancelsItsPoolTasksAndDismissesItsDialog() throws Exception {
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        EmptyDialog dialog = new EmptyDialog(controller.get()) {};
        // Assigned to loadingDialog, which the assertion at the end shows is dismissed on destroy.
        controller.get().loadingDialog = dialog;
        dialog.show();
        final CountDownLatch gate = new CountDownLatch(1);
        // Blocks a pool thread until the gate opens after destroy.
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
        }, 0);
        final AtomicBoolean ran = new AtomicBoolean();
        // Submitted with the activity; once the activity is destroyed, this task must never run.
        ThreadPool.getInstance().submitDefault(new Runnable() {
            @Override
            public void run() {
                ran.set(true);
            }
        }, controller.get());
        controller.pause().stop().destroy();
        gate.countDown();
        // A task submitted after destroy. Once it has run, earlier work has had its turn, yet the
        // activity's task must still not have run.
        final CountDownLatch done = new CountDownLatch(1);
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        }, 9);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(ran.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fragmentPageGetsExtrasHearsShowHideAndFinish() {
        Intent intent = new Intent().putExtra("extra.fragcls", PageFragment.class).putExtra("extra.title", "页面");
        ActivityController<CommonFragmentActivity> controller =
                Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup();
        CommonFragmentActivity activity = controller.get();
        PageFragment fragment = (PageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Intent extras reach the fragment as its arguments.
        assertEquals("页面", fragment.getArguments().getString("extra.title"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_bar).getVisibility());
        // One show on the first resume; pause then hides and resume shows again.
        assertEquals(1, fragment.shows);
        controller.pause();
        assertEquals(1, fragment.hides);
        controller.resume();
        assertEquals(2, fragment.shows);
        // finish notifies the fragment through onActivityFinishing.
        activity.finish();
        assertTrue(fragment.finishing);

        // Without a title extra the title bar is hidden; the fragment class extra stays in the
        // reused intent.
        intent.removeExtra("extra.title");
        activity = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.title_bar).getVisibility());
    }

    @Test
    public void webPageLoadsTakesTitleAndClosesOnBroadcast() {
        // extra.webtitle makes the page's own title replace the title bar text.
        Intent intent = new Intent().putExtra("extra.url", "http://localhost/page").putExtra("extra.webtitle", true);
        OverridingWebActivity activity = Robolectric.buildActivity(OverridingWebActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://localhost/page", shadow.getLastLoadedUrl());

        shadow.getWebChromeClient().onReceivedTitle(webView, "网页");
        assertEquals("网页", ((android.widget.TextView) activity.findViewById(R.id.title)).getText().toString());
        // URL loading is decided by the activity's shouldOverrideUrl.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost/app"));
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost/web"));

        // LocalBroadcastManager delivers through the main looper, so the looper is idled before
        // the check.
        LocalBroadcastManager.getInstance(activity.getApplication()).sendBroadcast(new Intent(WebViewActivity.webViewFinishAction));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
