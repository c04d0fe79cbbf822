/*
 * Implements a UDP client whose settings are plain fields and whose live socket is created by
 * open() when setOpen(true) is called. A background ReceiveThread receives datagrams, copies each
 * one and passes it to the listener through sendTo. send writes outgoing data through one shared
 * packet. All shared state is guarded by the inherited lock, and state is 2 only while the socket
 * and thread are up. Some setters refuse changes while open, and others also apply the new value
 * to the live socket. processRequest maps named options onto these getters and setters and passes
 * unknown names to the superclass.
 */
package app.text;

import app.ui.StringBuilders;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.io.InterruptedIOException;

public class UdpClient extends FeatureFlags
{
    /**
     * Outgoing packet template built by open() with the remote address and remotePort. send fills
     * its data, setHost and setPort retarget it while open, and releaseResources sets it to null.
     */
    public DatagramPacket packet;
    /**
     * The running receive thread, set by setOpen(true) and cleared by releaseResources after its
     * running flag is cleared.
     */
    public ReceiveThread receiver;
    public int state = 1;                           /* 2 while the socket is open */
    public DatagramSocket socket = null;
    //config
    public String host="";
    public int port = 0;
    public String bindAddress = "";
    public int localPort = 0;
    /**
     * Length of the receive array used by ReceiveThread; a change made while open is picked up at
     * the top of the thread's next loop pass.
     */
    public int bufferSize = 2048;
    public int receiveBufferSize = 2048;
    /**
     * When false, the receive thread holds each received datagram until this becomes true again or
     * the client closes.
     */
    public boolean blocking = true;
    /**
     * Read by open(): when true the socket is connected to host and remotePort, and setHost and
     * setPort then refuse to change the target while open.
     */
    public boolean addressLocked = false;
    public int trafficBufferSize = 2048;
    /**
     * Also served as the delay through getDelay and setDelay.
     */
    public int timeToLive = 1;
    public boolean broadcast = false;
    public boolean debug = false;
    public boolean addressSet = false;
    public EventSink listener;


