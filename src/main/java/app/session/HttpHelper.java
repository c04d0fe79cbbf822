package app.session;

import http.HttpClient;
import http.Request;
import http.RequestBody;
import httpcall.HttpCall;

public final class HttpHelper {

    /**
     * One client is shared by both methods. Reassigning it affects every later call.
     */
    public static HttpClient client = new HttpClient();

    /**
     * Sends the request with no method set and returns the response body as text. The caller
     * blocks until the response arrives.
     */
    public static String fetchBody(String urlString) {
        Request.RequestBuilder builder = new Request.RequestBuilder();
        builder.url(urlString);
        Request request = builder.build();
        HttpCall call = (HttpCall) client.newCall(request);
        return call.execute().body.string();
    }

    /**
     * Same as fetchBody, but sends the given body with method POST.
     */
    public static String post(RequestBody body, String urlString) {
        Request.RequestBuilder builder = new Request.RequestBuilder();
        builder.url(urlString);
        builder.method("POST", body);
        Request request = builder.build();
        HttpCall call = new HttpCall(client, request, false);
        return call.execute().body.string();
    }
}
