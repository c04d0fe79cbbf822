/*
 * Switches the context's Resources to the locale for a language code, so strings loaded afterwards
 * come from that language.
 */
package app.session;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public final class LocaleUtils {

    public static void setLocale(Context context, String lang) {
        Locale locale = new Locale(lang);
        Configuration config = new Configuration();
        // Above API 24 a new Configuration holding only the locale is applied. Otherwise the
        // existing Resources configuration is changed in place and applied again. Neither path
        // saves the choice.
        if (Build.VERSION.SDK_INT > 24) {
            config.setLocale(locale);
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        } else {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            configuration.setLocale(locale);
            if (Build.VERSION.SDK_INT > 24) {
                context.createConfigurationContext(configuration);
            } else {
                resources.updateConfiguration(configuration, displayMetrics);
            }
        }
    }
}
