package app.text;

import java.util.Hashtable;

/**
 * A transfer in progress on a connection (the library's caller hands it in); the connection finishes it
 * when its socket closes. Written from its caller.
 */
public abstract class Transfer {
    /** 20 once the transfer has been finished. */
    public int status;
    public Object stream;
    public Hashtable properties;

    /** Sends the transfer's remaining part: mode 1 ends it. */
    public abstract void send(int mode, int length);
}
