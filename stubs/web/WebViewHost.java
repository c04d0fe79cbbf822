package web;

import android.webkit.WebView;

// Stand-in for a library's WebView holder (copied library code names it).
public class WebViewHost {
    public WebView webView;
}
