/*
 * Exercises HttpClient against a local MockWebServer, and the connectivity helpers against
 * Robolectric's shadow ConnectivityManager. The test class is itself both the HTTP callback and
 * the connectivity listener. Each callback appends a tagged string ("ok …", "fail …", "up N",
 * "down") to one queue, so a test can assert both what was delivered and in what order. Results
 * from execute arrive on another thread and are polled with a timeout, while doRequest results are
 * read straight after the call returns. setActive swaps the active network before a request or
 * broadcast, so the code under test sees that state.
 */
package com.dorreno.commontools.http;

import static android.net.ConnectivityManager.TYPE_BLUETOOTH;
import static android.net.ConnectivityManager.TYPE_ETHERNET;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.dorreno.commontools.receivers.ConnectivityReceiver;
import com.dorreno.commontools.utils.NetworkUtils;
import com.dorreno.commonui.example.ExampleRunner;

@RunWith(ExampleRunner.class)
public class NetworkTest implements HttpCallback, ConnectivityReceiver.ConnectivityListener {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Unbounded and thread-safe, so a worker thread can add callbacks while the test thread polls;
     * poll with a timeout waits for asynchronous results.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    /**
     * Sets HttpClient's method and url fields directly, pointing each request at the mock server
     * and routing both callbacks back to this test.
     */
    private class Request extends HttpClient {
        Request(HttpMethod method, String path) {
            this.method = method;
            this.url = server.url(path).toString();
            setCallback(NetworkTest.this);
        }
    }

    public void onSuccess(String httpResponse) {
        results.add("ok " + httpResponse);
    }

    public void onFailure(String message) {
        results.add("fail " + message);
    }

    public void onConnected(int type) {
        results.add("up " + type);
    }

    public void onDisconnected() {
        results.add("down");
    }

    /**
     * A negative type installs no active network at all (null NetworkInfo); any other type
     * installs an available network of that type in the CONNECTED or DISCONNECTED state.
     */
    private void setActive(int type, boolean connected) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                type < 0 ? null : ShadowNetworkInfo.newInstance(null, type, 0, true,
                        connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Compares query or form strings as sets of key=value pairs, so the order in which HttpClient
     * writes its parameters does not matter.
     */
    private static Set<String> params(String query) {
        return new HashSet<>(Arrays.asList(query.split("&")));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void executePostsFormAndDeliversBodyWithoutBom() throws Exception {
        // The body starts with a byte order mark; the expected result below shows it is stripped
        // before onSuccess.
        server.enqueue(new MockResponse().setBody("\uFEFF{\"id\":3}"));
        Request request = new Request(HttpMethod.POST, "/save");
        request.addParam("name", "张");
        // execute delivers asynchronously, so the result is awaited for up to five seconds.
        request.execute(this);
        assertEquals("ok {\"id\":3}", results.poll(5, TimeUnit.SECONDS));
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST /save", recorded.getMethod() + " " + recorded.getPath());
        // The Chinese value is form-encoded as its UTF-8 bytes, and a platform=6666 parameter
        // appears although the test never adds it.
        assertEquals(params("name=%E5%BC%A0&platform=6666"), params(recorded.getBody().readUtf8()));
    }

    @Test
    public void getPutsParamsInQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("list"));
        Request request = new Request(HttpMethod.GET, "/list");
        request.addParam("id", "3");
        // doRequest delivers before it returns, so a plain poll with no wait must find the result.
        request.doRequest(null);
        assertEquals("ok list", results.poll());
        // The regex escapes '?'; path[1] is the query string.
        String[] path = server.takeRequest().getPath().split("\\?");
        assertEquals("/list", path[0]);
        assertEquals(params("id=3&platform=6666"), params(path[1]));
    }

    @Test
    public void emptyBodyServerDownAndNoNetworkFail() throws Exception {
        // Three failures in order: an empty body, a server that is gone, and no active network.
        // The first two share one message and the third has its own.
        server.enqueue(new MockResponse());
        new Request(HttpMethod.GET, "/empty").doRequest(null);
        // Built before shutdown so it already holds the server's URL; the call then finds nothing
        // listening.
        Request down = new Request(HttpMethod.POST, "/down");
        server.shutdown();
        down.doRequest(null);
        setActive(-1, false);
        new Request(HttpMethod.POST, "/offline").doRequest(null);
        assertEquals(Arrays.asList("fail 服务器请求失败", "fail 服务器请求失败", "fail 网络未连接"),
                Arrays.asList(results.toArray()));
    }

    @Test
    public void cancelRequestsCancelsTheTagsCallInProgress() throws Exception {
        // NO_RESPONSE keeps the connection open without ever answering, so the call stays in
        // progress until it is canceled.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        Object tag = new Object();
        new Request(HttpMethod.GET, "/slow").execute(tag);
        // Waits until the request has reached the server, so the cancel hits a running call rather
        // than a queued one.
        server.takeRequest(5, TimeUnit.SECONDS);
        HttpClient.cancelRequests(tag);
        // A canceled call is reported through onFailure with the same message as a server error.
        assertEquals("fail 服务器请求失败", results.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void networkTypeIsOneForWifiFourForMobileMinusOneForNone() {
        int[] types = {TYPE_WIFI, TYPE_MOBILE, -1, TYPE_ETHERNET, TYPE_BLUETOOTH};
        // Wifi and ethernet both map to 1, mobile to 4, and bluetooth, like no network, to -1;
        // e.g. index 3: TYPE_ETHERNET gives 1.
        int[] expected = {1, 4, -1, 1, -1};
        for (int i = 0; i < types.length; i++) {
            setActive(types[i], true);
            assertEquals(expected[i], NetworkUtils.getNetworkType(app));
            // Every installed network in the loop is CONNECTED, so being connected depends only on
            // whether one exists.
            assertEquals(types[i] >= 0, NetworkUtils.isNetworkConnected(app));
        }
        // A wifi network that exists but is DISCONNECTED also counts as not connected.
        setActive(TYPE_WIFI, false);
        assertFalse(NetworkUtils.isNetworkConnected(app));
    }

    @Test
    public void receiverReportsEachTransitionOnce() {
        setActive(TYPE_WIFI, true);
        // The constructor registers the receiver with the application, which is why it can be
        // unregistered below.
        ConnectivityReceiver receiver = new ConnectivityReceiver(app, this);
        // Sends no network twice, then mobile, then wifi. Going by the expected list, "up 1"
        // reflects the wifi state set above, the repeated -1 adds nothing, mobile (type 0) gives
        // "up 0", and switching to wifi while already connected is not reported.
        for (int type : new int[] {-1, -1, TYPE_MOBILE, TYPE_WIFI}) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, type < 0)
                    .putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, type));
            // Runs the queued onReceive on the main looper before the next broadcast, keeping
            // deliveries in send order.
            shadowOf(Looper.getMainLooper()).idle();
        }
        app.unregisterReceiver(receiver);
        assertEquals(Arrays.asList("up 1", "down", "up 0"), Arrays.asList(results.toArray()));
    }
}
