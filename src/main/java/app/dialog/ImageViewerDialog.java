/*
 * Builds the viewer in code rather than from a layout: a black frame with the image filling it, a
 * centred spinner and a close icon in the top end corner. Once the views exist, onCreateView
 * passes the url argument to the subclass's load, which must fill imageView and hide progressBar.
 * onStart then stretches the window to the whole screen.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.norvarix.tcs.R;

/**
 * Full-screen image viewer opened with the argument "url". The subclasses differ only in what
 * "url" holds and how the picture is loaded from it. The close icon and the back key dismiss it.
 */
public abstract class ImageViewerDialog extends DialogFragment {
    public static int defaultStyle = DialogFragment.STYLE_NORMAL;

    public ImageView imageView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, hence it is called here.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // -1 is MATCH_PARENT and -2 WRAP_CONTENT, so the image fills the frame while the spinner
        // keeps its own size.
        root.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
        progressBar = new ProgressBar(inflater.getContext());
        root.addView(progressBar, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        ImageView closeIcon = new ImageView(inflater.getContext());
        closeIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeIcon.setOnClickListener(v -> dismiss());
        // 48 dp in pixels: at density 2.0 the icon is 96 px square.
        int size = (int) (48 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.addView(closeIcon, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        String url = getArguments() != null ? getArguments().getString("url") : null;
        // A missing or empty url never reaches load, so subclasses always get a non-empty string.
        if (url == null || url.isEmpty()) {
            progressBar.setVisibility(View.GONE);
        } else {
            load(url);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** Shows the picture named by the "url" argument in imageView and hides progressBar when done. */
    protected abstract void load(String url);
}
