package com.dorreno.commonui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

import com.dorreno.commonui.R;

public abstract class BaseFragmentActivity extends BaseActivity
{
    /**
     * Creates a fragment from clazz only when the lookup by tag gives null. New fragments slide
     * in, while found ones use the hold and slide-out pair.
     */
    protected Fragment showFragment(int fragmentRes, String tag, Class<? extends Fragment> clazz)
    {
        Fragment fragment = f().a(tag);
        boolean forward = false;
        if (fragment == null)
        {
            try
            {
                fragment = clazz.newInstance();
                forward = true;
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
                forward = true;
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
                forward = true;
            }
        }
        FragmentTransaction transaction = f().a();
        if (!forward)
        {
            transaction.a(R.anim.app_slide_hold,
                R.anim.app_slide_right_out);
        }
        else
        {
            transaction.a(R.anim.app_slide_right_in,
                R.anim.app_slide_hold);
        }
        transaction.a(fragmentRes, fragment, tag);
        transaction.a((String) null);
        transaction.a();
        return fragment;
    }

    @Override
    public void finish()
    {
        // Every BaseFragment hears onActivityFinishing before the activity finishes. Null entries
        // are skipped.
        List<Fragment> fragmentList = f().c();
        for (Fragment f : fragmentList)
        {
            if (f != null && f instanceof BaseFragment)
            {
                ((BaseFragment) f).onActivityFinishing();
            }
        }
        super.finish();
    }
}
