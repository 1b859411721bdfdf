/*
 * Callback that receives a WebView and a URL and returns a boolean override decision.
 */
package com.dorreno.commonui.base;

import android.webkit.WebView;

public interface UrlOverrideListener
{
    public boolean shouldOverrideUrl(WebView webView, String url);
}
