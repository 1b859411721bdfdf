// Stand-in for the ad service's splash listener: the callbacks the library implements.
package com.qq.e.ads.splash;

public interface SplashADListener {
    void onADPresent();

    void onNoAD(int errorCode);

    void onADClicked();

    void onADDismissed();

    void onADTick(long millisUntilFinished);
}
