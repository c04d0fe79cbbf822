package location;

import api.ApiClient;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public class LocationApiClient extends ApiClient {
}
