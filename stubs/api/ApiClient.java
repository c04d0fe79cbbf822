package api;

// Stand-in for Play services' com.google.android.gms.common.api.GoogleApi (its attribution tag field), which
// ui.host.MultiHandler reads directly; the served play-services-base keeps it private.
public class ApiClient {
    public String tag;
}