    //
    //               Function:
    //               Reads or sets the option named by the request.
    //
    //               Parameters:
    //            Request:
    //                  Request to process (parsed)
    //
    //               Return value:
    //                  The option's value as a string when the request is bare,
    //            otherwise an empty string.
    //
    @Override
    public String processRequest(Response request)
    {
        // For each option, a bare request reads the value and any other request parses and applies
        // one. Here a write parses the value as an int first, so a malformed value fails there;
        // otherwise it always ends in code 702.
        if (request.nameEquals(StringTable.decodeChars("", 0, 8, 27)))
            if (request.bare)
                return "";
            else
            {
                request.asInt();
                throw new BerException(null, 702, StringTable.decodeChars("", 215, 32, 52));
            }

        // This option, addressLocked and trafficBufferSize can only be written while closed,
        // because open() reads them. A write while state is 2 throws code 113, 117 or 112 in turn.
        if (request.nameEquals(StringTable.decodeChars("", 8, 14, 38)))
            if (request.bare)
                return StringBuilders.of("").append(broadcast).toString();
            else
            {
                // The value is parsed before the lock is taken, so a bad value fails without
                // touching any state.
                boolean bool = request.asBoolean();
                synchronized (lock)
                {
                    if (state == 2)
                        throw new BerException(null, 113, StringTable.decodeChars("", 492, 64, 88));

                    broadcast = bool;
                }
            }
        else if (request.nameEquals(StringTable.decodeChars("", 22, 13, 108)))
            if (request.bare)
                return StringBuilders.of("").append(addressLocked).toString();
            else
            {
                boolean bool = request.asBoolean();
                synchronized (lock)
                {
                    if (state == 2)
                        throw new BerException(null, 117, StringTable.decodeChars("", 342, 52, 8));

                    addressLocked = bool;
                }
            }
        else if (request.nameEquals(StringTable.decodeChars("", 35, 13, 22)))
            if (request.bare)
                return StringBuilders.of("").append(trafficBufferSize).toString();
            else
            {
                int i = request.asInt();
                synchronized (lock)
                {
                    if (state == 2)
                        throw new BerException(null, 112, StringTable.decodeChars("", 394, 56, 94));

                    trafficBufferSize = i;
                }
            }
        else if (request.nameEquals(StringTable.decodeChars("", 48, 12, 34)))
            if (request.bare)
                return StringBuilders.of("").append(bufferSize).toString();
            else
            {
                int i = request.asInt();
                synchronized (lock)
                {
                    // an open socket gets the new size right away
                    if (state == 2)
                    {
                        try
                        {
                            // The new size is passed to backend.waitFor with the live socket;
                            // because a failure throws before the assignment below, bufferSize
                            // keeps its old value.
                            backend.waitFor(socket, i);
                        }
                        catch (SocketException ex)
                        {
                            String text = BerException.messageOf(ex);
                            int code = BerException.codeOf(ex);
                            throw new BerException(ex, code, text);
                        }
                    }
                    bufferSize = i;
                }
            }
        else if (request.nameEquals(StringTable.decodeChars("", 60, 13, 44)))
            if (request.bare)
                return StringBuilders.of("").append(receiveBufferSize).toString();
            else
                setReceiveBufferSize(request.asInt());
        else if (request.nameEquals(StringTable.decodeChars("", 73, 15, 114)))
            return "";
        else if (request.nameEquals(StringTable.decodeChars("", 88, 12, 77)))
            if (request.bare)
                return StringBuilders.of("").append((Object)socket).toString();
            else
                socket = (DatagramSocket)((Object) request.value);
        else if (request.nameEquals(StringTable.decodeChars("", 100, 10, 98)))
            if (request.bare)
                return "";
            else
            {
                // As with the first option, a write parses an int and then always throws code 702.
                request.asInt();
                throw new BerException(null, 702, StringTable.decodeChars("", 181, 34, 17));
            }
        else if (request.nameEquals(StringTable.decodeChars("", 110, 16, 67)))
            if (request.bare)
                return debug ? StringTable.decodeChars("", 126, 4, 86) : StringTable.decodeChars("", 130, 5, 18);
            else
                debug = request.asBoolean();
        else if (request.nameEquals(StringTable.decodeChars("", 135, 9, 95)))
            if (request.bare)
                return getLocalHostAddress();
            else
                setBindAddress(request.value);
        else if (request.nameEquals(StringTable.decodeChars("", 144, 9, 124)))
            if (request.bare)
                return StringBuilders.of("").append(getLocalPort()).toString();
            else
                setLocalPort(request.asInt());
        else if (request.nameEquals(StringTable.decodeChars("", 153, 8, 62)))
        {
            // This write is neither synchronized nor checked against state.
            if (request.bare)
                return StringBuilders.of("").append(timeToLive).toString();
            else
                timeToLive = request.asInt();
        }
        else if (request.nameEquals(StringTable.decodeChars("", 161, 10, 27)))
            if (request.bare)
                return StringBuilders.of("").append(blocking).toString();
            else
                setBlocking(request.asBoolean());
        else if (request.nameEquals(StringTable.decodeChars("", 171, 10, 120)) && !request.bare)
        {
            // The value is turned into bytes; a null or empty result sends nothing, and otherwise
            // send throws if the client is not open.
            byte[] buffer = AliasUtil.stringToBytes(request.value);
            if (buffer != null && buffer.length != 0)
                send(buffer, 0, buffer.length);
        }
        else return super.processRequest(request);

        // Every handled write ends with an empty string.
        return "";
    }

	/**
	 * The listener is kept only if it implements EventSink; otherwise it stays null, and onError
	 * and sendTo drop what they get.
	 */
	public UdpClient(Object listener, Object applet) {
		super(applet);
		if (listener instanceof EventSink)
			this.listener = (EventSink) listener;
	}

	public void setBindAddress(String address) {
		synchronized (lock) {
			if (state == 2) {
				throw new BerException(null, 107, StringCodec.decode("", 556, 52, 0));
			}
			// A null address is stored as an empty string, which open() turns into a null local
			// address.
			this.bindAddress = address == null ? "" : address;
		}
	}

	/**
	 * Null data or a zero length returns quietly. Otherwise the client must be open, and the
	 * shared packet is filled and sent under the lock so a concurrent setHost or setPort cannot
	 * change it mid-send.
	 */
	public void send(final byte[] data, final int offset, final int length) {
		if (data == null || length == 0)
			return;
		synchronized (lock) {
			if (state != 2) {
				throw new BerException(null, 109, StringCodec.decode("", 450, 42, 4));
			}
			try {
				FeatureFlags.backend.writeChunk(packet, data, offset, length);
				socket.send(packet);
				flushIfIdle();
			} catch (IOException ioEx) {
				throw new BerException(ioEx, BerException.messageOf(ioEx));
			}
		}
	}

	// hands a received datagram to the listener
	public void sendTo(final byte[] data, final String host, final int port) {
		// Called by the receive thread while it holds the lock.
		if (listener != null)
			listener.onDataIn(data, host, port);
	}

	// datagrams are sent as they are written: nothing is held back to flush
	public void flushIfIdle() {
	}

