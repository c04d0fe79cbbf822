package connection;

// Stand-in for Play services' com.google.android.gms.common.internal.ConnectionInfo (its feature list,
// which the served play-services-basement keeps private).
public class ConnectionInfo {
    public String[] features;
}
