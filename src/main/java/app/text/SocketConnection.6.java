package app.text;

import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;

public class SocketConnection extends Defaults implements ConnectionListener {

    /**
     * Connection state; 2 means connected.
     */
    public int state = 0;

    /**
     * Wait state; moved from 2 to 3 when a state change is notified.
     */
    public int waitState = 0;

    /**
     * Whether a lingering close is used.
     */
    public boolean autoFlush = true;

    /**
     * Linger time in seconds; 0 disables lingering.
     */
    public int lingerTime = 0;

    /**
     * Handler providing the table.
     */
    public ConnectionHandler handler = null;

    /**
     * Closed flag.
     */
    public boolean closed = false;

    /**
     * Table.
     */
    public Hashtable table = null;

    /**
     * Socket.
     */
    public Socket socket;


    /**
     * Sets linger.
     */
    public void setLinger(boolean state) {

        // synchronize on locking object
        synchronized (lock) {

            // store state
            this.autoFlush = state;

            // if connected
            if (this.state == 2) {

                // attempt to
                try {

                    // set linger state on socket
                    if (state) {
                        int time = lingerTime;
                        if (time == 0) {
                            socket.setSoLinger(false, 0);
                        } else {
                            socket.setSoLinger(true, time);
                        }
                    } else {
                        socket.setSoLinger(true, 0);
                    }

                // socket exception
                } catch (IOException e) {

                    // abort
                    throw new BerException(
                        null,
                        700,
                        ThreeDsUtils.decodeChars("",
                            91, 14, 79)
                        + e.getMessage()
                    );
                }
            }
            return;
        }
    }


    /**
     * Sets closed.
     */
    public void setClosed(boolean state) {

        // set closed
        closed = state;
    }


    /**
     * Returns table.
     */
    public Hashtable getTable() {

        // if handler is defined
        ConnectionHandler currentHandler = handler;
        if (currentHandler != null) {

            // use handler's table
            table = currentHandler.connector;
        }

        // return table
        return table;
    }


    /**
     * Notify state change.
     */
    public final void notifyStateChange() {

        // if waiting
        if (waitState == 2) {

            // mark as notified
            waitState = 3;

        // otherwise check the owning pump
        } else {

            // this connection is the pump's own connection
            DataPump pump = ((DataPump.Connection) this).outer;

            // flush when the pump is in state 2
            boolean applyBlocking = (pump.state == 2);

            // in block size mode 1, flush only in phase 3
            if (pump.defaultBlockSize == 1) {
                applyBlocking = (pump.phase == 3);
            }

            // if blocking is to be performed
            if (applyBlocking) {

                // flush buffers
                pump.flush();
            }
        }

        // notify all waiters
        lock.notifyAll();
    }
}
