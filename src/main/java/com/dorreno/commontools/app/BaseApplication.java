/*
 * Application base that publishes itself as a static instance in onCreate and owns a WeakHandler
 * whose messages come back to onMessage. Subclasses override onMessage, onExit and getLogLevel.
 * The instance is null before onCreate and after onTerminate.
 */
package com.dorreno.commontools.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.dorreno.commontools.handler.WeakHandler;

import java.lang.ref.WeakReference;

public abstract class BaseApplication extends Application implements WeakHandler.MessageListener {

    /**
     * Set in onCreate and cleared in onTerminate; MainThread reaches the application through it.
     */
    protected static BaseApplication instance;
    private WeakReference<Activity> currentActivity = null;
    private WeakHandler         handler;

    public static BaseApplication getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }


    @Override
    public void onMessage(Message msg) {

    }

    public void onExit() {

    }

    public void setCurrentActivity(Activity activity) {
        if (activity != null) {
            // Held weakly, so remembering the activity does not keep it from being collected; a
            // null argument clears it.
            currentActivity = new WeakReference<>(activity);
        } else {
            currentActivity = null;
        }

    }

    /**
     * The package's version code, or 0 when the package manager does not know it.
     */
    public int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public int getLogLevel() {
        return 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The handler takes the Looper of the thread running onCreate, the main thread, so
        // runnables posted to it run there.
        handler = new WeakHandler(this);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        onExit();
        instance = null;
        System.exit(0);
    }
}
