package app.text;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/** Base of the library's transport components (UdpClient, ...): a lock, thread settings and the socket calls they go through. */
public class FeatureFlags extends Defaults {

    /** The JDK socket calls the transports go through. */
    public static final Backend backend = new Backend();

    /** Guards the component's state; waiting threads are woken on it. */
    public final Object lock = new Object();

    /** Whether the component's worker threads run as daemons. */
    public boolean context = true;

    public FeatureFlags(Object host) {
        super(host);
    }

    public int getDelay() {
        return 0;
    }

    public void setDelay(int delay) {
    }

    /** Stops the component; subclasses close what they hold. */
    public void requestClose() {
    }

    public static class Backend {

        public DatagramSocket createSocket(InetAddress local, int localPort, boolean broadcast) throws SocketException {
            DatagramSocket socket = new DatagramSocket(new InetSocketAddress(local, localPort));
            socket.setBroadcast(broadcast);
            return socket;
        }

        public boolean checkBroadcast(DatagramSocket socket) throws SocketException {
            return socket.getBroadcast();
        }

        public void connectSocket(DatagramSocket socket, InetAddress remote, int port) {
            socket.connect(remote, port);
        }

        public void configureReceiveBuffer(DatagramSocket socket, int size) throws SocketException {
            socket.setReceiveBufferSize(size);
        }

        public void setBufferSize(DatagramSocket socket, int size) throws SocketException {
            socket.setReceiveBufferSize(size);
        }

        public void configureBufferSize(DatagramSocket socket, int size) throws SocketException {
            socket.setSendBufferSize(size);
        }

        public void waitFor(DatagramSocket socket, int size) throws SocketException {
            socket.setSendBufferSize(size);
        }

        public void setSendBuffer(java.net.Socket socket, int size) throws SocketException {
            socket.setSendBufferSize(size);
        }

        public void setReceiveBuffer(java.net.Socket socket, int size) throws SocketException {
            socket.setReceiveBufferSize(size);
        }

        /** Opens a file for writing at the given offset (FileOutputSink's output file). */
        public java.io.RandomAccessFile open(String path, long offset) throws java.io.IOException {
            java.io.RandomAccessFile file = new java.io.RandomAccessFile(path, "rw");
            file.seek(offset);
            return file;
        }

        public void writeChunk(DatagramPacket packet, byte[] data, int offset, int length) {
            packet.setData(data, offset, length);
        }
    }
}
