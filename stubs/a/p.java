// Stand-in for the HTTP client's form body: hands on to OkHttp 3.14.9's FormBody.
package a;

import okhttp3.FormBody;

public class p {
    final FormBody body;

    p(FormBody body) {
        this.body = body;
    }

    /** Builder: a(name, value) adds a field, a() builds. */
    public static class a_2 {
        private final FormBody.Builder builder = new FormBody.Builder();

        public a_2 a(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public p a() {
            return new p(builder.build());
        }
    }
}
