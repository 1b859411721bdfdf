// Stand-in for the HTTP client's response cache: hands on to OkHttp 3.14.9's Cache.
package a;

import java.io.File;

import okhttp3.Cache;

public class c {
    final Cache cache;

    public c(File directory, long maxSize) {
        cache = new Cache(directory, maxSize);
    }
}
