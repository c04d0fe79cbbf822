package http;

/**
 * Stands in for the HTTP client library's shared default configuration object that
 * threading.ConfigHolder keeps; it carries no settings of its own.
 */
public final class HttpConfig {
    public static final HttpConfig DEFAULT = new HttpConfig();

    private HttpConfig() {
    }
}
