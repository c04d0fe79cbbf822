/*
 * Decodes the Base64 text into bytes and then into a bitmap, showing it only when decoding
 * succeeds; the spinner is hidden either way.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;

/**
 * Full-screen viewer of an image given as Base64 text in argument "url".
 */
public class Base64ImageDialog extends ImageViewerDialog {
    public Base64ImageDialog() {
    }

    @Override
    protected void load(String url) {
        // Malformed Base64 makes decode throw IllegalArgumentException; it is swallowed so the
        // viewer just stays blank.
        try {
            byte[] bytes = Base64.decode(url, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        } catch (IllegalArgumentException ignored) {
        }
        progressBar.setVisibility(View.GONE);
    }
}
