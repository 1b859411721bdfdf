package com.dorreno.commonui.widget;

import android.app.Dialog;

/**
 * Dialog with a null context. It can only be constructed from this package or a subclass.
 */
public class EmptyDialog extends Dialog {
    protected EmptyDialog() {
        super(null);
    }
}
