/*
 * Relays log and error events to the first constructor argument, which is cast to Callback, and
 * drops them when it is null.
 */
package app.text;

public class LogForwarder extends Connection2 {

    public Callback listener3 = null;

    public LogForwarder( Object p, Object s ) {
        super( p, s );
        // A non-null p that is not a Callback makes this cast throw.
        listener3 = ( Callback ) p;
    }

    @Override
    public void fireLog( int e, String z, String s ) {
        if ( listener3 != null ) {
            listener3.fireLog( e, z, s );
        }
    }

    @Override
    public void reportError( int e, String s ) {
        if ( listener3 != null ) {
            // Error reports go to logDetail, while onError below goes to logEvent.
            listener3.logDetail( e, s );
        }
    }

    @Override
    public void onError( int e, String s ) {
        if ( listener3 != null ) {
            listener3.logEvent( e, s );
        }
    }
}
