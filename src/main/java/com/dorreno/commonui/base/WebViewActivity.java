/*
 * Hosts a WebViewFragment under the title from "extra.title". It closes itself when a local
 * broadcast carries webViewFinishAction, so other code can close open web pages without holding a
 * reference to them. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.dorreno.commonui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dorreno.commonui.R;
import com.dorreno.commonui.constants.UpdateConstants;

public class WebViewActivity extends BaseFragmentActivity
{
    /**
     * Prefixed with the app id so the action name is specific to this app; it is built when the
     * class loads, which also loads UpdateConstants.
     */
    public static final String webViewFinishAction = UpdateConstants.appId
        + ".action.WEBVIEW_FINISH";

    private void showWebPage(String title)
    {
        showFragment(R.id.fragment, "WebViewFragment", WebViewFragment.class);
        // Goes through BaseActivity.setTitle, which also sets the title bar text.
        setTitle(title);
    }

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.common_fragment_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        showWebPage(getIntent().getStringExtra("extra.title"));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(webViewFinishAction);
        // Registered on the application context's manager, the same one onDestroy unregisters
        // from.
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(finishReceiver,
            intentFilter);
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(webViewFinishAction))
            {
                WebViewActivity.this.finish();
            }
        }
    };

    @Override
    public void onDestroy()
    {
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(
            finishReceiver);
        super.onDestroy();
    }
}
