package settings;

import org.json.JSONObject;

// Stand-in for Firebase Crashlytics' settings transform (Crashlytics is not served). Default values: cached for an hour.
public class DefaultSettingsTransform implements SettingsTransform {
    @Override
    public SettingsData parse(Object clock, JSONObject json) {
        return new SettingsData(new JSONObject(), System.currentTimeMillis() + 3600_000L);
    }
}