	/**
	 * Called under the lock by setOpen and by the receive thread's reopen branch. Any earlier
	 * socket is closed first, so calling this again replaces the socket rather than leaking it.
	 */
	public final void open() throws SocketException, UnknownHostException {
		if (socket != null) {
			socket.close();
			socket = null;
		}
		InetAddress local = bindAddress.length() == 0 ? null : InetAddress.getByName(bindAddress);
		InetAddress remote = InetAddress.getByName(host);
		socket = FeatureFlags.backend.createSocket(local, localPort, broadcast);
		// The broadcast flag is read back from the created socket, so the field reflects what the
		// socket actually allows.
		broadcast = FeatureFlags.backend.checkBroadcast(socket);
		// A 100 ms timeout makes receive return regularly, so the receive thread can notice that
		// the client has closed.
		socket.setSoTimeout(100);
		if (addressLocked) {
			// A connected socket needs a remote port, so port 0 fails here with code 116.
			if (remotePort == 0) {
				throw new BerException(null, 116, StringCodec.decode("", 273, 69, 48));
			}
			FeatureFlags.backend.connectSocket(socket, remote, remotePort);
		}
		FeatureFlags.backend.configureReceiveBuffer(socket, receiveBufferSize);
		FeatureFlags.backend.configureBufferSize(socket, bufferSize);
		// The packet starts with empty data, and send fills it on each call.
		packet = new DatagramPacket(Defaults.emptyBytes, 0, remote, remotePort);
	}

	public String getLocalHostAddress() {
		synchronized (lock) {
			// While open, this reports the socket's real local address; otherwise it reports the
			// configured bind address, which may be empty.
			return state == 2 ? socket.getLocalAddress().getHostAddress() : bindAddress;
		}
	}

	@Override
	public void onError(int errorCode, String errText) {
		if (listener != null)
			listener.onError(errorCode, errText);
	}

  public int remotePort = 0;

  @Override
  public int getDelay() {
    return this.timeToLive;
  }

  @Override
  public void requestClose() {
    synchronized (this.lock) {
      // The superclass is notified first and then the socket is closed; a ProtocolException from
      // closing is ignored, so the request always completes.
      super.requestClose();
      try {
        setOpen(false);
      } catch (ProtocolException ignored) {}
    }
  }

  public int getLocalPort() {
    synchronized (this.lock) {
      // While open this reports the socket's real port, which differs from localPort when
      // localPort is 0 and the system picks a port.
      if (this.state == 2)
        return this.socket.getLocalPort();
      return this.localPort;
    }
  }

  public void setLocalPort(int port) {
    synchronized (this.lock) {
      if (this.state == 2)
        throw new ProtocolException(null, 106, StringCipher.decode("", 608, 52, 76));
      this.localPort = port;
    }
  }

  public void setBlocking(boolean value) {
    synchronized (this.lock) {
      this.blocking = value;
      // Wakes the receive thread if it is waiting in lock.wait(100), so delivery resumes without
      // waiting out the timeout.
      this.lock.notifyAll();
    }
  }

  /**
   * Takes no lock of its own, so callers hold the lock. State drops to 1 first, then the thread is
   * told to stop and the socket is closed. Closing makes a pending receive fail, and the thread
   * then sees running false and leaves its loop.
   */
  public final void releaseResources() {
    this.state = 1;
    ReceiveThread current = this.receiver;
    if (current != null) {
      current.running = false;
      // Wakes a thread that is holding a datagram because blocking is false, so it sees running
      // false.
      this.lock.notifyAll();
      this.receiver = null;
    }
    DatagramSocket current2 = this.socket;
    if (current2 != null)
      current2.close();
    this.socket = null;
    this.packet = null;
  }

  @Override
  public void setDelay(int delay) {
    this.timeToLive = delay;
  }

  public void setPort(int port) {
    synchronized (this.lock) {
      // While open and not address-locked, the packet is retargeted at once; a locked socket
      // throws code 115 instead.
      if (this.state == 2) {
        if (this.addressLocked)
          throw new ProtocolException(null, 115, StringCipher.decode("", 712, 56, 119));
        this.packet.setPort(port);
      }
      this.remotePort = port;
    }
  }

  public void setReceiveBufferSize(int receiveBufferSize) {
    synchronized (this.lock) {
      if (this.state == 2)
        try {
          // On failure the exception is rewrapped and receiveBufferSize keeps its old value.
          FeatureFlags.backend.setBufferSize(this.socket, receiveBufferSize);
        } catch (SocketException e) {
          throw new ProtocolException(e, ProtocolException.describe(e));
        }
      this.receiveBufferSize = receiveBufferSize;
    }
  }

