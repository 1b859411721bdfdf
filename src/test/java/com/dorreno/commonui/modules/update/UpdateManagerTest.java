/*
 * Robolectric tests of the update manager against a MockWebServer on fixed port 18080: version
 * checks, overlapping check requests, the periodic check, and an APK download whose state and
 * progress arrive as local broadcasts and end with an installer intent. Replies come back on
 * ThreadPool threads and are posted to the main looper, so tests wait with until, which sleeps and
 * idles the looper, or with drain, which waits behind the tasks queued in the pool. setUp resets
 * the singleton by reflection, registers a receiver that sorts broadcasts into the states and
 * progress lists, and starts the server; tearDown unregisters the receiver and shuts the server
 * down. The DownloadActivity tests read the progress bar and buttons of the dialog it shows.
 */
package com.dorreno.commonui.modules.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ProgressBar;

import com.dorreno.commonui.R;
import com.dorreno.commonui.constants.UpdateConstants;
import com.dorreno.commonui.example.ExampleRunner;
import com.dorreno.commontools.thread.ThreadPool;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(ExampleRunner.class)
public class UpdateManagerTest {

    /**
     * Keeps the last UpdateInfo and counts calls to either callback, so a test can tell success,
     * failure and no call at all apart.
     */
    static class Result implements UpdateManager.UpdateCallback {
        UpdateInfo info;
        int calls;
        public void onSuccess(UpdateInfo info) { this.info = info; calls++; }
        public void onFailure() { calls++; }
    }

    private final MockWebServer server = new MockWebServer();
    /**
     * Both lists are filled by receiver on the main thread, in the order the broadcasts arrive.
     */
    private final List<Integer> states = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();
    private Application app;
    private UpdateManager manager;
    /**
     * A broadcast carrying "extra.UPDATE_STATE" is a state; every other one on the two registered
     * actions counts as progress, stored as -1 if it has no progress extra.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("extra.UPDATE_STATE")) {
                states.add(intent.getIntExtra("extra.UPDATE_STATE", -1));
            } else {
                progress.add(intent.getIntExtra("extra.UPDATE_PROGRESS", -1));
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The singleton keeps the first test's application, whose started activities this test
        // cannot see, so each test starts from a new instance.
        Field instance = UpdateManager.class.getDeclaredField("instance");
        // The field is private and static, so it has to be made accessible before set(null, null)
        // clears it.
        instance.setAccessible(true);
        instance.set(null, null);
        manager = UpdateManager.getInstance(app);
        IntentFilter filter = new IntentFilter(UpdateConstants.updateStateAction);
        filter.addAction(UpdateConstants.updateProgressAction);
        // Registered before any download starts, so no broadcast is missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        // JUnit makes a new test object, and so a new server, for each test; tearDown shuts it
        // down so the port is free again.
        server.start(18080);
    }

    @After
    public void tearDown() throws Exception {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        server.shutdown();
    }

    private static void until(BooleanSupplier done) throws Exception {
        // Polls up to 1000 times with 10 ms sleeps, about 10 seconds, idling the main looper each
        // round so callbacks posted there run; the last assert fails the test if the condition
        // never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the pool has run every task queued so far, then handles what they posted. */
    private static void drain() throws Exception {
        // get waits at most 10 seconds and throws a TimeoutException beyond that.
        ThreadPool.getInstance().submit(() -> { }, 10).get(10, TimeUnit.SECONDS);
        // Delivers the callbacks the finished tasks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    /** Sent at 4 KB every 50 ms, so a download lasts long enough to be followed or stopped. */
    private static MockResponse slowApk(int kb) {
        // 64 KB at 4096 bytes per 50 ms is 16 chunks, about 0.8 s; 1024 KB is 256 chunks, about
        // 12.8 s.
        return new MockResponse().setBody(new Buffer().write(new byte[kb * 1024]))
                .throttleBody(4096, 50, TimeUnit.MILLISECONDS);
    }

    @Test
    public void checkReportsNewVersionNoUpdateAndFailures() throws Exception {
        // A full reply with status 1, which the test expects onSuccess to receive field by field.
        server.enqueue(json("{\"errcode\":0,\"status\":1,\"versioncode\":7,\"versionname\":\"2.0\","
                + "\"apkmd5\":\"abc\",\"apksize\":1234,\"changelog\":\"修复\",\"force\":true}"));
        Result update = new Result();
        manager.checkUpdate(update);
        until(() -> update.calls == 1);
        UpdateInfo info = update.info;
        assertEquals(1, info.status);
        // versioncode is expected in value and versionname in label.
        assertEquals(7, info.value);
        assertEquals("2.0", info.label);
        assertEquals("abc", info.apkMd5);
        assertEquals(1234, info.apkSize);
        assertEquals("修复", info.changelog);
        assertTrue(info.force);
        RecordedRequest request = server.takeRequest();
        assertEquals("/checknewversion.php", request.getRequestUrl().encodedPath());
        // The request is expected to carry the installed versionCode and a fixed platform value.
        assertEquals(String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode),
                request.getRequestUrl().queryParameter("cversioncode"));
        assertEquals("6666", request.getRequestUrl().queryParameter("platform"));

        server.enqueue(json("{\"errcode\":0,\"status\":0,\"versioncode\":7}"));
        Result none = new Result();
        manager.checkUpdate(none);
        until(() -> none.calls == 1);
        assertEquals(0, none.info.status);
        // With status 0 the test expects value 0, although the body gives versioncode 7.
        assertEquals(0, none.info.value);

        server.enqueue(json("{\"errcode\":3,\"status\":1}"));
        Result refused = new Result();
        manager.checkUpdate(refused);
        // No callback will come for a nonzero errcode, so drain is used instead of until; the
        // request count of 3 shows the request was sent all the same.
        drain();
        assertEquals(3, server.getRequestCount());
        assertEquals(0, refused.calls);

        // A body that does not parse is expected to reach onFailure, leaving info null.
        server.enqueue(json("not json"));
        Result failed = new Result();
        manager.checkUpdate(failed);
        until(() -> failed.calls == 1);
        assertNull(failed.info);

        // With the server down the request cannot connect, which is also expected to reach
        // onFailure.
        server.shutdown();
        Result offline = new Result();
        manager.checkUpdate(offline);
        until(() -> offline.calls == 1);
        assertNull(offline.info);
    }

