/*
 * Robolectric tests of WindowDialog, built from a head, a content and a foot layout id, and of
 * AdBanner as a holder for an ad view. Each test gets a freshly set-up Activity to own the dialog.
 */
package com.dorreno.commonui.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorreno.commonui.R;
import com.dorreno.commonui.ads.AdBanner;
import com.dorreno.commonui.example.ExampleRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(ExampleRunner.class)
public class WindowDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void partsByIdAndButtonsCloseWhenTheirListenerSaysSo() {
        // The head, content and foot layouts are inflated into the dialog, so their views are
        // found by id through the dialog.
        WindowDialog dialog = new WindowDialog(activity, R.layout.common_window_head_left,
                R.layout.window_update_progress, R.layout.common_window_foot_two_button);
        dialog.setTitle(R.string.window_title_app_downloading);
        assertEquals("正在下载", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertNotNull(dialog.findViewById(R.id.update_progress));
        final int[] clicks = {0};
        // The listener returns false on the first click and true from the second click on; the
        // asserts below show that only true closes the dialog.
        dialog.setOkButton(R.string.window_btn_bg_download, new WindowDialog.OnButtonClickListener() {
            @Override
            public boolean onClick(View v) {
                return ++clicks[0] > 1;
            }
        });
        dialog.show();
        View ok = dialog.findViewById(R.id.btn_ok);
        assertEquals("后台下载", ((TextView) ok).getText().toString());
        ok.performClick();
        assertTrue(dialog.isShowing());
        ok.performClick();
        assertFalse(dialog.isShowing());

        dialog.show();
        // No listener is set for cancel, and it still closes the dialog.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void zeroIdsHideTheirParts() {
        // An id of 0 leaves the head or content unfilled and gone.
        WindowDialog dialog = new WindowDialog(activity, 0, 0, R.layout.common_window_foot_one_button);
        assertEquals(View.GONE, dialog.findViewById(R.id.head).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.content).getVisibility());
        dialog.show();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adBannerFramesAnAdView() {
        // An attribute set with no attributes is enough to build the banner.
        AdBanner banner = new AdBanner(activity, Robolectric.buildAttributeSet().build());
        View ad = new View(activity);
        banner.addView(ad);
        assertSame(banner, ad.getParent());
    }
}
