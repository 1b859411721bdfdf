/*
 * Handler that forwards each message to a listener it holds only weakly, so the handler does not
 * keep the listener alive; after the listener is collected, messages are dropped.
 */
package com.dorreno.commontools.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler{

    private WeakReference<MessageListener> listener;

    public WeakHandler(MessageListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener wr = listener.get();
        if (wr != null) {
            wr.onMessage(msg);
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
