/*
 * Runs posted tasks one at a time on a single background thread, which starts when the class first
 * loads.
 */
package com.dorreno.commontools.utils;

import android.os.Handler;
import android.os.HandlerThread;

public final class AsyncUtils {
    private static final HandlerThread thread;
    private static final Handler handler;

    static {
        thread = new HandlerThread("AsyncHandler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }


    /**
     * delayed is in milliseconds; tasks run in order of their due time.
     */
    public static void post(Runnable runnable, long delayed) {
        handler.postDelayed(runnable, delayed);
    }
}
