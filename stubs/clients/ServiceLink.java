package clients;

import android.location.Location;

// Stand-in for Play services' com.google.android.gms.common.internal.BaseGmsClient service binding
// (getService and its connected check; minified and not public in the served play-services-basement).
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
