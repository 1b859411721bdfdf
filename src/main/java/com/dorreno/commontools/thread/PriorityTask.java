/*
 * Future that wraps a runnable with a priority and an enqueue time, ordered so a priority queue
 * hands out lower priority numbers first and, on ties, earlier enqueue times. When run it drops
 * the thread to background priority. For UI tasks in debug mode it also logs the stack captured at
 * creation if the run took over 5000 ms.
 */
package com.dorreno.commontools.thread;

import android.os.SystemClock;
import android.util.Log;

import com.dorreno.commontools.config.DebugConfig;
import com.dorreno.commontools.utils.StackTraceUtils;

import java.util.concurrent.FutureTask;

public class PriorityTask extends FutureTask<Void> implements Comparable {

    private int priority = 5;

    private long enqueueTime;

    private boolean isUi;

    private String debugInfo;

    public PriorityTask(Runnable runnable ,boolean isUi ,int priority) {
        super(runnable , null);
        this.priority = priority;
        this.isUi = isUi;
        captureDebugInfo();
    }


    private void captureDebugInfo() {
        if (DebugConfig.debugEnabled&&isUi) {
            debugInfo = StackTraceUtils.getStackTrace();
        }
    }


    /**
     * Example: priorities 3 and 5 give -1, so the 3 is taken first; two 5s enqueued at 100 and 200
     * ms give -1 for the first. Equal priority and time give 0.
     */
    public int comparePriority(PriorityTask task) {
        if (this.priority < task.priority) {
            return -1;
        } else if (this.priority > task.priority) {
            return 1;
        } else if (this.enqueueTime < task.enqueueTime) {
            return -1;
        } else if (this.enqueueTime > task.enqueueTime) {
            return 1;
        } else {
            return 0;
        }
    }


    void setEnqueueTime(long enqueueTime) {
        this.enqueueTime = enqueueTime;
    }

    @Override
    public int compareTo(Object obj) {
        // An argument that is not a PriorityTask throws ClassCastException.
        return comparePriority((PriorityTask) obj);
    }


    @Override
    public void run() {
        // Manage pool priority
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Log long running task
        long now = SystemClock.elapsedRealtime();
        super.run();
        long duration = SystemClock.elapsedRealtime() - now;
        if (DebugConfig.debugEnabled && isUi && duration > 5000) {
            Log.e("ThreadPoolTask", "heavy UI task found: " + duration);
            Log.w("ThreadPoolTask", debugInfo);
        }

    }
}
