/*
 * Runs blocking OkHttp GET and POST calls on one shared client and returns each response body as a
 * string.
 */
package app.session;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class HttpHelper {

    public static OkHttpClient client = new OkHttpClient();

    public static String fetchBody(String urlString) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(urlString);
        Request request = builder.build();
        Call call = client.newCall(request);
        // execute blocks the calling thread, so callers must stay off the Android main thread. A
        // response with a non-2xx status still returns its body text.
        return call.execute().body().string();
    }

    public static String post(RequestBody body, String urlString) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(urlString);
        builder.method("POST", body);
        Request request = builder.build();
        Call call = client.newCall(request);
        return call.execute().body().string();
    }
}
