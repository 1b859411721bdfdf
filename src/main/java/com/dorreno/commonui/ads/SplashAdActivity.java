/*
 * Base activity for a splash screen that shows an SDK splash ad, then redirects through
 * scheduleRedirect once the ad fails or ends. Subclasses supply the ids of the ad container, skip
 * text and placeholder. They must call loadSplashAd after onCreate has found those views. The
 * splashShown flag is cleared in onPause and set in onResume. A dismissal that comes while the
 * activity is paused therefore waits for the return before redirecting.
 */
package com.dorreno.commonui.ads;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorreno.commonui.R;
import com.dorreno.commonui.base.RedirectActivity;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

/**
 * description：广点通闪屏广告基类，广告结束后重定向到目标页面。
 */
@SuppressWarnings("WeakerAccess")
public abstract class SplashAdActivity extends RedirectActivity implements SplashADListener {

    private TextView skipText;
    private ViewGroup adContainer;
    /**
     * 广告展示前的占位视图，广告出现后隐藏
     */
    private View placeholderView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adContainer = (ViewGroup) findViewById(getAdContainerId());
        skipText = (TextView) findViewById(getSkipTextId());

        placeholderView = findViewById(getPlaceholderViewId());

    }

    /**
     * 占位视图的id
     */
    protected abstract int getPlaceholderViewId();

    /**
     * 广告容器的id
     */
    protected abstract int getAdContainerId();

    /**
     * TextView的Id，跳过广告的id
     */
    protected abstract int getSkipTextId();

    /**
     * 初始化并加载广告
     */
    protected void loadSplashAd() {
        // Passing this as the listener sends all ad callbacks to the methods below; the SDK object
        // is not kept.
        new SplashAD(this, adContainer, skipText, getString(R.string.gdt_app_id), getString(R.string.gdt_posid_splash), this, 0);
    }

    /**
     * 广告显示回调
     */
    @Override
    public void onADPresent() {
        placeholderView.setVisibility(View.GONE);
    }

    @Override
    public void onNoAD(int errorCode) {
        // Redirects at once when no ad is available, without going through the splashShown check.
        scheduleRedirect(0);
    }

    /**
     * 用户点击广告时的回调接口
     */
    @Override
    public void onADClicked() {
    }

    /**
     * 广告结束回调
     */
    @Override
    public void onADDismissed() {
        finishSplash();
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // Rounds the remaining time to whole seconds; for example, 2600 ms shows 3.
        skipText.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
    }

    private boolean splashShown = false;

    @Override
    protected void onPause() {
        super.onPause();
        splashShown = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (splashShown) {
            // 如果之前已经展示过一次广告了，直接跳过
            finishSplash();
        }
        splashShown = true;
    }

    /**
     * 直接跳转
     */
    private void finishSplash() {
        // Redirects only while resumed. Example: the ad is clicked and the activity pauses,
        // leaving the flag false. The ad is then dismissed, which sets it true. On the user's
        // return, onResume sees true and redirects.
        if (splashShown) {
            scheduleRedirect(0);
        } else {
            splashShown = true;
        }
    }

}
