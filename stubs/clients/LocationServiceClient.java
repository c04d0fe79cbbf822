package clients;

import connection.ConnectionInfo;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public class LocationServiceClient {
    public ConnectionInfo connectionInfo;
    public ServiceLink serviceLink;
}
