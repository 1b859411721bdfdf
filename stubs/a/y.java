// Stand-in for the HTTP client's request: hands on to OkHttp 3.14.9's Request.
package a;

import okhttp3.Request;

public class y {
    final Request request;

    y(Request request) {
        this.request = request;
    }

    /** Builder: a(tag), a(url), a(form body) to post, a() builds. */
    public static class a_2 {
        private final Request.Builder builder = new Request.Builder();

        public a_2 a(Object tag) {
            builder.tag(tag);
            return this;
        }

        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        public a_2 a(p body) {
            builder.post(body.body);
            return this;
        }

        public y a() {
            return new y(builder.build());
        }
    }
}
