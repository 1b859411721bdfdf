/*
 * Abstract handler that holds its target weakly and passes each message with the target to
 * dispatchMessage, skipping the message once the target has been collected.
 */
package com.dorreno.commontools.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakRefHandler<T> extends Handler {
    private final WeakReference<T> ref;

    public WeakRefHandler(T ref) {
        this.ref = new WeakReference<T>(ref);
    }

    protected abstract void dispatchMessage(T ref, Message msg);

    @Override
    public void handleMessage(Message msg) {
        T t = ref.get();
        if (t != null) {
            dispatchMessage(t, msg);
        }
    }
}
