/*
 * A themed, centred dialog built from up to three layouts: head, content and foot are inflated
 * into a common frame, and a part whose layout id is 0 or less is hidden. The one- and two-button
 * foot layouts get default buttons that simply close the dialog. setOkButton and setCancelButton
 * replace those handlers, and with a listener they close only when it returns true. The dialog
 * starts cancelable by back and by outside touch, and is widened to at least the display width.
 * dismiss cancels any timer before closing.
 */
package com.dorreno.commonui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.Timer;

import com.dorreno.commonui.R;
import com.dorreno.commontools.handler.WeakHandler;

public class WindowDialog extends Dialog implements WeakHandler.MessageListener{

    protected Context context;
    protected ViewGroup contentView;
    private Handler handler = new WeakHandler(this);
    private Timer timer;
    protected View dialogView;
    private OnProgressListener progressListener;

    public interface OnButtonClickListener {
    	/**
    	 * @return 是否需要在回调后关闭窗口
    	 */
        boolean onClick(View v);
    }
    
    public interface OnProgressListener {
        void onProgress(int percent);
    }

    /**
     * Each id is a layout resource. Only the two known foot layouts get button handlers; any other
     * foot layout is inflated as is.
     */
    public WindowDialog(Context context, int headViewId, int contentViewId,
                        int footViewId) {

        super(context, R.style.MyTheme_CustomDialog);

        setContentView(R.layout.common_window);
        this.context = context;

        // All later lookups go through dialogView, the root inside common_window.
        dialogView = findViewById(R.id.dlg_view);

        ViewGroup headLayout = (ViewGroup) dialogView.findViewById(R.id.head);
        if (headViewId > 0) {
            View headview = View.inflate(context, headViewId, null);
            headLayout.addView(headview);
        } else {
            headLayout.setVisibility(View.GONE);
        }

        contentView = (ViewGroup) dialogView.findViewById(R.id.content);

        if (contentViewId > 0) {
            View contentview = View.inflate(context, contentViewId, null);
            contentView.addView(contentview);
        } else {
            contentView.setVisibility(View.GONE);
        }

        ViewGroup footLayout = (ViewGroup) dialogView.findViewById(R.id.foot);
        if (footViewId > 0) {
            View footview = View.inflate(context, footViewId, null);
            footLayout.addView(footview);
            // The one-button foot wires only btn_cancel, while the two-button foot wires both
            // btn_ok and btn_cancel.
            if (footViewId == R.layout.common_window_foot_one_button) {
                setDefaultCancelButton();
            } else if (footViewId == R.layout.common_window_foot_two_button) {
                setDefaultOkButton();
                setDefaultCancelButton();
            }
        } else {
            footLayout.setVisibility(View.GONE);
        }
        // Back and an outside touch both close the dialog unless a caller changes these after
        // construction.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        WindowManager manager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();


        View contentDlg = getDialogView();
        // getWidth gives the display width in pixels at construction, so the dialog view is at
        // least that wide.
        contentDlg.setMinimumWidth(display.getWidth());

        window.setWindowAnimations(R.style.DialogWindowAnim);
    }

    /**
     * Button-driven closes go through dismiss, so they cancel the timer too.
     */
    private void closeDialog() {
        dismiss();
    }

    public View getDialogView() {
        return dialogView;
    }

    /**
     * A stringId of 0 or less keeps the layout's text. A null listener closes on click; otherwise
     * the dialog closes only when its onClick returns true.
     */
    public void setOkButton(int stringId, final OnButtonClickListener listener) {
        Button okButton = (Button) dialogView.findViewById(R.id.btn_ok);
        if (stringId > 0) {
            okButton.setText(stringId);
        }
        // Replaces any earlier click handler, including the default one set by the constructor.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (listener.onClick(v)) {
                        closeDialog();
                    }
                } else {
                    closeDialog();
                }
            }
        });
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 1:
                progressListener.onProgress(msg.arg1);
                break;
        }
    }

    public void setDefaultOkButton() {
        setOkButton(0, null);
    }

    /**
     * Follows the same rules as setOkButton for btn_cancel: a stringId above 0 sets the text, and
     * a non-null listener decides by its return value whether to close.
     */
    public void setCancelButton(int stringId, final OnButtonClickListener listener) {
        Button cancelButton = (Button) dialogView
                .findViewById(R.id.btn_cancel);
        if (stringId > 0) {
            cancelButton.setText(stringId);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (listener.onClick(v)) {
                        closeDialog();
                    }
                } else {
                    closeDialog();
                }
            }
        });
    }

    public void setDefaultCancelButton() {
        setCancelButton(0, null);
    }

    @Override
    public void dismiss() {
        // The timer is cancelled and cleared before the window goes, so its tasks stop with the
        // dialog.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.dismiss();

    }

    @Override
    public void setTitle(int stringId) {
        TextView titleTextView = (TextView) dialogView
                .findViewById(R.id.title);
        if (stringId > 0) {
            titleTextView.setText(stringId);
        }

    }

    @Override
    public void show() {
        super.show();
    }

}