    @Test
    public void overlappingRequestsReachOnlyTheHighestType() throws Exception {
        // One reply is queued for each of the three requests below.
        for (int i = 0; i < 3; i++) {
            server.enqueue(json("{\"errcode\":0,\"status\":0}"));
        }
        Result download = new Result(), check = new Result(), install = new Result();
        // The three checks start back to back; all three requests are expected to be sent, but
        // only the install check's callback to be called.
        manager.checkDownload(download);
        manager.checkUpdate(check);
        manager.checkInstall(install);
        drain();
        assertEquals(3, server.getRequestCount());
        assertEquals(1, install.calls);
        assertEquals(0, check.calls);
        assertEquals(0, download.calls);
    }

    @Test
    public void periodicCheckAsksAgainOnceItsIntervalHasPassed() throws Exception {
        server.enqueue(json("{\"errcode\":0,\"status\":0}"));
        server.enqueue(json("{\"errcode\":0,\"status\":1}"));
        Result check = new Result();
        manager.checkUpdate(check);
        // Every second; lastCheckTime is wall-clock time, the schedule the looper's clock.
        manager.startPeriodicCheck(1 / 3600.0);
        // Runs the scheduling the call posted to the main looper; drain then waits for the first
        // request.
        shadowOf(Looper.getMainLooper()).idle();
        drain();
        assertEquals(1, check.calls);
        // The real sleep moves wall-clock time past the one-second interval, and idleFor moves the
        // looper's clock so the scheduled check runs.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        until(() -> check.calls == 2);
        assertEquals(1, check.info.status);
        // Two requests in all show that the periodic check asked once more.
        assertEquals(2, server.getRequestCount());
        // The request is used again: the second one carries the same query, not a second one.
        server.takeRequest();
        assertEquals("6666", server.takeRequest().getRequestUrl().queryParameter("platform"));
    }

    @Test
    public void downloadBroadcastsWritesTheApkAndStartsTheInstaller() throws Exception {
        byte[] apk = new byte[20000];
        // A non-zero last byte means a copy that dropped the end of the body would not match.
        apk[19999] = 42;
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        manager.download();
        until(() -> states.size() == 2);
        assertEquals("/download.php", server.takeRequest().getPath());
        // A finished download is expected to give state 0 and then 1; the cancel test below
        // expects 0 and then 3.
        assertEquals(List.of(0, 1), states);
        assertTrue(progress.size() > 1);
        // Progress is expected in several steps, ending at 100.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File file = new File(installer.getData().getPath());
        // getParent drops the trailing separator, which downloadDir keeps, hence the added "/".
        assertEquals(UpdateConstants.downloadDir, file.getParent() + "/");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void windowBarStartsAtTheCallersPercent() {
        // The "percent" extra sets where the window's bar starts.
        Robolectric.buildActivity(DownloadActivity.class, new Intent().putExtra("percent", 40)).setup();
        ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.update_progress);
        assertEquals(40, bar.getProgress());
    }

    @Test
    public void windowFollowsTheDownloadAndClosesWhenItEnds() throws Exception {
        server.enqueue(slowApk(64));
        Activity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.update_progress);
        manager.download();
        // The slow 64 KB body keeps the bar between 0 and 100 long enough for this check to catch
        // it.
        until(() -> bar.getProgress() > 0 && bar.getProgress() < 100);
        // The window is expected to finish on its own once the download ends.
        until(activity::isFinishing);
        assertEquals(List.of(0, 1), states);
    }

    @Test
    public void cancelButtonStopsTheDownloadBackgroundButtonOnlyCloses() throws Exception {
        // About 12.8 s of body, so the download is still running while both buttons are clicked.
        server.enqueue(slowApk(1024));
        Activity background = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        manager.download();
        until(() -> progress.size() > 0);
        // The background button closes the window, yet more progress keeps arriving, so the
        // download goes on.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(background.isFinishing());
        int seen = progress.size();
        until(() -> progress.size() > seen);

        // A second window over the same download; its cancel button closes it and stops the
        // download.
        Activity cancel = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(cancel.isFinishing());
        until(() -> states.size() == 2);
        // The background window's close added no state, so only 0 and then 3 are seen.
        assertEquals(List.of(0, 3), states);
        // A new download starts uncancelled.
        server.enqueue(new MockResponse().setBody("apk"));
        manager.download();
        until(() -> states.size() == 4);
        assertEquals(List.of(0, 3, 0, 1), states);
    }
}
