package settings;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for Firebase Crashlytics' SettingsJsonTransform (Crashlytics is not served); clock is its
// time provider.
public interface SettingsTransform {
    SettingsData parse(Object clock, JSONObject json) throws JSONException;
}
