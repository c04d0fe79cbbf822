package settings;

import org.json.JSONObject;

// Stand-in for Firebase Crashlytics' settings data (com.google.firebase.crashlytics.internal.settings;
// Crashlytics is not served).
public class SettingsData {
    public final JSONObject json;
    public final long expiresAtMillis;

    public SettingsData(JSONObject json, long expiresAtMillis) {
        this.json = json;
        this.expiresAtMillis = expiresAtMillis;
    }
}
