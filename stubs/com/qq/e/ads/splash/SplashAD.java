// Stand-in for the ad service's splash ad, which is not rebuilt here. With an app id and a
// position id it puts a blank ad view into the container, counts down a few seconds with
// onADTick and then dismisses; a click on the skip view dismisses at once. An empty id gives
// onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class SplashAD {
    private static final long SHOW_MILLIS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashADListener listener;
    private long left = SHOW_MILLIS;
    private boolean dismissed;

    public SplashAD(Activity activity, final ViewGroup container, View skipContainer, String appId,
                    String posId, final SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(5004);
                }
            });
            return;
        }
        final View ad = new View(activity);
        ad.setBackgroundColor(Color.LTGRAY);
        skipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.onADPresent();
                tick();
            }
        });
    }

    private void tick() {
        if (dismissed) {
            return;
        }
        if (left <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(left);
        left -= 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
