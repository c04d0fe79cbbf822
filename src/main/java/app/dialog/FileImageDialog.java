package app.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

/**
 * Full-screen viewer of a local image file whose path is argument "url".
 */
public class FileImageDialog extends ImageViewerDialog {
    public FileImageDialog() {
    }

    @Override
    protected void load(String url) {
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        progressBar.setVisibility(View.GONE);
    }
}
