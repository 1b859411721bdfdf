// Stand-in for the HTTP client's response: hands on to OkHttp 3.14.9's Response.
package a;

import okhttp3.Response;

public class z {
    private final Response response;

    z(Response response) {
        this.response = response;
    }

    /** The response body. */
    public aa g() {
        return new aa(response.body());
    }
}
