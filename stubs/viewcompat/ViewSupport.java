package viewcompat;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.WeakHashMap;

// Stand-in for androidx.core's ViewCompat under the name copied code uses.
public final class ViewSupport {
    public static final WeakHashMap<View, ViewPropertyAnimation> animators = new WeakHashMap<>();

    private ViewSupport() {
    }

    public static WindowInsetsWrapper applyInsets(View view, WindowInsetsWrapper insets) {
        return new WindowInsetsWrapper(ViewCompat.onApplyWindowInsets(view, insets.insets));
    }

    public static ViewPropertyAnimation animate(View view) {
        ViewPropertyAnimation animation = animators.get(view);
        if (animation == null) {
            animation = new ViewPropertyAnimation(ViewCompat.animate(view));
            animators.put(view, animation);
        }
        return animation;
    }

    public static final class InsetsApi {
        public static void requestApplyInsets(View view) {
            ViewCompat.requestApplyInsets(view);
        }
    }

    public static final class LayoutApi {
        public static boolean isLaidOut(View view) {
            return ViewCompat.isLaidOut(view);
        }
    }
}
