/*
 * Shows a progress window that mirrors the APK download run by UpdateManager. UpdateManager
 * reports progress and state through local broadcasts. The receiver turns each one into a message
 * on DownloadHandler, and handleMessage then moves the progress bar or finishes the activity.
 * onCreate seeds the bar from the "percent" extra, builds the dialog and registers the receiver
 * last; onDestroy unregisters it and dismisses the dialog. The cancel button stops the download
 * through UpdateManager.cancel(), while the other button only closes the window and leaves the
 * download running.
 */
package com.dorreno.commonui.modules.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorreno.commonui.R;
import com.dorreno.commonui.constants.UpdateConstants;
import com.dorreno.commonui.widget.WindowDialog;
import com.dorreno.commontools.config.DebugConfig;
import com.dorreno.commontools.handler.WeakRefHandler;

public class DownloadActivity extends Activity {

    private static final boolean debug = DebugConfig.debugEnabled;

    private WindowDialog progressDialog;
    private ProgressBar progressBar;
    private UpdateManager updateManager;
    private DownloadHandler handler;
    /**
     * Last known percentage, seeded from the launching intent and replaced by every progress
     * broadcast.
     */
    private int percent;

    /**
     * A progress broadcast moves the bar. A started state resets the bar to 0, and states 1, 2 and
     * 3 all close the window the same way. A missing state (-1) or any other value is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UpdateConstants.updateProgressAction.equals(intent.getAction())) {
                int progress = intent.getIntExtra("extra.UPDATE_PROGRESS", 0);
                sendProgress(progress);
            } else if (UpdateConstants.updateStateAction.equals(intent.getAction())) {
                // state: 0 started, 1 succeeded, 2 failed, 3 cancelled
                int state = intent.getIntExtra("extra.UPDATE_STATE", -1);
                if (0 == state) {
                    sendProgress(0);
                } else if (1 == state) {
                    handler.sendEmptyMessage(1);
                } else if (2 == state) {
                    handler.sendEmptyMessage(1);
                } else if (3 == state) {
                    handler.sendEmptyMessage(1);
                }
            }
        }
    };

    /**
     * Forwards each message to the referenced activity's handleMessage.
     */
    private static class DownloadHandler extends WeakRefHandler<DownloadActivity> {
        DownloadHandler(DownloadActivity ref) {
            super(ref);
        }
        @Override
        protected void dispatchMessage(DownloadActivity ref, Message msg) {
            ref.handleMessage(msg);
        }
    }

    private void handleMessage(Message msg) {
        // Messages can still arrive after finish(), for example a progress update queued before
        // the closing state. Ignoring them keeps a closing window's views untouched.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            // close the download window
            case 1 :
                finish();
                break;
            // show the download progress
            case 2 :
                progressBar.setProgress(msg.arg1);
                break;
        }
    }

    /**
     * Posts the value as message 2 instead of setting the bar directly, so every view change goes
     * through handleMessage and its isFinishing() check.
     */
    private void sendProgress(int progress) {
        percent = progress;
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes any progress already known from the launching intent; without the extra the bar
        // starts at 0.
        percent = getIntent().getIntExtra("percent", 0);
        handler = new DownloadHandler(this);
        // The application context is passed because getInstance keeps whichever context first
        // creates the singleton.
        updateManager = UpdateManager.getInstance(getApplicationContext());
        String appName = getString(R.string.app_name);
        String message = getString(R.string.window_msg_app_downloading, appName);
        // The two-button footer gets default close handlers from WindowDialog, which
        // setCancelButton and setOkButton below replace.
        progressDialog = new WindowDialog(this,
                R.layout.common_window_head_left,
                R.layout.window_update_progress,
                R.layout.common_window_foot_two_button);
        progressBar = (ProgressBar) progressDialog.getDialogView().findViewById(R.id.update_progress);
        progressBar.setProgress(percent);
        ((TextView) progressDialog.getDialogView().findViewById(R.id.message)).setText(message);
        progressDialog.setTitle(R.string.window_title_app_downloading);
        progressDialog.setCancelButton(R.string.window_btn_cancel_download,
                new WindowDialog.OnButtonClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        // Sets UpdateManager's cancel flag. The download stops before its next
                        // read, deletes the partial file and broadcasts state 3. Returning true
                        // closes the dialog.
                        updateManager.cancel();
                        finish();
                        return true;
                    }
                });
        // Only closes this window; the download keeps running on UpdateManager's pool thread.
        progressDialog.setOkButton(R.string.window_btn_bg_download, new WindowDialog.OnButtonClickListener() {
            @Override
            public boolean onClick(View v) {
                finish();
                return true;
            }
        });
        progressDialog.show();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UpdateConstants.updateProgressAction);
        intentFilter.addAction(UpdateConstants.updateStateAction);
        // Registered after the dialog views exist, because the messages the receiver posts touch
        // progressBar.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        // Dismissing here keeps the dialog window from outliving its activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
