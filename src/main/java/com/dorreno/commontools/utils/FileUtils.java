/*
 * Picks a cache directory for the app, preferring external storage and falling back to internal
 * storage. getNamedCacheDir builds on getDiskCacheDir with external storage preferred.
 * getDiskCacheDir uses the private getExternalCacheDir helper, which creates a missing directory
 * and drops a .nomedia marker in it.
 */
package com.dorreno.commontools.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * description：文件工具类
 */
public class FileUtils {
    /**
     * Returns null when the context has no external cache directory or it cannot be created; the
     * .nomedia file is written only for a newly made directory, and a failure to write it is
     * ignored.
     */
    private static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            return null;
        }
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            } else {
                try {
                    new File(dir, ".nomedia").createNewFile();
                } catch (IOException e) {
                    // ignore;
                }
            }

        }
        return dir;
    }

    /**
     * 获取SD卡或应用的缓存目录
     *
     * @param context 上下文
     * @param dirName 目录名
     * @return 目录已存在或创建成功时返回该目录，否则返回基础缓存目录
     */
    public static File getNamedCacheDir(Context context, String dirName) {
        File baseCacheDir = getDiskCacheDir(context, true);
        File dir = new File(baseCacheDir, dirName);
        // If the subdirectory cannot be made, callers get the base cache directory instead, so the
        // returned path does not always end in dirName.
        if (dir.exists() || dir.mkdir()) {
            return dir;
        } else {
            return baseCacheDir;
        }
    }

    @TargetApi(9)
    public static File getDiskCacheDir(Context context, boolean external) {
        File cacheDir = null;
        // 判断SD卡是否可用
        String state = "";
        // If the state lookup throws, state never matches MEDIA_MOUNTED, so only the non-removable
        // check can still select external storage.
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            // ignore;
        }
        if (external) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // On API 9 and later, non-removable external storage is used even when it is not
                // mounted; earlier versions need the mounted state.
                if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
                    cacheDir = getExternalCacheDir(context);
                }
            } else {
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    cacheDir = getExternalCacheDir(context);
                }
            }
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null) {
            // As a last resort, builds the conventional internal cache path from the package name
            // without checking that it exists.
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            cacheDir = new File(cacheDirPath);
        }
        return cacheDir;
    }
}
