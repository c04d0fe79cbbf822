/*
 * Computes a lighter shade of a packed ARGB color by mixing each RGB channel with white, leaving
 * alpha as it was.
 */
package app.adapter;

import android.graphics.Color;

public final class ColorUtils {
    /**
     * Blends the color 80% toward white, keeping its alpha.
     */
    public static int lighten(int color) {
        // Each channel maps to 204 plus a fifth of its value, so 0 becomes 204.
        int red = (int) ((Color.red(color) * 0.19999999F / 255.0F + 0.8F) * 255.0F);
        int green = (int) ((Color.green(color) * 0.19999999F / 255.0F + 0.8F) * 255.0F);
        int blue = (int) ((Color.blue(color) * 0.19999999F / 255.0F + 0.8F) * 255.0F);
        int alpha = Color.alpha(color);
        return Color.argb(alpha, red, green, blue);
    }
}
