package com.dorreno.commonui.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dorreno.commonui.R;
import com.dorreno.commonui.ads.SplashAdActivity;
import com.dorreno.commonui.base.WebViewActivity;
import com.dorreno.commonui.modules.lockPattern.LockPatternActivity;

/**
 * The example app's launch screen: shows the splash ad, then opens the main page. It has no
 * resources of its own: the framework's two-line item is the placeholder (first line) and the
 * skip text (second line), and the library's body frame holds the ad.
 */
public class ExampleSplashActivity extends SplashAdActivity {

    @Override
    protected int getContentLayoutId() {
        return android.R.layout.simple_list_item_2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSplashAd();
    }

    @Override
    public void onADPresent() {
        super.onADPresent();
        // Keeps the skip text above the ad.
        ((View) findViewById(getSkipTextId()).getParent()).bringToFront();
    }

    @Override
    protected int getPlaceholderViewId() {
        return android.R.id.text1;
    }

    @Override
    protected int getAdContainerId() {
        return R.id.body;
    }

    @Override
    protected int getSkipTextId() {
        return android.R.id.text2;
    }

    @Override
    protected boolean shouldGoToLogin() {
        return false;
    }

    @Override
    protected Class<? extends Activity> getLoginClass() {
        return LockPatternActivity.class;
    }

    @Override
    protected Class<? extends Activity> getMainClass() {
        return WebViewActivity.class;
    }
}
