/*
 * Covers FileUtils.getNamedCacheDir's choice of cache directory, and the preference singletons
 * UserPrefs and FontScaler backed by the "UserSharedPreferences" file. Tests write that file
 * directly through user and then read it back through the singletons. forgetSingletons runs before
 * and after each test, and once per round of the font loop, so each getInstance builds an object
 * that reads the current stored values.
 */
package com.dorreno.commontools.utils;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.dorreno.commonui.example.ExampleRunner;

@RunWith(ExampleRunner.class)
public class PrefsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file UserPrefs reads, as the round trip below shows, so writes here change what the
     * singletons see.
     */
    private final SharedPreferences user = app.getSharedPreferences("UserSharedPreferences", Context.MODE_PRIVATE);

    /** The singletons keep an earlier test's application; this test's must read their prefs anew. */
    @Before
    @After
    public void forgetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] {UserPrefs.class, FontScaler.class}) {
            // Each listed class must declare a static field named instance, or getDeclaredField
            // throws.
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            // A null target is allowed for a static field; nulling it makes the next getInstance
            // build a new object.
            instance.set(null, null);
        }
    }

    @Test
    public void namedCacheDirIsCreatedUnderTheCacheDir() {
        // With external storage mounted, the named directory is created under the external cache
        // dir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = FileUtils.getNamedCacheDir(app, "webview");
        assertTrue(dir.isDirectory());
        assertEquals(new File(app.getExternalCacheDir(), "webview"), dir);
        // A name containing a path separator gives back the external cache dir itself, not a
        // subdirectory.
        assertEquals(app.getExternalCacheDir(), FileUtils.getNamedCacheDir(app, "no/such"));
        // With external storage removed and removable, the internal cache dir is used instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
        assertEquals(new File(app.getCacheDir(), "webview"), FileUtils.getNamedCacheDir(app, "webview"));
    }

    @Test
    public void valuesWrittenAreReadBackAndFontLevelDefaultsToOne() {
        PrefsHelper prefs = UserPrefs.getInstance().getPrefs();
        prefs.putString("name", "值");
        // A fresh helper over the same file reads the value, so putString persists to the file and
        // not only to the helper.
        assertEquals("值", new PrefsHelper(app, "UserSharedPreferences").getString("name", null));
        assertEquals(7, prefs.getInt("missing", 7));
        // No font size was stored, so the level defaults to 1.
        assertEquals(1, UserPrefs.getInstance().getFontSizeSetting());
    }

    @Test
    public void publicizeIsHiddenOnlyAtCurrentVersionCode() {
        // Unset, 2 and 1 are tried in turn without resetting the singleton, so isPublicizeHidden
        // reads the stored value on each call; only 1 hides.
        assertFalse(UserPrefs.getInstance().isPublicizeHidden());
        user.edit().putInt("ShowPublicize", 2).commit();
        assertFalse(UserPrefs.getInstance().isPublicizeHidden());
        user.edit().putInt("ShowPublicize", 1).commit();
        assertTrue(UserPrefs.getInstance().isPublicizeHidden());
    }

    @Test
    public void fontLevelSetsResourcesFontScaleAndMiddleLevelLeavesIt() throws Exception {
        // Expected fontScale for levels 0 to 3, e.g. level 3 sets 1.25. Level 1 keeps the 0.5
        // preset below, showing that it leaves the scale untouched.
        float[] scales = {0.875f, 0.5f, 1.15f, 1.25f};
        for (int level = 0; level < scales.length; level++) {
            app.getResources().getConfiguration().fontScale = 0.5f;
            user.edit().putInt("KEY_FONT_SIZE", level).commit();
            // Drops the FontScaler built in the previous round so the new level is read.
            forgetSingletons();
            FontScaler.getInstance().applyIfEnabled();
            assertEquals(scales[level], app.getResources().getConfiguration().fontScale, 0);
        }
    }
}
