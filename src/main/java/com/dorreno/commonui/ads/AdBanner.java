/*
 * Lays out an ad banner as a FrameLayout and keeps the constructing context in a field for
 * subclasses.
 */
package com.dorreno.commonui.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * description：广告条的布局
 */
public class AdBanner extends FrameLayout {
    protected Context context;

    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
}
