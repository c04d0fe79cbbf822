/*
 * Builds a context whose theme carries the materialThemeOverlay set in a view's attributes. The
 * context comes back unchanged when there is nothing to add; otherwise it is wrapped and any theme
 * attribute is applied on top.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.norvarix.tcs.R;

import androidx.appcompat.view.ContextThemeWrapper;

public final class ThemeOverlayHelper {
    public static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};
    public static final int[] THEME_OVERLAY_ATTRS = {R.attr.materialThemeOverlay};

    /**
     * Wraps the context with the theme overlay given by the attributes, unless there is none
     * or the context already carries it. The overlay is then combined with the theme attribute.
     */
    public static Context wrapWithOverlay(Context context, AttributeSet attributeSet, int i, int i2) {
        // i and i2 go in as the default style attribute and default style resource, so the overlay
        // can come from a style as well as the XML.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, THEME_OVERLAY_ATTRS, i, i2);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();
        boolean z = false;
        // A context already themed with this same overlay is returned as is, so the overlay is not
        // wrapped twice.
        if ((context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == resourceId) {
            z = true;
        }
        if (resourceId == 0 || z) {
            return context;
        }
        ContextThemeWrapper themeOverlayContext = new ContextThemeWrapper(context, resourceId);
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
        int resourceId2 = obtainStyledAttributes2.getResourceId(0, 0);
        int resourceId3 = obtainStyledAttributes2.getResourceId(1, 0);
        obtainStyledAttributes2.recycle();
        // android:theme wins over the app theme attribute when both are set.
        if (resourceId2 != 0) {
            resourceId3 = resourceId2;
        }
        if (resourceId3 != 0) {
            // Applied with force set to true, so the theme's values replace the overlay's.
            themeOverlayContext.getTheme().applyStyle(resourceId3, true);
        }
        return themeOverlayContext;
    }
}
