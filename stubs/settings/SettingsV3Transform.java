package settings;

import org.json.JSONObject;

// Stand-in for Firebase Crashlytics' settings transform (Crashlytics is not served). Version 3: cached for cache_duration seconds (default an hour).
public class SettingsV3Transform implements SettingsTransform {
    @Override
    public SettingsData parse(Object clock, JSONObject json) {
        long seconds = json.optLong("cache_duration", 3600);
        return new SettingsData(json, System.currentTimeMillis() + seconds * 1000L);
    }
}
