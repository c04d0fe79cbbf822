/*
 * Relays a WebView's page events to its host WebViewActivity. Each page start, page finish and
 * load error makes the host rebuild its options menu, and finish or error also closes the host's
 * waiting dialog when one is set. Link navigation is sent back through the host's webView field.
 */
package app.tcs.screens;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvarix.tcs.WebViewActivity;

public final class ActivityWebViewClient extends WebViewClient {
    public final WebViewActivity host;

    public ActivityWebViewClient(WebViewActivity activity) {
        super();
        host = activity;
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        host.invalidateOptionsMenu();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Returning true stops the WebView's default handling, so this explicit loadUrl call is
        // the only load that happens.
        host.webView.loadUrl(str);
        return true;
    }

    @Override 
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        Dialog dialog = host.waitingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        host.invalidateOptionsMenu();
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        Dialog dialog = host.waitingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        host.invalidateOptionsMenu();
    }
}
