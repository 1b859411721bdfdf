/*
 * Static action names and storage paths, all derived from the app_id string resource when the
 * class first loads, which needs MainThread's application to be available. For example, app id
 * "demo" gives "demo.action.NO_UPDATE" and a "demo/logs/" folder under the external storage root.
 */
package com.dorreno.commonui.constants;

import android.os.Environment;

import com.dorreno.commontools.app.MainThread;
import com.dorreno.commontools.config.Placeholder;
import com.dorreno.commonui.R;

public class UpdateConstants extends Placeholder
{
    public static final String appId = MainThread.getApplication()
        .getString(R.string.app_id);
    public static final String updateStateAction = appId + ".action.UPDATE_STATE_CHANGE";
    public static final String updateProgressAction = appId + ".action.UPDATE_PROGRESS_CHANGE";
    public static final String newUpdateAction = appId + ".action.NEW_UPDATE";
    public static final String noUpdateAction = appId + ".action.NO_UPDATE";
    public static final String storageDir =
        Environment.getExternalStorageDirectory().getPath() + '/' + appId + '/';
    public static final String logDir = storageDir + "logs/";
    public static final String downloadDir = storageDir + "download/";
}
