/*
 * LiveData of a result Bundle, tied to a JavaScript-enabled WebView whose client is handed this
 * object. Posting stores the bundle, and it only goes out while observers are active; each time
 * the LiveData becomes active, the stored bundle is posted again.
 */
package app.checkout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

public final class WebViewResultLiveData extends androidx.lifecycle.MutableLiveData
{
    public Bundle resultBundle;
    public WebView webView;
    
    @SuppressLint({ "SetJavaScriptEnabled" })
    public WebViewResultLiveData(final Context context) {
        this.webView = new WebView(context);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new com.oppwa.mobile.connect.provider.a_2(this));
    }
    
    @Override
    public final void onActive() {
        // This runs with an observer already active, so the stored bundle goes out, even when it
        // is still null.
        this.postValue(this.resultBundle);
    }
    
    // Keeps the last bundle so it can be redelivered once an observer becomes active
    @Override
    public final void postValue(final Object value) {
        this.resultBundle = (Bundle) value;
        if (super.hasActiveObservers()) {
            super.postValue(this.resultBundle);
        }
    }
}
