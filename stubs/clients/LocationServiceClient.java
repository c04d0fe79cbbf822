package clients;

import connection.ConnectionInfo;

// Stand-in for play-services-location's client implementation (library not served): its connection info
// and service link.
public class LocationServiceClient {
    public ConnectionInfo connectionInfo;
    public ServiceLink serviceLink;
}