  public void setOpen(boolean open) {
    synchronized (this.lock) {
      if (open) {
        // Opening twice throws code 104. State becomes 2 only after both the socket and the thread
        // exist. On an IOException everything is released, so no half-open socket stays behind.
        // Closing an already closed client does nothing.
        if (this.state == 2)
          throw new ProtocolException(null, 104, StringCipher.decode("", 247, 26, 121));
        try {
          open();
          (this.receiver = new ReceiveThread(this.context)).start();
          this.state = 2;
        } catch (IOException e) {
          releaseResources();
          throw new ProtocolException(e, ProtocolException.describe(e));
        }
      } else if (this.state == 2) {
        releaseResources();
      }
    }
  }

    public void setHost(String host)
    {
        synchronized (lock)
        {
            // addressSet is cleared first and set true only after a successful lookup on an open
            // socket; while closed, the host is only stored for the next open().
            addressSet=false;
            if (host==null) host="";
            if (state==2)
            {
                if (addressLocked) throw new BerException(null,114,StringTable.decodeChars("",
                        660, 52, 9));
                try{
                    // A failed lookup throws before this.host is assigned, so the old host is
                    // kept.
                    packet.setAddress( InetAddress.getByName(host));
                    addressSet=true;
                }catch(UnknownHostException e)
                {
                    throw new BerException(e,BerException.messageOf(e));
                }
            }
            this.host=host;
        }
    }

    public class ReceiveThread extends Thread
    {
        /**
         * Cleared by releaseResources and checked at the start, after each delivery and on each
         * IOException.
         */
        public boolean running=true;

        public ReceiveThread(boolean isDaemon)
        {
            setDaemon(isDaemon);
        }

        @Override
        public void run() {
            int packetlength;
            DatagramPacket packet;
            DatagramSocket socket;
            int writtenLength;
            byte[] buf;

            // Snapshots the buffer size and socket under the lock; the thread keeps this socket
            // reference and replaces it only in the reopen branch.
            synchronized (lock)
            {
                if (!running) return;
                writtenLength=bufferSize;
                buf=new byte[bufferSize];
                packet=new DatagramPacket(buf,buf.length);
                socket=UdpClient.this.socket;
            }
            //receive packets
            while (true) {
                try{
                    synchronized (lock)
                    {
                        //if buffersize changed
                        if (writtenLength!=bufferSize)
                        {
                            if (bufferSize<writtenLength){
                                packet.setLength(bufferSize);
                            }
                            else {
                                packet.setData(new byte[bufferSize]);
                                writtenLength=bufferSize;
                            }
                        }
                    }

                    // Blocks for at most the 100 ms timeout; a timeout arrives as an
                    // InterruptedIOException, which is caught below, and the loop then tries
                    // again.
                    socket.receive(packet);
                    packetlength=packet.getLength();

                    //get all
                    byte[] recv=new byte[packetlength];
                    // The exact bytes are copied because the packet's array is reused by the next
                    // receive.
                    System.arraycopy(packet.getData(),0,recv,0,packetlength);
                    flushIfIdle();

                    // the length of the array the packet holds; a new bufferSize is applied above
                    packet.setLength(writtenLength);
                    synchronized (lock)
                    {
                        // The wait releases the lock, so setBlocking and closing can proceed;
                        // delivery through sendTo then happens while the lock is held.
                        while (running && !blocking)
                        {
                            try{
                                //wait until delivery is allowed again
                                lock.wait(100);
                            }catch (InterruptedException e){/*continue*/}
                        }
                        sendTo(recv, packet.getAddress().getHostAddress(), packet.getPort());
                        // Stops after delivery if the client was closed in the meantime.
                        if (!running) break;
                    }
                } catch (InterruptedIOException e) {
                    //Just go back and wait.
                } catch (IOException e) {
                    synchronized (lock)
                    {
                        // An error caused by closing the socket during shutdown ends the thread
                        // here without being reported.
                        if (!running){ break;}

                        //error handing,if error occurred, don't exit
                        BerException ex=new BerException(e,BerException.codeOf(e),BerException.messageOf(e));

                        int err=ex.code;
                        String msg=ex.getMessage();
                        // Other errors go to the listener and the loop keeps receiving.
                        onError(err,msg);

                        // In debug mode, one specific code-700 message makes the thread reopen the
                        // socket and switch to the new one. If reopening fails, that is ignored
                        // and the thread keeps its old socket reference.
                        if (debug){
                            if (err==700
                                    && msg.equalsIgnoreCase(StringTable.decodeChars("",
                                    768, 27, 78))){
                                //reopen the socket and keep receiving on the new one
                                try{
                                    open();
                                    socket=UdpClient.this.socket;
                                }catch(IOException ex2){
                                    //ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
