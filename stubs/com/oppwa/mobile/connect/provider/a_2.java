package com.oppwa.mobile.connect.provider;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.checkout.WebViewResultLiveData;

// Stand-in for the vendor checkout SDK's redirect-following WebView client (the SDK is not
// served): when a page has loaded, its URL is posted as the result.
public class a_2 extends WebViewClient {
    public final WebViewResultLiveData result;

    public a_2(WebViewResultLiveData result) {
        this.result = result;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        result.postValue(bundle);
    }
}
