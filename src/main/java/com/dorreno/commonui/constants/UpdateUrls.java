/*
 * Picks a base URL resource by DebugConfig.logEnabled in a static block, then appends script names
 * to form endpoint URLs.
 */
package com.dorreno.commonui.constants;

import com.dorreno.commontools.R;
import com.dorreno.commontools.app.MainThread;
import com.dorreno.commontools.config.DebugConfig;

public class UpdateUrls
{
    public static String baseUrl;

    /**
     * Static initialization runs top to bottom, so this block must stay above the fields that
     * append to baseUrl.
     */
    static
    {
        if (DebugConfig.logEnabled)
        {
            baseUrl = MainThread.getApplication().getString(R.string.base_url);
        }
        else
        {
            baseUrl = MainThread.getApplication().getString(R.string.base_url_offline);
        }
    }

    public static final String downloadUrl = baseUrl + "download.php";

    public static final String checkUpdateUrl = baseUrl + "checknewversion.php";
}
