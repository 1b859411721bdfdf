/*
 * Launch screen that waits for the delay set by scheduleRedirect, then opens either the login or
 * the main activity, passes on the incoming "extra.from" value and finishes itself. Subclasses
 * choose the two targets and the login rule. The title bar is hidden, and the back and home keys
 * are ignored while it waits. The delayed message goes through a WeakHandler and is removed on
 * destroy, so no redirect fires after the screen is gone.
 */
package com.dorreno.commonui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.dorreno.commontools.handler.WeakHandler;
import com.dorreno.commontools.utils.UserPrefs;
import com.dorreno.commonui.router.IntentRouter;

/**
 * 用来处理APP启动重定向的操作
 */
public abstract class RedirectActivity extends BaseActivity implements
    WeakHandler.MessageListener
{
    private static final int MSG_START_REDIRECT = 0;
    /**
     * -1 when the intent lacks "extra.from"; stays 0 if there is no intent.
     */
    private int fromSource;
    public Handler handler = new WeakHandler(this);

    /**
     * 计划去跳转下一个页面
     */
    protected void scheduleRedirect(long delay)
    {
        handler.sendEmptyMessageDelayed(MSG_START_REDIRECT, delay);
    }

    @Override
    public void onMessage(Message msg)
    {
        Intent intent;
        switch (msg.what)
        {
        case MSG_START_REDIRECT:
            // Login is chosen only when shouldGoToLogin is true and isPublicizeHidden is false;
            // every other case opens the main class.
            if (shouldGoToLogin() && !UserPrefs.getInstance().isPublicizeHidden())
            {
                intent = new Intent(this, getLoginClass());
            }
            else
            {
                intent = new Intent(this, getMainClass());
            }
            intent.putExtra("extra.from", fromSource);
            IntentRouter.startIntent(this, intent);
            finish();
            break;
        }
    }

    @Override
    protected boolean showTitleBar()
    {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null)
        {
            fromSource = intent.getIntExtra("extra.from", -1);
        }
    }

    @Override
    protected void onDestroy()
    {
        handler.removeMessages(MSG_START_REDIRECT);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes the key, so the user cannot leave before the redirect.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 是否需要跳转到登陆页面
     */
    protected abstract boolean shouldGoToLogin();

    /**
     * 获取应用的登陆Class
     */
    protected abstract Class<? extends Activity> getLoginClass();

    /**
     * 获取应用的主页面Class
     */
    protected abstract Class<? extends Activity> getMainClass();
}
