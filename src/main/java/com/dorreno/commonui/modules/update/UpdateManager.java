/*
 * Runs the app's self-update: it asks the server whether a newer version exists, downloads the APK
 * and starts the system installer. One shared instance serves three kinds of request (download,
 * check, install). Each registers its own callback and sends the same check request, and the
 * single reply goes to the callback of the highest request type still pending. The download runs
 * on a pooled background thread and posts progress and state messages to the handler. onMessage
 * turns those messages into local broadcasts for DownloadActivity and starts the installer after
 * success. startPeriodicCheck can repeat the check every given number of hours.
 */
package com.dorreno.commonui.modules.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import com.dorreno.commontools.app.MainThread;
import com.dorreno.commontools.handler.WeakHandler;
import com.dorreno.commontools.http.HttpCallback;
import com.dorreno.commontools.thread.ThreadPool;
import com.dorreno.commonui.constants.UpdateConstants;
import com.dorreno.commonui.constants.UpdateUrls;

public class UpdateManager implements WeakHandler.MessageListener{

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private volatile static UpdateManager instance = null;
    /**
     * Built on the first check and reused; its params are cleared before each execution.
     */
    private CheckUpdateRequest request;
    private Context context;

    /**
     * One callback per request type (1 download, 2 check, 3 install). Calling the matching check
     * method again replaces it.
     */
    private UpdateCallback downloadCallback;
    private UpdateCallback checkCallback;
    private UpdateCallback installCallback;
    private Handler handler = new WeakHandler(this);
    /**
     * Time the last request of any type was sent; periodicTask skips its check while this is
     * within the interval.
     */
    private long lastCheckTime;
    /**
     * Last whole percentage reached. The download thread writes it, and onMessage reads it when it
     * builds the progress broadcast.
     */
    private int progress;
    private String apkDir;
    private String apkName;
    /**
     * Volatile so that a cancel() from the UI is seen by the download loop on the pool thread.
     */
    private volatile boolean cancelled = false;
    private double intervalHours;
    /**
     * Highest request type asked for since the last reply; onMessage chooses the callback from it
     * and then resets it to 0.
     */
    private int requestType;

    private UpdateManager(Context context){
        this.context = context;
    }

