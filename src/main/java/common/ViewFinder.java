package common;

import okhttp3.OkHttpClient;

/**
 * Holds the HTTP client the help screen creates on first use and shares with later requests.
 */
public final class ViewFinder {
    public static OkHttpClient httpClient;
}
