package com.dorreno.commonui.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog on the given context. It can only be constructed from this package or a subclass.
 */
public class EmptyDialog extends Dialog {
    protected EmptyDialog(Context context) {
        super(context);
    }
}
