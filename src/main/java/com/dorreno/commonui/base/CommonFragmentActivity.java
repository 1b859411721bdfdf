/*
 * Generic host that shows any fragment class passed in the intent under "extra.fragcls" and hands
 * it the intent extras as arguments. It fills or hides the title bar from "extra.title" and
 * "extra.title_icon".
 */
package com.dorreno.commonui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.dorreno.commonui.R;

/**
 * 通用的显示Fragment的页面
 */
public class CommonFragmentActivity extends BaseFragmentActivity
{

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.common_fragment_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // This must run before super.onCreate so the single-instance cache keys on the caller's
        // name; when the extra is absent, the key falls back to the class name.
        activityName = getIntent().getStringExtra("extra.activityname");
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("extra.title");
        int icon = getIntent().getIntExtra("extra.title_icon", 0);

        @SuppressWarnings("unchecked")
        Class<? extends Fragment> clazz = (Class<? extends Fragment>) getIntent()
            .getSerializableExtra("extra.fragcls");
        // The tag is the class name, so a fragment of the same class already in the manager is
        // reused rather than created.
        Fragment fragment = showFragment(R.id.fragment, clazz.getName(), clazz);
        Bundle extras = getIntent().getExtras();
        // Arguments are set only on a fragment that has none, so a reused fragment keeps its own.
        if (extras != null && fragment.getArguments() == null)
        {
            fragment.setArguments(extras);
        }
        // With no title and icon 0 the bar is hidden; either one alone shows it.
        if (TextUtils.isEmpty(title) && icon == 0)
        {
            titleBar.setVisibility(View.GONE);
        }
        else
        {
            if (!TextUtils.isEmpty(title))
            {
                titleBar.setTitleText(title);
            }
            if (icon != 0)
            {
                titleBar.setIconRes(icon);
            }
        }
    }
}
