package com.dorreno.commontools.http;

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

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {

    protected String url;
    protected Map<String, String> params = new HashMap<>();
    protected HttpMethod method = HttpMethod.POST;
    protected HttpCallback callback;
    protected boolean useLongTimeout = false;
    protected Call response;

    //短超时
    private static OkHttpClient shortClient;

    //长超时
    private static OkHttpClient longClient;

    //缓存
    private static Cache cache;

    /**
     * Keyed weakly by tag and holding calls weakly, so tracking keeps neither a tag nor its calls
     * alive. Its monitor guards the map and the lists in it, in trackCall and cancelRequests.
     */
    private static final WeakHashMap<Object, List<WeakReference<Call>>> pendingCalls = new WeakHashMap<>();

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
        // Both clients come from one builder. longClient keeps the 15000 ms connect timeout and the
        // cache, and only raises the read and write timeouts from 20000 to 60000 ms.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
        builder.readTimeout(20000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(20000, TimeUnit.MILLISECONDS);
        initCache();
        builder.cache(cache);
        shortClient = builder.build();

        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        longClient = builder.build();
    }


    /**
     * A null tag leaves the call untracked, so cancelRequests cannot reach it. Before the call is
     * added, refs are dropped if their call was collected or cancelled.
     */
    private void trackCall(Call call, Object tag) {
        if (tag == null) {
            return;
        }
        List<WeakReference<Call>> refs;
        synchronized (pendingCalls) {
            refs = pendingCalls.get(tag);
            if (refs == null) {
                refs = Collections.synchronizedList(new LinkedList<WeakReference<Call>>());
                pendingCalls.put(tag, refs);
            }

            Iterator<WeakReference<Call>> iterator = refs.iterator();
            while (iterator.hasNext()) {
                WeakReference<Call> ref = iterator.next();
                Call requestCall = ref.get();
                if (requestCall == null || requestCall.isCanceled()) {
                    iterator.remove();
                }
            }
            refs.add(new WeakReference<>(call));
        }
    }


    private static void initCache() {
        File cacheDir = new File(MainThread.getApplication().getCacheDir(), "HttpCache");
        // 1024 * 1024 * 10 = 10485760 bytes, kept under "HttpCache" in the app cache dir.
        cache = new Cache(cacheDir, 1024 * 1024 * 10);
    }


    /**
     * Cancels every live call for the tag, then forgets the tag. A tag that was never
     * tracked, null included, does nothing.
     */
    public static void cancelRequests(Object tag) {
        synchronized (pendingCalls) {
            List<WeakReference<Call>> refs = pendingCalls.get(tag);

            if (refs != null) {
                for (WeakReference<Call> ref : refs) {
                    Call call = ref.get();
                    if (call != null) {
                        call.cancel();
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
        Request request = null;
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
            request = new Request.Builder().tag(tag).url(query).build();
        } else if (method == HttpMethod.POST) {//组装post参数
            FormBody.Builder builder = new FormBody.Builder();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                builder.add(key, params.get(key));
            }
            FormBody body = builder.build();
            request = new Request.Builder().tag(tag).url(url).post(body).build();
        }

        // request stays null only when method is neither GET nor POST.
        if (request == null) {
            callback.onFailure("创建请求失败");
        } else if (!NetworkUtils.isNetworkConnected(MainThread.getApplication())) {
            callback.onFailure("网络未连接");
        } else {
            try {
                if (useLongTimeout) {
                    response = longClient.newCall(request);
                } else {
                    response = shortClient.newCall(request);
                }
                // Tracked before the body is read, so cancelRequests can reach the call while it
                // is in progress.
                trackCall(response, tag);
                String source = response.execute().body().string();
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
