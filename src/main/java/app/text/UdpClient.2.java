package app.text;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpClient extends FeatureFlags {

	public int localPort = 0;
	// remote port the packets are addressed to
	public int localPort2 = 0;
	public String bindAddress = "";
	public String host = "";
	public int bufferSize = 2048;
	public int receiveBufferSize = 2048;
	public boolean addressLocked = false;
	public boolean broadcast = false;

	// 1 = closed, 2 = open
	public int state3 = 1;
	
	public EventSink listener;
	public DatagramSocket socket = null;
	public DatagramPacket packet;

	
	public UdpClient(Object listener, Object applet) {
		super(applet);
		if (listener instanceof EventSink)
			this.listener = (EventSink) listener;
	}

	public void setBindAddress(String address) {
		synchronized (threadlock1) {
			if (state3 == 2) {
				throw new BerException(null, 107, StringCodec.decode("", 556, 52, 0));
			}
			this.bindAddress = address == null ? "" : address;
		}
	}

	public void send(final byte[] data, final int offset, final int length) {
		if (data == null || length == 0)
			return;
		synchronized (threadlock1) {
			if (state3 != 2) {
				throw new BerException(null, 109, StringCodec.decode("", 450, 42, 4));
			}
			try {
				FeatureFlags.backend.writeChunk(packet, data, offset, length);
				socket.send(packet);
				flushIfIdle();
			} catch (IOException ioEx) {
				throw new BerException(ioEx, BerException.codeFor(ioEx));
			}
		}
	}

	public void sendTo(final byte[] data, final String host, final int port) {
		throw null;
	}

	public final void open() throws SocketException, UnknownHostException {
		if (socket != null) {
			socket.close();
			socket = null;
		}
		InetAddress local = bindAddress.length() == 0 ? null : InetAddress.getByName(bindAddress);
		InetAddress remote = InetAddress.getByName(host);
		socket = FeatureFlags.backend.createSocket(local, localPort, broadcast);
		broadcast = FeatureFlags.backend.checkBroadcast(socket);
		socket.setSoTimeout(100);
		if (addressLocked) {
			if (localPort2 == 0) {
				throw new BerException(null, 116, StringCodec.decode("", 273, 69, 48));
			}
			FeatureFlags.backend.connectSocket(socket, remote, localPort2);
		}
		FeatureFlags.backend.configureReceiveBuffer(socket, receiveBufferSize);
		FeatureFlags.backend.configureBufferSize(socket, bufferSize);
		packet = new DatagramPacket(Buffers.emptyBytes, 0, remote, localPort2);
	}

	public String getLocalHostAddress() {
		synchronized (threadlock1) {
			return state3 == 2 ? socket.getLocalAddress().getHostAddress() : bindAddress;
		}
	}

	@Override
	public void onError(int errorCode, String errText) {
		throw null;
	}

}
