package settings;

import org.json.JSONObject;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public class SettingsData {
    public final JSONObject json;
    public final long expiresAtMillis;

    public SettingsData(JSONObject json, long expiresAtMillis) {
        this.json = json;
        this.expiresAtMillis = expiresAtMillis;
    }
}
