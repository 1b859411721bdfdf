/*
 * Lazily creates one app-wide PrefsHelper over the "UserSharedPreferences" file, using the
 * application from MainThread, and reads a few app settings from it. getPrefs hands out the same
 * helper for any other keys.
 */
package com.dorreno.commontools.utils;

import android.content.Context;

import com.dorreno.commontools.app.MainThread;

/**
 * description： 把应用内一些常用的持久性数据存储管理起来
 */
public class UserPrefs {
    /**
     * 单例模式，双重检查
     */
    private volatile static UserPrefs instance = null;
    private PrefsHelper prefs;


    private UserPrefs(Context context) {
        prefs = new PrefsHelper(context, "UserSharedPreferences");
    }

    public static UserPrefs getInstance() {
        if (instance == null) {
            synchronized (UserPrefs.class) {
                if (instance == null) {
                    instance = new UserPrefs(MainThread.getApplication());

                }
            }

        }
        return instance;
    }

    public PrefsHelper getPrefs() {
        return prefs;
    }

    /**
     * ShowPublicize 中保存的值是否等于应用当前的版本号
     */
    public boolean isPublicizeHidden() {
        // Example: storing version code 12 hides the item until the app updates to 13. With
        // nothing stored, 0 is compared against the version code.
        return prefs.getInt("ShowPublicize", 0) == MainThread.getApplication().getVersionCode();
    }

    /**
     * 获取字体缩放级别,默认中
     */
    public int getFontSizeSetting() {
        // A missing value reads as 1, the level that FontScaler treats as unscaled.
        return prefs.getInt("KEY_FONT_SIZE", 1);
    }

}
