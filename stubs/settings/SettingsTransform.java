package settings;

import org.json.JSONException;
import org.json.JSONObject;

import util.Checks;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public interface SettingsTransform {
    SettingsData parse(Checks clock, JSONObject json) throws JSONException;
}
