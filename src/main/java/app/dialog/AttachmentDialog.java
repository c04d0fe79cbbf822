package app.dialog;

import android.net.Uri;

import app.session.AppGlobals;
import app.session.PrefsStore;

/**
 * Full-screen viewer of an attachment image. Argument "url" is either a full URL or the GUID of a
 * stored attachment, which is fetched through ViewAttachment with the session's credentials.
 */
public class AttachmentDialog extends UrlImageDialog {
    public AttachmentDialog() {
    }

    @Override
    protected void load(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            PrefsStore prefs = new PrefsStore(requireContext());
            url = AppGlobals.baseUrl + "ViewAttachment?" + "&loggedInUserID=" + prefs.getId() + "&accessToken=" + Uri.encode(prefs.getAccessToken()) + "&GUID=" + url;
        }
        super.load(url);
    }
}
