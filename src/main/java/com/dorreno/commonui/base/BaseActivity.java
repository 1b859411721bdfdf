/*
 * Base screen for the app's activities. It places the subclass layout inside a shared frame with a
 * title bar, keeps at most one live instance per activity name in a static cache, and reports
 * lifecycle changes to the application, analytics and font scaling. A caller opts into slide
 * transitions with startActivityWithAnim, which marks the intent so the started activity plays the
 * reverse slide when it finishes. On destroy it dismisses the loading dialog and cancels the HTTP
 * requests and thread pool tasks tied to it.
 */
package com.dorreno.commonui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import com.dorreno.commontools.app.BaseApplication;
import com.dorreno.commontools.http.HttpClient;
import com.dorreno.commontools.utils.FontScaler;
import com.dorreno.commontools.thread.ThreadPool;
import com.dorreno.commonui.R;
import com.dorreno.commonui.widget.EmptyDialog;

public abstract class BaseActivity extends FragmentActivity
{
    /**
     * Cache key. It stays null until findCachedInstance fills it with the class name, unless a
     * subclass sets it before onCreate.
     */
    protected String activityName;
    /**
     * Maps each activity name to its newest instance through a weak reference, so the cache does
     * not hold a destroyed activity.
     */
    private static final WeakHashMap<String, WeakReference<BaseActivity>> activityCache = new WeakHashMap<String, WeakReference<BaseActivity>>();
    protected TitleBar titleBar;
    /**
     * Read from the intent's "extra.has_anim" flag in onCreate; when true, finish plays the
     * slide-out animation.
     */
    private boolean hasTransitionAnim = false;
    protected EmptyDialog loadingDialog = null;

    private BaseActivity findCachedInstance()
    {
        if (activityName == null)
        {
            activityName = getClass().getName();
        }
        WeakReference<BaseActivity> ret = activityCache.get(activityName);
        return ret != null ? ret.get() : null;
    }

    public void startActivityWithAnim(Intent intent)
    {
        // The started activity reads this flag into hasTransitionAnim, so its finish reverses this
        // slide.
        intent.putExtra("extra.has_anim", true);
        startActivity(intent);
        overridePendingTransition(R.anim.app_slide_right_in, R.anim.app_slide_hold);
    }

    @Override
    public void finish()
    {
        super.finish();
        // overridePendingTransition must follow finish or startActivity to take effect, so it
        // comes after super.finish.
        if (hasTransitionAnim)
        {
            overridePendingTransition(R.anim.app_slide_hold, R.anim.app_slide_right_out);
        }
    }

    public void initTitleBar()
    {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Wires back handling into the title bar; subclasses return false from showTitleBar to
        // hide the bar instead.
        if (showTitleBar())
        {
            if (titleBar != null)
            {
                titleBar.setLeftClickListener(new TitleBar.BackClickListener()
                {
                    @Override
                    public void onBackClick()
                    {
                        onBack();
                    }
                });
            }
        }
        else
        {
            titleBar.setVisibility(View.GONE);
        }
    }

    protected boolean showTitleBar()
    {
        return true;
    }

    public void onBack()
    {
        finish();
    }

    /**
     * 初始化页面布局
     * 
     * @return 返回页面布局的资源ID
     */
    protected abstract int getContentLayoutId();

    /**
     * 注销事件注册
     */
    protected void unregisterEventBus()
    {
        ThreadPool.getInstance().cancelTasks(this, true);
    }

    @Override
    public void onBackPressed()
    {
        onBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The base frame goes in first, so R.id.body and R.id.title_bar exist before the subclass
        // layout and title bar setup use them.
        setContentView(R.layout.activity_base);
        int layoutId = getContentLayoutId();
        // A layout id of 0 or less means the subclass supplies no body.
        if (layoutId > 0)
        {
            View convertView = LayoutInflater.from(this).inflate(layoutId, null);
            ViewGroup body = (ViewGroup) findViewById(R.id.body);
            body.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        }
        initTitleBar();
        // An older live instance with the same name is finished, so the new one replaces it;
        // starting the same screen again closes the earlier copy.
        BaseActivity activity = findCachedInstance();
        if (activity != null)
        {
            activity.finish();
        }
        // The lock guards cache writes; reads in findCachedInstance do not take it.
        synchronized (activityCache)
        {
            activityCache.put(activityName, new WeakReference<BaseActivity>(this));
        }
        try
        {
            Intent intent = getIntent();
            hasTransitionAnim = intent.getBooleanExtra("extra.has_anim", false);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    protected void onDestroy()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        HttpClient.cancelRequests(this);
        unregisterEventBus();
        super.onDestroy();
        // The entry is dropped only if it still points to this instance, so a newer instance that
        // already replaced it stays cached.
        BaseActivity activity = findCachedInstance();
        if ((activity == this))
        {
            synchronized (activityCache)
            {
                activityCache.remove(activityName);
            }
        }
    }

    @Override
    protected void onPause()
    {
        // Clears the current activity before pausing; onResume sets it again, so it names only the
        // resumed screen.
        BaseApplication.getInstance().setCurrentActivity(null);
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        BaseApplication.getInstance().setCurrentActivity(this);
        MobclickAgent.onResume(this);
        FontScaler.getInstance().applyIfEnabled();
    }

    @Override
    public void setTitle(int titleId)
    {
        // Keeps the title bar text in step with the window title.
        titleBar.setTitleRes(titleId);
        super.setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        titleBar.setTitleText(title);
        super.setTitle(title);
    }
}
