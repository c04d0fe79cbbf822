package location;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public final class LocationFeatures {
    public static final String REQUIRED_FEATURE = "get_last_location_with_request";

    private LocationFeatures() {
    }
}
