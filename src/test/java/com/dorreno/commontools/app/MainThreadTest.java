/*
 * Tests main-thread posting, toasts, the priority thread pool, slow-task logging, the async
 * handler and weak handlers, under ExampleRunner so terminating the application does not end the
 * JVM. The main looper is paused, so posted work runs only when a test idles it. Pool tests block
 * the one background thread on the gate semaphore, queue tasks behind it, then release and drain.
 * Results from any thread collect in ran and are compared in order.
 */
package com.dorreno.commontools.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spanned;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.dorreno.commontools.R;
import com.dorreno.commontools.config.DebugConfig;
import com.dorreno.commontools.handler.WeakHandler;
import com.dorreno.commontools.handler.WeakRefHandler;
import com.dorreno.commontools.thread.PriorityTask;
import com.dorreno.commontools.thread.ThreadPool;
import com.dorreno.commontools.utils.AsyncUtils;
import com.dorreno.commontools.utils.ToastUtils;
import com.dorreno.commonui.example.ExampleRunner;

/** Where work runs and what it shows. */
@RunWith(ExampleRunner.class)
public class MainThreadTest {

    /**
     * The shared singleton, so queued and cancelled tasks go through the same pool the library
     * uses.
     */
    private final ThreadPool pool = ThreadPool.getInstance();
    /**
     * Starts with no permits, so a task that acquires it holds the background thread until
     * released.
     */
    private final Semaphore gate = new Semaphore(0);
    /**
     * Synchronized because background, handler and main threads all add to it.
     */
    private final List<Object> ran = Collections.synchronizedList(new ArrayList<>());

    /** Runs the tasks queued behind a task that held the one background thread. */
    private void releaseAndDrain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Priority 99 queues the latch last, since lower numbers run first, so its countdown means
        // every task queued before it has run.
        pool.submit(done::countDown, 99);
        gate.release();
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static TextView toastText() {
        return ShadowToast.getLatestToast().getView().findViewById(R.id.text);
    }

    @Test
    public void postsRunOnMainLooperFromAnyThread() throws Exception {
        assertEquals(1, MainThread.getApplication().getVersionCode());
        // Queued 1000 ms ahead on the paused main looper.
        MainThread.postToMainDelayed(() -> ran.add(Looper.myLooper()), 1000);
        // A post from another thread must still land on the main looper.
        Thread t = new Thread(() -> MainThread.postToMain(() -> ran.add(Looper.myLooper())));
        t.start();
        t.join(5000);
        // Idling runs only what is due now, so the immediate post runs and the delayed one still
        // waits.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Looper.getMainLooper()), ran);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(Looper.getMainLooper(), Looper.getMainLooper()), ran);
    }

    public static class ExitingApplication extends BaseApplication {
        boolean exited;

        @Override
        public void onExit() {
            // True only if the instance was still set when onExit ran, which shows onExit comes
            // before the instance is cleared.
            exited = getInstance() == this;
        }
    }

    @Test
    @Config(application = ExitingApplication.class)
    public void terminateRunsOnExitThenClearsTheInstance() {
        ExitingApplication app = (ExitingApplication) RuntimeEnvironment.getApplication();
        // Under ExampleRunner the exit inside onTerminate returns, so the asserts below still run.
        app.onTerminate();
        assertTrue(app.exited);
        assertNull(BaseApplication.getInstance());
    }

    @Test
    public void shortMessageShowsHtmlTextInToastLayout() {
        MainThread.showShortMessage(R.string.ok);
        // The toast is posted to the main looper, so nothing shows until it is idled.
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertEquals("确定", toastText().getText().toString());
        // A Spanned result shows the text went through HTML parsing rather than being set as plain
        // text.
        assertTrue(toastText().getText() instanceof Spanned);
    }

    @Test
    public void iconShowsLeftOfTextAndZeroIdShowsNothing() {
        // Resource id 0 shows no toast at all.
        MainThread.showShortMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        ColorDrawable icon = new ColorDrawable();
        icon.setBounds(0, 0, 8, 8);
        ToastUtils.showToastWithIcon(MainThread.getApplication(), icon, "文本", Toast.LENGTH_LONG);
        assertEquals("文本", toastText().getText().toString());
        // Index 0 of the compound drawables is the left one.
        assertSame(icon, toastText().getCompoundDrawables()[0]);
    }

