/*
 * Activity base for screens that swap fragments into a container. showFragment reuses a fragment
 * found by tag or creates one by reflection, replaces the container's content with it and records
 * the change on the back stack. Before finishing, it gives every attached BaseFragment an
 * onActivityFinishing call.
 */
package com.dorreno.commonui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

import com.dorreno.commonui.R;

public abstract class BaseFragmentActivity extends BaseActivity
{
    protected Fragment showFragment(int fragmentRes, String tag, Class<? extends Fragment> clazz)
    {
        // An existing fragment with this tag is reused and shown with the exit-style slide; only a
        // newly created one gets the slide-in.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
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
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!forward)
        {
            transaction.setCustomAnimations(R.anim.app_slide_hold,
                R.anim.app_slide_right_out);
        }
        else
        {
            transaction.setCustomAnimations(R.anim.app_slide_right_in,
                R.anim.app_slide_hold);
        }
        transaction.replace(fragmentRes, fragment, tag);
        // Each call adds an unnamed back stack entry.
        transaction.addToBackStack(null);
        transaction.commit();
        return fragment;
    }

    @Override
    public void finish()
    {
        // Fragments are told first, so they run while still attached to a live activity.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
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
