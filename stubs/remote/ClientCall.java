package remote;

// Stand-in for Play services' com.google.android.gms.common.api.internal.RemoteCall (package-private
// in the served play-services-base 17.0.0).
public interface ClientCall {
    void execute(Object client, Object source);
}
