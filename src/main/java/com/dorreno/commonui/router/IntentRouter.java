/*
 * Starts an activity, using BaseActivity's animated start when the context is one and the
 * context's plain startActivity otherwise.
 */
package com.dorreno.commonui.router;

import android.content.Context;
import android.content.Intent;

import com.dorreno.commonui.base.BaseActivity;

public class IntentRouter {
    public static void startIntent(Context context, Intent intent) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityWithAnim(intent);
        } else {
            // A non-activity context needs FLAG_ACTIVITY_NEW_TASK on the intent; it is not added
            // here.
            context.startActivity(intent);
        }
    }


}
