package web;

import android.webkit.WebView;

// Stand-in for the card-checkout SDK's WebView holder (not served) on which app.fragment.FragmentTask
// (case 1) evaluates a script.
public class WebViewHost {
    public WebView webView;
}
