package clients;

import android.location.Location;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public class ServiceLink {
    public Client client;

    public static class Client {
        public Status status = new Status();
        public LocationService service;

        public LocationService getService() {
            return service;
        }
    }

    public static class Status {
        public boolean connected;

        public void checkConnected() {
            if (!connected) {
                throw new IllegalStateException("Not connected");
            }
        }
    }

    public interface LocationService {
        Location getLastLocation();

        Location getLastLocation(String tag);
    }
}
