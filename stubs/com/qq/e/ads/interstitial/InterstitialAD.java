// Stand-in for the ad service's interstitial ad, which is not rebuilt here. With an app id and a
// position id loadAD reports onADReceive, and show() opens a blank dialog that destory() closes.
// An empty id gives onNoAD.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class InterstitialAD {
    private final Activity activity;
    private final boolean hasIds;
    private AbstractInterstitialADListener listener;
    private Dialog dialog;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        hasIds = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(posId);
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (hasIds) {
                    listener.onADReceive();
                } else {
                    listener.onNoAD(5004);
                }
            }
        });
    }

    public void show() {
        dialog = new Dialog(activity);
        dialog.setContentView(new View(activity));
        dialog.show();
    }

    public void destory() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