    /**
     * Maps a request type to its callback. 0 or any unknown value yields null, so a reply with no
     * request pending reaches no callback.
     */
    private UpdateCallback getCallback(int type) {
        UpdateCallback callback = null;
        switch (type) {
            case 2:
                callback = checkCallback;
                break;

            case 1:
                callback = downloadCallback;
                break;

            case 3:
                callback = installCallback;
                break;
        }
        return callback;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static UpdateManager getInstance(Context context){
        if (instance == null){
            synchronized (UpdateManager.class){
                if (instance == null){
                    instance = new UpdateManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Opens the downloaded file with the package-archive MIME type. NEW_TASK is needed because the
     * stored context may be the application context. Does nothing if the file no longer exists.
     */
    private void installApk() {
        File apkFile = new File(apkDir, apkName);
        if (apkFile.exists()) {
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            context.startActivity(i);
        }
    }

    /**
     * Synchronized so concurrent calls don't race on the shared request and requestType. The types
     * merge by keeping the larger one: with 1 pending, a call with 2 raises requestType to 2, so
     * the single reply goes to checkCallback.
     */
    private synchronized void requestUpdate(int callbackType) {
        if (callbackType > requestType) {
            requestType = callbackType;
        }
        if (request == null) {
            request = new CheckUpdateRequest();
            request.setCallback(new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject json = new JSONObject(data);
                        // A missing errcode counts as -1. Only errcode 0 yields a result message;
                        // any other code is dropped and requestType stays as it is.
                        int returnCode = json.optInt("errcode", -1);
                        if (0 == returnCode) {
                            UpdateInfo updateInfo = new UpdateInfo();
                            // status defaults to -1. The result message is sent for every status,
                            // so callbacks must check it; the version fields are filled only for
                            // status 1.
                            updateInfo.status = json.optInt("status", -1);
                            if (0 == updateInfo.status) {
                                //无更新
                            } else if (1 == updateInfo.status) {
                                //有新版本
                                updateInfo.value = json.optInt("versioncode", 0);
                                updateInfo.label = json.optString("versionname", "");
                                updateInfo.apkMd5 = json.optString("apkmd5", "");
                                updateInfo.apkSize = json.optLong("apksize", 0);
                                updateInfo.changelog = json.optString("changelog", "");
                                updateInfo.force = json.optBoolean("force", false);
                            }
                            handler.sendMessage(handler.obtainMessage(8, updateInfo));
                        }
                    } catch (Exception e) {
                        handler.sendMessage(handler.obtainMessage(6));
                    }
                }

                @Override
                public void onFailure(String data) {
                    handler.sendMessage(handler.obtainMessage(6));
                }
            });
        }
        // Params are cleared first so repeated executions send a single cversioncode, the
        // installed version code.
        request.clearParams();
        request.addParam("cversioncode", String.valueOf(MainThread.getApplication().getVersionCode()));
        request.execute(context);
        // Recorded when the request is sent, not when the reply arrives.
        lastCheckTime = System.currentTimeMillis();

    }

    /**
     * Checks only when the last request is older than the interval, then reschedules itself. For
     * example, intervalHours 0.5 gives 60*60*1000*0.5 = 1,800,000 ms between runs, and a manual
     * check made ten minutes before a run makes that run skip.
     */
    private Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastCheckTime > 60 * 60 * 1000 * intervalHours) {
                requestUpdate(2);
            }
            handler.postDelayed(this, (long) (60 * 60 * 1000 * intervalHours));
        }
    };

    /**
     * Only sets the flag; the download thread sees it before its next read.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * These three methods work the same way: each stores its callback and sends a fresh check, and
     * the reply goes to the pending type with the highest number.
     */
    public void checkDownload(UpdateCallback callback) {
        downloadCallback = callback;
        requestUpdate(1);
    }

    public void checkUpdate(UpdateCallback callback) {
        checkCallback = callback;
        requestUpdate(2);
    }

    public void checkInstall(UpdateCallback callback) {
        installCallback = callback;
        requestUpdate(3);
    }

    /**
     * Runs periodicTask now and then every intervalHours. Calling it again replaces the earlier
     * schedule.
     */
    public void startPeriodicCheck(double intervalHours) {
        this.intervalHours = intervalHours;
        handler.removeCallbacks(periodicTask);
        handler.post(periodicTask);
    }

    /**
     * Downloads the APK on the background pool into UpdateConstants.downloadDir. cancel() stops it
     * between two reads; a stopped or failed download deletes its partial file.
     */
    public void download() {
        // Reset before submitting, so a cancel or progress left from an earlier download doesn't
        // stop or skew this one.
        cancelled = false;
        progress = 0;
        apkDir = UpdateConstants.downloadDir;
        apkName = UpdateConstants.appId + ".apk";
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The started state goes out before any network work, so the window resets its bar
                // even if the connection fails.
                handler.sendEmptyMessage(2);
                File apkFile = new File(apkDir, apkName);
                HttpURLConnection conn = null;
                try {
                    // The result of mkdirs is ignored. If the folder can't be made, opening the
                    // output stream throws and the download counts as failed.
                    new File(apkDir).mkdirs();
                    conn = (HttpURLConnection) new URL(UpdateUrls.downloadUrl).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(60000);
                    // Any status other than 200 is thrown into the failure path, which deletes the
                    // file and sends message 3.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("HTTP " + conn.getResponseCode());
                    }
                    // getContentLength returns -1 when the server sends no length; percent then
                    // stays 0 for the whole download.
                    long total = conn.getContentLength();
                    long done = 0;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apkFile);
                    try {
                        byte[] buffer = new byte[8192];
                        int count;
                        // cancelled is tested before each read. A read that is already blocking
                        // finishes first, for up to the 60 s read timeout.
                        while (!cancelled && (count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            done += count;
                            // Sends 1 only when the whole percentage changes; an unknown length
                            // sends none.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // For example, with total 5,000,000 and done 1,234,567 the percent is
                            // 123,456,700 / 5,000,000 = 24 in integer division. The long product
                            // avoids int overflow on large files.
                            if (percent != progress) {
                                progress = percent;
                                handler.sendEmptyMessage(1);
                            }
                        }
                    } finally {
                        // Both streams are closed even when a read or write throws, before the
                        // file is deleted or installed.
                        out.close();
                        in.close();
                    }
                    // Checked after the loop because the loop ends the same way on a cancel as at
                    // end of stream.
                    if (cancelled) {
                        apkFile.delete();
                        handler.sendEmptyMessage(4);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                } catch (Exception e) {
                    apkFile.delete();
                    handler.sendEmptyMessage(3);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, 5);
    }

    @Override
    public void onMessage(Message msg) {
        // The check replies 8 and 6 go to one callback. The download messages become broadcasts
        // with state codes: 2 becomes 0, 5 becomes 1, 3 becomes 2 and 4 becomes 3.
        switch (msg.what) {

            // update check succeeded
            case 8 :
                UpdateCallback callback = getCallback(requestType);
                UpdateInfo checkInfo = (UpdateInfo) msg.obj;
                if (callback != null) {
                    callback.onSuccess(checkInfo);
                }
                // Reset after each reply so that the next call's type is not merged with this one.
                requestType = 0;
                break;

            // update check failed
            case 6 :
                callback = getCallback(requestType);
                if (callback != null) {
                    callback.onFailure();
                }
                requestType = 0;
                break;

            // download progress
            case 1 :
                Intent progressIntent = new Intent(UpdateConstants.updateProgressAction);
                // Reads the current progress field rather than a value carried in the message, so
                // several queued progress messages may all broadcast the latest percentage.
                progressIntent.putExtra("extra.UPDATE_PROGRESS", progress);
                LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);
                break;

            // download started
            case 2:
                Intent startIntent = new Intent(UpdateConstants.updateStateAction);
                startIntent.putExtra("extra.UPDATE_STATE", 0);
                LocalBroadcastManager.getInstance(context).sendBroadcast(startIntent);
                break;

            // download succeeded
            case 5:
                Intent succIntent = new Intent(UpdateConstants.updateStateAction);
                succIntent.putExtra("extra.UPDATE_STATE", 1);
                LocalBroadcastManager.getInstance(context).sendBroadcast(succIntent);
                // Starts the installer for the file just written, after listeners have seen the
                // success state.
                installApk();
                break;

            // download failed
            case 3:
                Intent failIntent = new Intent(UpdateConstants.updateStateAction);
                failIntent.putExtra("extra.UPDATE_STATE", 2);
                LocalBroadcastManager.getInstance(context).sendBroadcast(failIntent);
                break;

            // download cancelled
            case 4:
                Intent cancelIntent = new Intent(UpdateConstants.updateStateAction);
                cancelIntent.putExtra("extra.UPDATE_STATE", 3);
                LocalBroadcastManager.getInstance(context).sendBroadcast(cancelIntent);
                break;

        }
    }

    /**
     * Implemented by callers of the three check methods; onSuccess receives replies of every
     * status.
     */
    public interface UpdateCallback {
        void onSuccess(UpdateInfo info);
        void onFailure();
    }

}
