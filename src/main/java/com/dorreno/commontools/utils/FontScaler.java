/*
 * Keeps one app-wide font scale, derived from the font size level stored in UserPrefs, and pushes
 * it into the application's resource configuration. The singleton is built lazily from
 * MainThread's application and reads the stored level once, at construction. Later changes to the
 * stored level therefore do not reach this instance. applyIfEnabled skips the write for level 1,
 * which is unscaled.
 */
package com.dorreno.commontools.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dorreno.commontools.app.MainThread;

/**
 * description：字体缩放管理
 */
public class FontScaler {
    /**
     * 单例模式，双重检查
     */
    private volatile static FontScaler instance = null;
    private Context context;
    private int fontSizeLevel;
    private boolean enabled;
    private float fontScale;

    private FontScaler(Context context) {
        this.context = context;
        setFontSizeLevel(UserPrefs.getInstance().getFontSizeSetting());
    }

    public static FontScaler getInstance() {
        if (instance == null) {
            synchronized (FontScaler.class) {
                if (instance == null) {
                    instance = new FontScaler(MainThread.getApplication());
                }
            }

        }
        return instance;
    }

    /**
     * 设置字体缩放级别
     */
    private void setFontSizeLevel(int fontSizeLevel) {
        this.fontSizeLevel = fontSizeLevel;
        // Level 1 is the unscaled default, so only other levels turn the scaler on. An
        // out-of-range level such as 7 is still enabled but gets a scale of 1.
        this.enabled = this.fontSizeLevel != 1;
        this.fontScale = computeFontScale();

    }

    private float computeFontScale() {
        float fontScale;
        switch (fontSizeLevel) {
            // Maps levels 0 to 3 to scales 0.875, 1, 1.15 and 1.25; any other level falls back to
            // 1.
            case 0:
                fontScale = 0.875f;
                break;
            case 1:
                fontScale = 1;
                break;
            case 2:
                fontScale = 1.15f;
                break;
            case 3:
                fontScale = 1.25f;
                break;
            default:
                fontScale = 1;
        }
        return fontScale;
    }

    /**
     * 字体设置不为中就应用设置
     */
    public void applyIfEnabled() {

        if (enabled) {
            applyFontScale();
        }
    }


    /**
     * 把字体缩放比例应用到资源配置
     */
    public void applyFontScale() {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        // Changes the shared Configuration of the application resources in place, then writes it
        // back together with the current display metrics.
        config.fontScale = fontScale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
