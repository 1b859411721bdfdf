/*
 * Shows toasts either with the platform's plain text look or with the custom view_toast layout,
 * which holds a TextView and an optional left icon. showText and showHtmlToast both go through
 * showToastWithIcon with no icon. That leaves showToast as the only method using the default look,
 * and the only one that returns its Toast.
 */
package com.dorreno.commontools.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorreno.commontools.R;

public class ToastUtils {
    /**
     * 显示一个吐司
     */
    @SuppressWarnings("WeakerAccess")
    public static Toast showToast(Context context, CharSequence text, int length) {
        Toast toast = Toast.makeText(context, text, length);
        toast.show();
        return toast;
    }

    /**
     * 显示一个富文本吐司
     */
    public static void showHtmlToast(Context context, int fillableStringResId, int length) {
        // A non-positive id is skipped silently, so passing 0 shows nothing instead of failing the
        // resource lookup.
        if (fillableStringResId > 0) {
            String string = context.getString(fillableStringResId);
            // The resource string is parsed as HTML, so markup in it becomes styled text.
            showText(context, Html.fromHtml(string), length);
        }
    }

    /**
     * 显示一个带icon的文本吐司
     */
    @SuppressWarnings("WeakerAccess")
    public static void showToastWithIcon(Context context, Drawable icon, CharSequence text, int length) {
        Toast toast = new Toast(context);
        toast.setDuration(length);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so layout params on the root of view_toast are not applied.
        View toastView = inflater.inflate(R.layout.view_toast, null);
        TextView textView = (TextView) toastView.findViewById(R.id.text);
        if (icon != null) {
            // setCompoundDrawables uses the drawable's existing bounds, so an icon whose bounds
            // were never set is drawn with zero size.
            textView.setCompoundDrawables(icon, null, null, null);
        }
        textView.setText(text);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * 默认显示一个普通的文本
     */
    public static void showText(Context context, CharSequence text, int length) {
        showToastWithIcon(context, null, text, length);
    }


}
