/*
 * Wraps one named, app-private SharedPreferences file with typed getters and a string setter.
 * Writes go through apply, so they are saved to disk in the background while reads see the new
 * value in memory at once.
 */
package com.dorreno.commontools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * description：SharedPreferences的封装类
 */
public class PrefsHelper {
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    /**
     * name is the preferences file name. The file is private to the app.
     */
    public PrefsHelper(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putString(String key, String value) {
        // A new editor is taken for each write; the field keeps only the most recent one.
        editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
