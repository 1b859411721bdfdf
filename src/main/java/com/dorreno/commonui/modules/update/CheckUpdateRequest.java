/*
 * Presets the HTTP client as a GET to the update-check URL; UpdateManager adds the version
 * parameter and callback before executing it.
 */
package com.dorreno.commonui.modules.update;

import com.dorreno.commonui.constants.UpdateUrls;
import com.dorreno.commontools.http.HttpClient;
import com.dorreno.commontools.http.HttpMethod;

public class CheckUpdateRequest extends HttpClient{

    public CheckUpdateRequest() {
        this.url = UpdateUrls.checkUpdateUrl;
        this.method = HttpMethod.GET;
    }

}
