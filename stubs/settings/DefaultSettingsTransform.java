package settings;

import org.json.JSONObject;

// Stand-in for a library internal that copied library code names (not public API / library not served). Default values: cached for an hour.
public class DefaultSettingsTransform implements SettingsTransform {
    @Override
    public SettingsData parse(Object clock, JSONObject json) {
        return new SettingsData(new JSONObject(), System.currentTimeMillis() + 3600_000L);
    }
}
