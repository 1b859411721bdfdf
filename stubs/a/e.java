// Stand-in for the HTTP client's call: hands on to OkHttp 3.14.9's Call.
package a;

import java.io.IOException;

import okhttp3.Call;

public class e {
    private final Call call;

    e(Call call) {
        this.call = call;
    }

    /** Executes the call on this thread. */
    public z a() throws IOException {
        return new z(call.execute());
    }

    /** Cancels the call. */
    public void b() {
        call.cancel();
    }

    /** Whether the call was cancelled. */
    public boolean c() {
        return call.isCanceled();
    }
}
