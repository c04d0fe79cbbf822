/*
 * Builds the device data once as JSON text. loadLibrary creates a Collector, whose constructor
 * fills the device fields from the Build, locale and time-zone values and wraps them with a
 * version entry. From then on the text is fixed, and engine stays null until loadLibrary has run.
 */
package app.text;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/** Gathers the device data that the authentication request carries (EMVCo device information elements). */
public class SectionDetails {
    public final Context context;
    public final String appId;
    public boolean initialized;
    public Collector engine;

    public SectionDetails(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void loadLibrary() {
        engine = new Collector(appId);
    }

    /** The collected device data and the SDK app id. */
    public static class Collector {
        public final String id;
        public final String data;

        public Collector(String id) {
            this.id = id;
            JSONObject device = new JSONObject();
            try {
                device.put("C001", "Android");
                // Manufacturer and model are joined by "||" into one value.
                device.put("C002", Build.MANUFACTURER + "||" + Build.MODEL);
                device.put("C004", Build.VERSION.RELEASE);
                device.put("C005", Locale.getDefault().toLanguageTag());
                device.put("C006", TimeZone.getDefault().getID());
                this.data = new JSONObject().put("DV", "1.0").put("DD", device).toString();
            } catch (JSONException e) {
                // The checked JSONException is rethrown unchecked, so callers of the constructor
                // need not handle it.
                throw new IllegalStateException(e);
            }
        }

        public String getData() { return data; }

        public String getId() { return id; }
    }
}
