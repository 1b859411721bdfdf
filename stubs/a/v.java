// Stand-in for the HTTP client the library was built against: hands on to OkHttp 3.14.9's OkHttpClient.
package a;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class v {
    private final OkHttpClient client;

    v(OkHttpClient client) {
        this.client = client;
    }

    /** New call for the request. */
    public e a(y request) {
        return new e(client.newCall(request.request));
    }

    /** Builder: a/b/c set the connect/read/write timeouts, a(c) the cache, a() builds. */
    public static class a_2 {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public a_2 a(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public a_2 b(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public a_2 c(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public a_2 a(c cache) {
            builder.cache(cache.cache);
            return this;
        }

        public v a() {
            return new v(builder.build());
        }
    }
}
