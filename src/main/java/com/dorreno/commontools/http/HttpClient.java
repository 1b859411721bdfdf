package com.dorreno.commontools.http;

import a.c;
import a.e;
import a.p;
import a.v;
import a.y;

import android.net.Uri;
import android.text.TextUtils;

import com.dorreno.commontools.app.MainThread;
import com.dorreno.commontools.config.DebugConfig;
import com.dorreno.commontools.thread.ThreadPool;
import com.dorreno.commontools.utils.NetworkUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public class HttpClient {

    protected String url;
    protected Map<String, String> params = new HashMap<>();
    protected HttpMethod method = HttpMethod.POST;
    protected HttpCallback callback;
    protected boolean useLongTimeout = false;
    protected e response;

    //短超时
    private static v shortClient;

    //长超时
    private static v longClient;

    //缓存
    private static c cache;

    /**
     * Keyed weakly by tag and holding calls weakly, so tracking keeps neither a tag nor its calls
     * alive. Its monitor guards the map and the lists in it, in trackCall and cancelRequests.
     */
    private static final WeakHashMap<Object, List<WeakReference<e>>> pendingCalls = new WeakHashMap<>();

    static {
        initClients();
    }


    /**
     * Drops one leading U+FEFF byte order mark so it does not reach onSuccess.
     */
    private static String stripBom(String content) {
        if (content != null && content.startsWith("\uFEFF")) {
            content = content.substring(1);
        }
        return content;
    }


    private static void initClients() {
        // Both clients come from one builder. longClient keeps the 15000 ms value and the cache,
        // and only raises the b and c values from 20000 to 60000 ms.
        v.a_2 builder = new v.a_2();
        builder.a(15000, TimeUnit.MILLISECONDS);
        builder.b(20000, TimeUnit.MILLISECONDS);
        builder.c(20000, TimeUnit.MILLISECONDS);
        initCache();
        builder.a(cache);
        shortClient = builder.a();

        builder.b(60000, TimeUnit.MILLISECONDS);
        builder.c(60000, TimeUnit.MILLISECONDS);
        longClient = builder.a();
    }


    /**
     * A null tag leaves the call untracked, so cancelRequests cannot reach it. Before the call is
     * added, refs are dropped if their call was collected or its c() is true.
     */
    private void trackCall(e call, Object tag) {
        if (tag == null) {
            return;
        }
        List<WeakReference<e>> refs;
        synchronized (pendingCalls) {
            refs = pendingCalls.get(tag);
            if (refs == null) {
                refs = Collections.synchronizedList(new LinkedList<WeakReference<e>>());
                pendingCalls.put(tag, refs);
            }

            Iterator<WeakReference<e>> iterator = refs.iterator();
            while (iterator.hasNext()) {
                WeakReference<e> ref = iterator.next();
                e requestCall = ref.get();
                if (requestCall == null || requestCall.c()) {
                    iterator.remove();
                }
            }
            refs.add(new WeakReference<>(call));
        }
    }


    private static void initCache() {
        File cacheDir = new File(MainThread.getApplication().getCacheDir(), "HttpCache");
        // 1024 * 1024 * 10 = 10485760 bytes, kept under "HttpCache" in the app cache dir.
        cache = new c(cacheDir, 1024 * 1024 * 10);
    }


    /**
     * Calls b() on every live call for the tag, then forgets the tag. A tag that was never
     * tracked, null included, does nothing.
     */
    public static void cancelRequests(Object tag) {
        synchronized (pendingCalls) {
            List<WeakReference<e>> refs = pendingCalls.get(tag);

            if (refs != null) {
                for (WeakReference<e> ref : refs) {
                    e call = ref.get();
                    if (call != null) {
                        call.b();
                    }
                }
                pendingCalls.remove(tag);
            }
        }
    }


    private void addPlatformParam() {
        if (params != null) {
            // Added on every doRequest, so params are never empty when the request is built.
            params.put("platform", String.valueOf(6666));
        }
    }


    public void clearParams() {
        params.clear();
    }


    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }


    /**
     * Runs doRequest on the background pool at priority 5. The same tag works with both
     * ThreadPool.cancelTasks and cancelRequests.
     */
    public void execute(final Object tag) {
        ThreadPool.getInstance().submitDefault(new Runnable() {
            @Override
            public void run() {
                doRequest(tag);
            }
        }, tag);
    }


    public void addParam(String key, String value) {
        params.put(key, value);
    }


    /**
     * Runs on the calling thread, and the callback runs there as well; UI work has to be posted
     * through MainThread.
     */
    public void doRequest(Object tag) {

        addPlatformParam();
        y request = null;
        if (method == HttpMethod.GET) {//组装get参数
            String query = url;
            if (params.size() > 0) {
                // Built on a copy, so a client used again starts from its own url. Example: url
                // "/list" with params {platform=6666, id=3} gives "/list?platform=6666&id=3", or
                // the other order, since HashMap order is unspecified. The trailing "&" is cut and
                // values are percent-encoded.
                query += "?";
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    query += key + "=" + Uri.encode(params.get(key)) + "&";
                }
                query = query.substring(0, query.length() - 1);
            }
            request = new y.a_2().a(tag).a(query).a();
        } else if (method == HttpMethod.POST) {//组装post参数
            p.a_2 builder = new p.a_2();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                builder.a(key, params.get(key));
            }
            p body = builder.a();
            request = new y.a_2().a(tag).a(url).a(body).a();
        }

        // request stays null only when method is neither GET nor POST.
        if (request == null) {
            callback.onFailure("创建请求失败");
        } else if (!NetworkUtils.isNetworkConnected(MainThread.getApplication())) {
            callback.onFailure("网络未连接");
        } else {
            try {
                if (useLongTimeout) {
                    response = longClient.a(request);
                } else {
                    response = shortClient.a(request);
                }
                // Tracked before the body is read, so cancelRequests can reach the call while it
                // is in progress.
                trackCall(response, tag);
                String source = response.a().g().e();
                if (TextUtils.isEmpty(source)) {
                    callback.onFailure("服务器请求失败");
                } else {
                    callback.onSuccess(stripBom(source));
                }
            } catch (Exception e) {
                if(DebugConfig.debugEnabled){
                    e.printStackTrace();
                }
                callback.onFailure("服务器请求失败");
            } finally {
                // Cleared in every case so the field never keeps a finished call.
                response = null;
            }

        }
    }
}
