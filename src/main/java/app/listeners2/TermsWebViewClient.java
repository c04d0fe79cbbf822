/*
 * Keeps links inside the terms screen's WebView and shows a progress dialog while a page loads.
 * The dialog is dismissed on finish or error, and the options menu is rebuilt after each change.
 */
package app.listeners2;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvarix.tcs.activity.TermsWebView;

public class TermsWebViewClient extends WebViewClient {

    private final TermsWebView termsView;

    public TermsWebViewClient(TermsWebView termsView) {
        this.termsView = termsView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true marks the URL as handled here; the host loads it in its own WebView.
        termsView.webView.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The dialog opens at every page start, including pages reached by following links.
        termsView.progressDialog.show();
        termsView.invalidateOptionsMenu();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        termsView.progressDialog.dismiss();
        termsView.invalidateOptionsMenu();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // An error dismisses the dialog just like a finished load.
        termsView.progressDialog.dismiss();
        termsView.invalidateOptionsMenu();
    }


}
