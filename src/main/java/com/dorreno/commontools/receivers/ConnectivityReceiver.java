/*
 * Tracks whether the device has an active connection and reports changes to a listener as connect
 * and disconnect events. The two-argument constructor registers the receiver for connectivity
 * broadcasts and reports the current state at once. Later broadcasts arrive through onReceive.
 * Both paths share lastType, where -1 means disconnected and any value of zero or more is the
 * connected type, so the listener hears only about a change between the two states and not about
 * every broadcast.
 */
package com.dorreno.commontools.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.dorreno.commontools.utils.NetworkUtils;
import com.dorreno.commontools.config.DebugConfig;

public class ConnectivityReceiver extends BroadcastReceiver {
    private Context context;
    private ConnectivityManager connectivityManager;
    /**
     * -1 means no known connection; a value of zero or more is the reported network type and means
     * connected.
     */
    private int lastType = -1;
    private ConnectivityListener listener;

    /**
     * Leaves context, manager and listener null; onReceive still runs safely because it checks the
     * listener, but dispatchState is never called on this path.
     */
    public ConnectivityReceiver() {
        super();
    }

    public ConnectivityReceiver(Context context, ConnectivityListener listener) {
        this.context = context;
        this.listener = listener;

        connectivityManager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration comes before the first state check, so a change that lands afterwards is
        // still seen by onReceive.
        context.registerReceiver(this, filter);

        // Seeds lastType from the active network so that later broadcasts are compared against the
        // real starting state.
        dispatchState();
    }

    @SuppressWarnings("SpellCheckingInspection")
    private void dispatchState() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as disconnected here, so a lastType of -1
        // stays as it is.
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            if (lastType < 0) {
                lastType = info.getType();
                if (listener != null) {
                    listener.onConnected(lastType);
                }
            }
        } else if (lastType >= 0) {
            lastType = -1;
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (DebugConfig.debugEnabled) {
            Log.d("ConnectivityReceiver", "onReceive");
        }
        // A disconnect is reported only when the receiver was connected and the broadcast flags no
        // connectivity; a broadcast without the extra is read as connected.
        if (lastType >= 0 && intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            lastType = -1;
            if (listener != null) {
                listener.onDisconnected();
            }
        } else if (lastType < 0 && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            // From API 17 the type comes from the broadcast extra. If the extra is missing,
            // lastType stays -1 while onConnected(-1) still fires, so the next connected broadcast
            // reports again. Earlier versions use NetworkUtils codes, which are 1, 4 or -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                lastType = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, -1);
            } else {
                lastType = NetworkUtils.getNetworkType(context);
            }
            if (listener != null) {
                listener.onConnected(lastType);
            }
        }
    }

    public interface ConnectivityListener {
        void onConnected(int type);

        void onDisconnected();
    }
}
