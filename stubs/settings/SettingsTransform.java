package settings;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public interface SettingsTransform {
    SettingsData parse(Object clock, JSONObject json) throws JSONException;
}
