// Stand-in for the HTTP client's response body: hands on to OkHttp 3.14.9's ResponseBody.
package a;

import java.io.IOException;

import okhttp3.ResponseBody;

public class aa {
    private final ResponseBody body;

    aa(ResponseBody body) {
        this.body = body;
    }

    /** The whole body as a string; the body is closed afterwards. */
    public String e() throws IOException {
        return body.string();
    }
}
