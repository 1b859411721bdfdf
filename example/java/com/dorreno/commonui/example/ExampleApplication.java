package com.dorreno.commonui.example;

import android.app.Activity;

import com.dorreno.commontools.app.BaseApplication;
import com.dorreno.commonui.modules.lockPattern.LockPatternCallback;
import com.dorreno.commonui.modules.lockPattern.PatternUtils;

/**
 * The example app's Application: the library's base, as an app joins it.
 */
public class ExampleApplication extends BaseApplication implements LockPatternCallback {

    /**
     * 忘记手势密码：清除已保存的图案并关闭页面 / forgetting clears the saved pattern and closes the page.
     */
    @Override
    public void onForgetPattern(Activity activity) {
        PatternUtils.clearSavedPattern();
        activity.finish();
    }
}
