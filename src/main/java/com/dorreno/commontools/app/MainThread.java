/*
 * Static helpers that reach the application singleton and post work, toasts included, onto its
 * handler, so the work runs on the thread that created that handler.
 */
package com.dorreno.commontools.app;

import android.widget.Toast;

import com.dorreno.commontools.utils.ToastUtils;

public class MainThread {

    public static BaseApplication getApplication() {
        return BaseApplication.getInstance();
    }


    public static void showShortMessage(final int id) {
        showMessage(id, Toast.LENGTH_SHORT);
    }


    public static void showMessage(final int id, final int duration) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showHtmlToast(getApplication(), id, duration);
            }
        });
    }

    /**
     * BaseApplication.onCreate must have run first: before that getInstance returns null and this
     * call throws.
     */
    public static void postToMain(Runnable r) {
        BaseApplication.getInstance().getHandler().post(r);
    }


    public static void postToMainDelayed(Runnable r, long delay) {
        BaseApplication.getInstance().getHandler().postDelayed(r, delay);
    }
}
