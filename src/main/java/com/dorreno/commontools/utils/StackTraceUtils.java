package com.dorreno.commontools.utils;

import android.util.Log;

/**
 * description：调用栈工具类
 */
public class StackTraceUtils {
    /**
     * The calling thread's stack at this point, one frame a line.
     */
    public static String getStackTrace() {
        return Log.getStackTraceString(new Throwable());
    }
}
