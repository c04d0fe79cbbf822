package location;

// Stand-in for play-services-location's feature constants (library not served): the feature name that
// enables getLastLocation with an attribution tag.
public final class LocationFeatures {
    public static final String REQUIRED_FEATURE = "get_last_location_with_request";

    private LocationFeatures() {
    }
}
