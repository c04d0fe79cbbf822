package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import binding.Binding;

/**
 * A list row with an image and the progress shown until the image has loaded.
 */
public class ImageRowBinding implements Binding {
    public final View rootView;
    public final ImageView image;
    public final ProgressBar placeholder;

    public ImageRowBinding(View rootView, ImageView image, ProgressBar placeholder) {
        this.rootView = rootView;
        this.image = image;
        this.placeholder = placeholder;
    }

    @Override
    public View root() {
        return rootView;
    }
}
