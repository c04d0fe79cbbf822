package resources;

import android.content.Context;

/**
 * Labels of the payment brands: a string resource named "checkout_brand_<brand>" when the app has
 * one, else the brand itself.
 */
public final class StyleableAttrs {
    private StyleableAttrs() {
    }

    public static String getBrandLabel(Context context, String brand) {
        int id = context.getResources().getIdentifier("checkout_brand_" + brand.toLowerCase(), "string", context.getPackageName());
        return id != 0 ? context.getString(id) : brand;
    }
}
