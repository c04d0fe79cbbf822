package location;

import api.ApiClient;

// Stand-in for play-services-location's FusedLocationProviderClient (library not served).
public class LocationApiClient extends ApiClient {
}
