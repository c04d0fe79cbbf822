package viewcompat;

import android.view.View;

// Stand-in for androidx.core's OnApplyWindowInsetsListener under the name copied code uses.
public interface OnInsetsListener {
    WindowInsetsWrapper onApplyInsets(View view, WindowInsetsWrapper insets);
}
