package com.dorreno.commonui.modules.lockPattern;

import android.app.Activity;

/**
 * Implemented by the Application to show the "forget pattern" link in LockPatternActivity.
 */
public interface LockPatternCallback {
    /**
     * 用户点击了“忘记手势密码” / the user tapped the forget link on the given activity.
     */
    void onForgetPattern(Activity activity);
}
