/*
 * Loads the image at a given URL into the inherited image view with Picasso, and hides the
 * inherited progress bar once the load finishes.
 */
package app.dialog;

import android.view.View;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Full-screen viewer of the image at the URL given as argument "url".
 */
public class UrlImageDialog extends ImageViewerDialog {
    public UrlImageDialog() {
    }

    @Override
    protected void load(String url) {
        Picasso.get().load(url).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                // The progress bar is hidden on failure as well, so it does not stay on screen
                // after an error.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
