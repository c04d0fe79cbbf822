package support;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public class FeatureSupport {
    public static boolean contains(String[] features, String feature) {
        if (features != null) {
            for (String f : features) {
                if (f.equals(feature)) {
                    return true;
                }
            }
        }
        return false;
    }
}
