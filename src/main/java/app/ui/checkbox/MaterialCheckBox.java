/*
 * Check box that can tint its button with colors derived from the Material theme. The constructor
 * wraps the context in a theme overlay, applies any buttonTint from attributes and records
 * useMaterialThemeColors. When the view is attached, the theme tint is applied only if that flag
 * is set and no tint is already present. setUseMaterialThemeColors switches between the lazily
 * built, cached theme tint list and no tint.
 */
package app.ui.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.theme.ThemeOverlayHelper;

import com.norvarix.tcs.R;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.color.MaterialColors;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.resources.MaterialResources;


public final class MaterialCheckBox extends AppCompatCheckBox {
    /**
     * Cached theme tint, built once on first use and then reused.
     */
    public ColorStateList tintList;

    public boolean useThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(ThemeOverlayHelper.wrapWithOverlay(context, attrs,
                R.attr.checkboxStyle,
                R.style.Widget_MaterialComponents_CompoundButton_CheckBox),
                attrs,
                R.attr.checkboxStyle);

        Context wrappedContext = this.getContext();

        // Indices 0 and 1 below refer to positions in this attribute array, not to resource ids.
        TypedArray a =
                ThemeEnforcement.obtainStyledAttributes(
                        wrappedContext,
                        attrs,
                        new int[]{R.attr.buttonTint, R.attr.useMaterialThemeColors},
                        R.attr.checkboxStyle,
                        R.style.Widget_MaterialComponents_CompoundButton_CheckBox);
        if (a.hasValue(0)) {
            CompoundButtonCompat.setButtonTintList(
                    this,
                    MaterialResources.getColorStateList(wrappedContext, a, 0));
        }
        useThemeColors = a.getBoolean(1, false);
        // The TypedArray must be recycled after its last read.
        a.recycle();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // An explicit buttonTint from the layout takes precedence over theme colors.
        if (this.useThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }
    }
    private ColorStateList getMaterialThemeColorsTintList () {
        if (tintList == null) {
            // Each color below pairs with the state set at the same index in STATE_SETS.
            int[][] stateSets = STATE_SETS;

            int colorControlActivated =
                    MaterialColors.getColor(
                            this, R.attr.colorControlActivated);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            // Enabled and checked gets colorControlActivated fully opaque over the surface;
            // enabled and unchecked gets colorOnSurface at 54% over the surface; both disabled
            // states get colorOnSurface at 38%.
            int[] colors =
                    new int[] {
                            MaterialColors.layer(colorSurface, colorControlActivated, 1.0f),
                            MaterialColors.layer(colorSurface, colorOnSurface, 0.54f),
                            MaterialColors.layer(colorSurface, colorOnSurface, 0.38f),
                            MaterialColors.layer(colorSurface, colorOnSurface, 0.38f)
                    };

            tintList = new ColorStateList(stateSets, colors);
        }

        return tintList;
    }

    public void setUseMaterialThemeColors(boolean useThemeColors) {
        this.useThemeColors = useThemeColors;
        CompoundButtonCompat.setButtonTintList(
                this, useThemeColors ? getMaterialThemeColorsTintList() : null);
    }

    public static final int[][] STATE_SETS = {
            {android.R.attr.state_enabled, android.R.attr.state_checked},
            {android.R.attr.state_enabled, -android.R.attr.state_checked},
            {-android.R.attr.state_enabled, android.R.attr.state_checked},
            {-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };
}
