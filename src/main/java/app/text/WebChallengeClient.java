/*
 * Keeps a challenge WebView from loading anything by itself. Both shouldInterceptRequest overloads
 * go through blockRequest, which answers with an empty body and logs URLs that are neither
 * challenge URLs nor the allowed path. shouldOverrideUrlLoading consumes every navigation and
 * passes challenge URLs to the listener, cast to ChallengeActivity, either to open a link or to
 * start verification.
 */
package app.text;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nsoftware.ipworks3ds.sdk.core.ClientWebChallengeListener;

import java.io.ByteArrayInputStream;

public class WebChallengeClient extends WebViewClient {

    public final ClientWebChallengeListener listener;

    public WebChallengeClient(ClientWebChallengeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return blockRequest(request.getUrl());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if(url == null){
            // Returning null leaves this request to the WebView's normal handling instead of the
            // empty response.
            return null;
        } else return blockRequest(Uri.parse(url));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //Always returns true, so the WebView never loads the URL itself.
        if(url == null || url.length() == 0) return true;
        else {
            Uri reqUrl = Uri.parse(url);

            if(isChallengeUrl(reqUrl)){
                // Host and scheme already matched here, so only the path decides between opening a
                // link and verifying.
                if(StringTable.decodeStrings("", 171, 11, 77).equalsIgnoreCase(reqUrl.getPath())){
                    ChallengeActivity handler = (ChallengeActivity) listener;
                    // Runs before the engine field is read and passed on.
                    SdkEngine.INSTANCE.checkInitialized();
                    handler.openLink(handler, SdkEngine.INSTANCE.engine);
                } else {
                    // The whole raw query is used as the encoded JWT; Uri.getQuery gives null when
                    // there is none.
                    String encodedJwt = reqUrl.getQuery();
                    ChallengeActivity handler = (ChallengeActivity) listener;
                    handler.startVerification(encodedJwt, null, handler, 0);
                }
            } else {
                SdkEngine.INSTANCE.logWarning(StringTable.decodeStrings("", 182, 34, 27) + url);
            }
        }

        return true;
    }

    public final boolean isAllowedPath(Uri uri){
        // Passes when there is no path or an exact match; equals is case-sensitive, unlike
        // isChallengeUrl.
        return (uri.getPath() == null || uri.getPath().equals(StringTable.decodeStrings("", 159, 12, 65)));
    }

    //Answers every request with an empty response; unexpected URLs are logged.
    public final WebResourceResponse blockRequest(Uri reqUrl){
        if(!isChallengeUrl(reqUrl) && !isAllowedPath(reqUrl)) {
            SdkEngine.INSTANCE.logWarning(StringTable.decodeStrings("", 69, 34, 7) + reqUrl.toString());
        }

        // An empty stream gives the page a response with no content for every request.
        return new WebResourceResponse(StringTable.decodeStrings("", 103, 24, 15), SdkEngine.UTF8.toString(),
                new ByteArrayInputStream(new byte[0]));
    }

    public boolean isChallengeUrl(Uri url) {
        // Host, scheme and one of two paths must all match ignoring case; a null part never
        // matches.
        return (StringTable.decodeStrings("", 127, 6, 107).equalsIgnoreCase(url.getHost()) &&
                StringTable.decodeStrings("", 133, 5, 96).equalsIgnoreCase(url.getScheme()) &&
                (StringTable.decodeStrings("", 138, 10, 20).equalsIgnoreCase(url.getPath()) || StringTable.decodeStrings("", 148, 11, 66).equalsIgnoreCase(url.getPath()))
        );
    }

}
