/*
 * Queries the active network through a lazily cached ConnectivityManager and reduces it either to
 * a coarse type code or to a connected flag. Both public methods swallow exceptions from
 * getActiveNetworkInfo and treat them like having no network. They log such an exception only when
 * debug logging was on at class load.
 */
package com.dorreno.commontools.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dorreno.commontools.config.DebugConfig;

/**
 * description：网络状态
 */
public class NetworkUtils {
    private static ConnectivityManager connectivityManager;
    /**
     * Copied once when the class is initialised, so turning DebugConfig.debugEnabled on later does
     * not enable logging here.
     */
    private static final boolean debugLogging = DebugConfig.debugEnabled;

    public static int getNetworkType(Context context) {
        // Results are 1 for Wi-Fi, WiMAX or Ethernet, and 4 for mobile and most other types. The
        // result is -1 for no manager, no active network, MMS or Bluetooth.
        int networkType = -1;
        ConnectivityManager cm = getConnectivityManager(context);
        if (cm != null) {
            NetworkInfo info = null;
            try {
                info = cm.getActiveNetworkInfo();
            } catch (Exception e) {
                if (debugLogging) {
                    Log.w("NetworkUtils", "failed to get active networkinfo: " + e);
                }
            }
            // Uses the active network's type without checking whether it is actually connected.
            if (info != null) {
                int type = info.getType();
                if (type != ConnectivityManager.TYPE_WIFI && type != ConnectivityManager.TYPE_WIMAX && type != ConnectivityManager.TYPE_ETHERNET) {
                    if (type == ConnectivityManager.TYPE_MOBILE) {
                        networkType = 4;
                    } else if (type != ConnectivityManager.TYPE_MOBILE_MMS && type != ConnectivityManager.TYPE_BLUETOOTH) {
                        networkType = 4;
                    }
                } else {
                    networkType = 1;
                }
            }
        }

        return networkType;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        ConnectivityManager cm = getConnectivityManager(context);
        if (cm != null) {
            NetworkInfo info = null;
            try {
                info = cm.getActiveNetworkInfo();
            } catch (Exception e) {
                if (debugLogging) {
                    Log.w("NetworkUtils", "failed to get active networkinfo: " + e);
                }
            }
            // Requires the network to be connected, not just to exist, unlike getNetworkType.
            if (info != null && info.isConnected()) {
                connected = true;
            }
        }
        return connected;
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        // The manager obtained from the first caller's context is kept in a static field for all
        // later calls, whatever context they pass.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }
}
