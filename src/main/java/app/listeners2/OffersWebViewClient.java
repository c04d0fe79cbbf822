/*
 * Keeps link navigation inside the offers screen's WebView and mirrors page loading in its
 * progress bar. The bar is shown when a page starts and hidden when it finishes or reports an
 * error, with the options menu rebuilt after each change.
 */
package app.listeners2;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvarix.tcs.activity.OffersWebView;

public class OffersWebViewClient extends WebViewClient {

    private final OffersWebView offersView;

    public OffersWebViewClient(OffersWebView offersView) {
        this.offersView = offersView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the host has handled the URL; the host then loads it in
        // the same view.
        offersView.webView.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        offersView.progressBar.setVisibility(View.VISIBLE);
        // invalidateOptionsMenu makes the activity rebuild its menu, so menu state is recomputed
        // at each load change.
        offersView.invalidateOptionsMenu();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        offersView.progressBar.setVisibility(View.GONE);
        offersView.invalidateOptionsMenu();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors hide the bar the same way a finished load does.
        offersView.progressBar.setVisibility(View.GONE);
        offersView.invalidateOptionsMenu();
    }


}
