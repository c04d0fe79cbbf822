package app.text;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class UdpClient extends FeatureFlags
{
  public DatagramPacket packet;
  public ReceiveThread receiver;
  // 1 = closed, 2 = open
  public int state = 1;
  public DatagramSocket socket = null;
  public int remotePort = 0;
  public int localPort = 0;
  public int receiveBufferSize = 2048;
  public boolean blocking = true;
  public boolean addressLocked = false;
  public int timeToLive = 1;

  @Override
  public int getDelay() {
    return this.timeToLive;
  }

  @Override
  public void requestClose() {
    synchronized (this.lock) {
      super.requestClose();
      try {
        setOpen(false);
      } catch (ProtocolException ignored) {}
    }
  }

  public int getLocalPort() {
    synchronized (this.lock) {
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
      this.lock.notifyAll();
    }
  }

  public final void releaseResources() {
    this.state = 1;
    ReceiveThread current = this.receiver;
    if (current != null) {
      current.running = false;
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
          FeatureFlags.backend.setBufferSize(this.socket, receiveBufferSize);
        } catch (SocketException e) {
          throw new ProtocolException(e, ProtocolException.errorCodeOf(e));
        }
      this.receiveBufferSize = receiveBufferSize;
    }
  }

  public void setOpen(boolean open) {
    synchronized (this.lock) {
      if (open) {
        if (this.state == 2)
          throw new ProtocolException(null, 104, StringCipher.decode("", 247, 26, 121));
        try {
          open();
          (this.receiver = new ReceiveThread(this.context)).start();
          this.state = 2;
        } catch (IOException e) {
          releaseResources();
          throw new ProtocolException(e, ProtocolException.errorCodeOf(e));
        }
      } else if (this.state == 2) {
        releaseResources();
      }
    }
  }
}
