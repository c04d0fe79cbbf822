/*
 * Holds the arguments of one pending SSL-related event for a SocketSession and dispatches it on
 * demand. Callers fill the fields and set eventType. runPendingEvent, under the session's shared
 * lock, reads and clears the type, calls the matching session method, then wakes all threads
 * waiting on that lock.
 */
package app.text;

public class SslEventTask
{
    public SocketSession connection;
    public BerException sslException;
    public byte[] certificate;
    public String authType;
    public String peerName;
    public String statusMessage;
    public boolean[] trustFlags;
    public Object expectedOwner;
    public Object operationArg;
    public int eventType;
    public String hostName;
    public Object lock;

    public SslEventTask(SocketSession connection)
    {
	this.connection = connection;
	// Shares the session's monitor, so dispatch and the final notifyAll synchronize with threads
	// waiting on the session.
	this.lock = connection.lock;
    }

    public void runPendingEvent()
    {
	synchronized (lock)
	{
	    int eventType = this.eventType;
	    // Cleared before dispatch so the event runs once. Zero or an unlisted type calls nothing
	    // but still notifies.
	    this.eventType = 0;
	    switch (eventType)
	    {
	    case 2:
		this.connection.fireSSLStatus(statusMessage);
		break;

	    case 3:
		this.connection.fireSSLServerAuthentication(certificate, authType, peerName, statusMessage, trustFlags);
		break;

	    case 8:
		this.connection.complete(sslException);
		break;

	    case 7:
		this.connection.handleError(hostName, sslException);
		break;

	    case 4:
		this.connection.onComplete(sslException);
		break;

	    case 5:
		this.connection.handleError(sslException);
		break;

	    case 6:
	    {
		SocketSession session = this.connection;
		BerException error = sslException;
		Object owner = expectedOwner;
		Object arg = operationArg;
		// ignore events that belong to an earlier operation
		if (session.transport.owner != owner)
		    break;
		String message;
		ProtocolException target;
		if (error != null)
		{
		    session.recordError(error);
		    message = EncodedStrings.decode("", 5147, 22, 46);
		    target = session.lastError;
		}
		else
		{
		    message = EncodedStrings.decode("", 5169, 23, 0);
		    target = session.lastError;
		}
		session.handleError(message, target);
		// Disconnects only after the error has been reported.
		session.disconnectedImpl(error, owner, arg, true);
		break;
	    }
	    }
	    // Also reached when a stale-owner event is skipped, so waiters are woken either way.
	    lock.notifyAll();
	}
    }

}
