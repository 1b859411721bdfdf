/*
 * Wraps the ad SDK's interstitial ad, taking the app id from resources and turning show into
 * load-then-show.
 */
package com.dorreno.commonui.ads;

import android.app.Activity;

import com.dorreno.commonui.R;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

/**
 * description：插屏广告封装
 */
public class InterstitialAdHelper extends InterstitialAD {
    public InterstitialAdHelper(Activity activity, String posId) {
        super(activity, activity.getString(R.string.gdt_app_id), posId);
    }


    public void destroyAd() {
        // Releases the SDK ad through its destory method.
        this.destory();
    }

    @Override
    public void show() {
        // Each call replaces any earlier listener with one that calls the superclass show once an
        // ad arrives. A failed load is ignored, so nothing appears.
        setADListener(new AbstractInterstitialADListener() {

            @Override
            public void onNoAD(int errorCode) {
            }

            @Override
            public void onADReceive() {
                // 广告加载完成后真正展示
                InterstitialAdHelper.super.show();
            }
        });
        loadAD();
    }
}