    @Test
    public void queuedTasksRunByPriorityThenSubmitOrder() throws Exception {
        // This priority-0 task holds the single background thread, so the next three wait in the
        // queue.
        pool.submit(gate::acquireUninterruptibly, 0);
        pool.submit(() -> ran.add("5 first"), 5);
        // Separates the two priority-5 submissions in time; submitDefault is expected to queue at
        // priority 5.
        Thread.sleep(5);
        pool.submitDefault(() -> ran.add("5 second"), null);
        pool.submit(() -> ran.add("1"), 1);
        releaseAndDrain();
        // Priority 1 runs first, then tasks of equal priority in submit order.
        assertEquals(Arrays.asList("1", "5 first", "5 second"), ran);
    }

    @Test
    public void cancelledTagsQueuedTasksNeverRun() throws Exception {
        Object tag = new Object();
        pool.submit(gate::acquireUninterruptibly, 0);
        pool.submitTagged(() -> ran.add("tagged"), 1, tag);
        pool.submitDefault(() -> ran.add("default"), tag);
        pool.submitDefault(() -> ran.add("other"), new Object());
        // Removes both queued tasks carrying this tag, whether submitted with a priority or by
        // default; the task with another tag object stays.
        pool.cancelTasks(tag, false);
        releaseAndDrain();
        assertEquals(Arrays.asList("other"), ran);
    }

    @Test
    public void resizeRaisesTheOneBackgroundThreadToAtLeastFour() throws Exception {
        Constructor<ThreadPool> create = ThreadPool.class.getDeclaredConstructor();
        create.setAccessible(true);
        // A pool built through the private constructor, so resizing leaves the shared singleton
        // untouched.
        ThreadPool fresh = create.newInstance();
        fresh.resizePools();
        Field bkg = ThreadPool.class.getDeclaredField("bkgExecutor");
        bkg.setAccessible(true);
        // Half the processors, at least 4: 8 processors give 4, 16 give 8.
        int size = Math.max(4, Runtime.getRuntime().availableProcessors() / 2);
        assertEquals(size, ((ThreadPoolExecutor) bkg.get(fresh)).getCorePoolSize());
    }

    @Test
    public void slowUiTaskLogsItsCreationStackOnlyInDebug() throws Exception {
        // Saved and restored in finally so other tests see the original flag.
        boolean debug = DebugConfig.debugEnabled;
        try {
            // Debug is still off here, so this slow UI task logs nothing.
            new PriorityTask(() -> SystemClock.sleep(6000), true, 5).run();
            DebugConfig.debugEnabled = true;
            // Debug is on but the task is not a UI task, so again no log.
            new PriorityTask(() -> SystemClock.sleep(6000), false, 5).run();
            new PriorityTask(() -> SystemClock.sleep(100), true, 5).run();
            assertTrue(ShadowLog.getLogsForTag("ThreadPoolTask").isEmpty());
            // A slow UI task with debug on, run on its own thread.
            Thread t = new Thread(new PriorityTask(() -> SystemClock.sleep(6000), true, 5));
            t.start();
            t.join(5000);
        } finally {
            DebugConfig.debugEnabled = debug;
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ThreadPoolTask");
        // The measured 6000 follows the slept duration exactly.
        assertEquals("heavy UI task found: 6000", logs.get(0).msg);
        // The second entry is the stack captured when the task was created, so this method's name
        // shows up though the task ran on another thread.
        assertTrue(logs.get(1).msg.contains("slowUiTaskLogsItsCreationStackOnlyInDebug"));
    }

    @Test
    public void asyncPostRunsAfterDelayOnAsyncHandlerThread() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncUtils.post(() -> {
            ran.add(Thread.currentThread().getName());
            done.countDown();
        }, 500);
        // At 499 ms the task is not due, and the 200 ms real wait confirms the handler thread has
        // not run it.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertFalse(done.await(200, TimeUnit.MILLISECONDS));
        // The last millisecond makes it due, and it runs on the thread named AsyncHandler.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("AsyncHandler"), ran);
    }

    @Test
    public void messagesReachTargetOnlyWhileItLives() {
        // Held in a local, so the listener stays reachable and message 1 gets delivered.
        WeakHandler.MessageListener listener = msg -> ran.add(msg.what);
        new WeakHandler(listener).sendEmptyMessage(1);
        Object target = new Object();
        WeakReference<Object> probe = new WeakReference<>(target);
        WeakRefHandler<Object> handler = new WeakRefHandler<Object>(target) {
            @Override
            protected void dispatchMessage(Object ref, Message msg) {
                ran.add(msg.what);
            }
        };
        handler.sendEmptyMessage(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the only strong reference; the loop below retries collection up to 20 times until
        // the probe clears.
        target = null;
        for (int i = 0; i < 20 && probe.get() != null; i++) {
            System.gc();
        }
        handler.sendEmptyMessage(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Message 3, sent after the target was collected, never reaches dispatchMessage.
        assertEquals(Arrays.asList(1, 2), ran);
    }
}
