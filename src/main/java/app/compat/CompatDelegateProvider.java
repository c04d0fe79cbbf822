/*
 * Picks an IntSource implementation by Android SDK level. SdkVersion reads Build.VERSION.SDK_INT
 * once, by reflection, when the class first loads, so this code still runs where that Android
 * class is missing.
 */
package app.compat;

import common.IntSource;
import common.LegacyIntSource;
import delegate.DelegateProvider;
import platform.PlatformIntSource;

public class CompatDelegateProvider extends DelegateProvider {
    @Override
    public final IntSource createDelegate() {
        // An unknown SDK level or API 34 and above gets the platform source
        boolean preferNew = (SdkVersion.sdkInt != null && SdkVersion.sdkInt < 34) ? false : true;
        return preferNew ? new PlatformIntSource() : new LegacyIntSource();
    }

    public static final class SdkVersion {

        public static final Integer sdkInt;

        static {
            Integer v = null;
            try {
                Class<?> buildVersion = Class.forName("android.os.Build$VERSION");
                Object raw = buildVersion.getField("SDK_INT").get(null);
                if (raw instanceof Integer) {
                    v = (Integer) raw;
                }
            } catch (Throwable ignored) {
            }
            // A failed lookup, a value that is not an Integer, or a level of zero or below all
            // leave sdkInt null.
            sdkInt = (v != null && v > 0) ? v : null;
        }
    }
}
