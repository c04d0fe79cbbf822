package app.text;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

/**
 * Remembers whether a remote host was reached over IPv6: the connection asks it before connecting
 * and records the outcome. Written from its caller.
 */
public class AddressProbe {
    /** Set once the outcome for savedPath/savedHost is known. */
    public boolean ready;
    public boolean useIPv6;
    public String savedPath = "";
    public String savedHost = "";

    /** Starts over when the local or remote address changed. */
    public void setAddress(String localHost, String host) {
        if (!localHost.equals(savedPath) || !host.equals(savedHost)) {
            ready = false;
            useIPv6 = false;
        }
        savedPath = localHost;
        savedHost = host;
    }

    /** Tries an IPv6 connection to the saved host; null when it can't be made. */
    public Socket openSocket(int localPort, int port, boolean reuseAddress, boolean noProxy) {
        Socket socket = noProxy ? new Socket(Proxy.NO_PROXY) : new Socket();
        try {
            InetAddress remote = StringTable.resolveAddress(savedHost, true);
            socket.setReuseAddress(reuseAddress);
            if (localPort != 0 || savedPath.length() > 0) {
                InetAddress local = savedPath.length() > 0 ? StringTable.resolveAddress(savedPath, true) : null;
                socket.bind(new InetSocketAddress(local, localPort));
            }
            socket.connect(new InetSocketAddress(remote, port));
            return socket;
        } catch (IOException | RuntimeException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return null;
        }
    }
}
