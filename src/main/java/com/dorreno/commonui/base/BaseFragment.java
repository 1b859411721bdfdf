/*
 * Base fragment that borrows the host BaseActivity's title bar and reports page start and end to
 * analytics. Subclasses get onPageShow and onPageHide hooks tied to resume and pause. On destroy
 * it dismisses its loading dialog and cancels the thread pool tasks registered for it.
 */
package com.dorreno.commonui.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

import com.dorreno.commontools.thread.ThreadPool;
import com.dorreno.commonui.widget.EmptyDialog;

public abstract class BaseFragment extends Fragment
{
    protected TitleBar titleBar;
    /**
     * Set in onAttach; null before the fragment is attached.
     */
    protected Activity hostActivity = null;
    private boolean resumed = false;
    private EmptyDialog loadingDialog = null;

    public void onPageShow()
    {
    }

    public void onPageHide()
    {
    }

    /**
     * Called when the hosting activity is finishing.
     */
    public void onActivityFinishing()
    {
    }

    /**
     * 注销事件注册
     */
    protected void unregisterEventBus()
    {
        // Cancels the ThreadPool tasks keyed by this fragment; a subclass that overrides this
        // should call super to keep that behaviour.
        ThreadPool.getInstance().cancelTasks(this, true);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        hostActivity = activity;
        if (activity instanceof BaseActivity)
        {
            // titleBar stays null when the host is not a BaseActivity.
            titleBar = ((BaseActivity) activity).titleBar;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        // resumed holds from this resume to the next pause; onPageHide fires only while it does.
        resumed = true;
        onPageShow();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        if (resumed)
        {
            onPageHide();
            resumed = false;
        }
    }

    @Override
    public void onDestroy()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        unregisterEventBus();
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }
}
