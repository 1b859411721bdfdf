/*
 * Holds two global, mutable logging switches that other classes read directly as static fields.
 */
package com.dorreno.commontools.config;

@SuppressWarnings("WeakerAccess")
public class DebugConfig {
    /**
     * 是否输出调试日志
     */
    public static boolean debugEnabled = false;
    /**
     * 是否打开日志
     */
    public static boolean logEnabled = true;
}
