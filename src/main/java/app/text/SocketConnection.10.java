package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

public class SocketConnection extends Defaults implements ConnectionListener
{
	public int state = 0;
	public String host = "";
	public int port = 0;
	public String localHost = "";
	public int localPort = 0;
	public int maxBufferSize = 1048576;
	public int chunkSize = 2048;
	public int maxLength = 0;
	public int retryDelay = 1;
	public boolean reuseAddress = false;
	public boolean preferIPv6 = false;
	public int probeMode = 0;
	public SocketSession handler;


	public class ConnectThread extends Thread
	{
		public volatile Socket socket;
		public volatile InputStream input;
		public int threadState = 4;
		public boolean cancelled = false;
		public boolean running = true;
		public boolean closed;

		public byte[] buffer;

		public int bufferStart;

		public int bufferEnd;

		public int base;

		public boolean notified;
		public boolean idle = true;

		public byte[] directBuffer = null;

		public int errorCode = -1;

		public AddressProbe probe = null;

		@Override
		public void run()
		{
			this.setName(String.valueOf(SocketConnection.this.handler.getClass()) + StringTable.decodeChars("", 1192, 7, 112));

			while (threadState != 5)
			{
				do
				{
					synchronized (SocketConnection.this.lock)
					{
						if (this.threadState != 2)
						{
							break;
						}
					}

					// a socket handed in beforehand skips the connect step
					boolean existingSocket;

					if (this.socket != null)
					{
						existingSocket = true;
					}
					else
					{
						existingSocket = false;
					}

					try
					{
						if (!existingSocket)
						{
							if (SocketConnection.this.host.length() == 0)
							{
								if (SocketConnection.this.handler.hasActiveSession())
								{
									throw new ProtocolException(null, 102, StringTable.decodeChars("", 602, 36, 42));
								}

								throw new ProtocolException(null, 102, StringTable.decodeChars("", 638, 34, 70));
							}

							synchronized (SocketConnection.this.lock)
							{
								if (this.threadState != 2)
								{
									break;
								}

								this.idle = false;
							}

							boolean bindIPv6 = SocketConnection.this.preferIPv6;

							if (SocketConnection.this.probeMode == 3)
							{
								SocketConnection.this.handler.fireLog(
								3, StringTable.decodeChars("", 672, 30,
								34) +
								SocketConnection.this.localHost + StringTable.decodeChars("", 702, 18,
								23)
								+
								SocketConnection.this.host,
								StringTable.decodeChars("", 720, 4, 72));
								this.probe.setAddress(SocketConnection.this.localHost,
													  SocketConnection.this.host);

								if (this.probe.ready)
								{
									bindIPv6 = this.probe.useIPv6;
									SocketConnection.this.handler.fireLog(
									3, StringTable.decodeChars("", 724, 43,
									84) +
									(bindIPv6 ? StringTable.decodeChars("", 767, 4, 61)
									: StringTable.decodeChars("", 771, 4, 20)),
									StringTable.decodeChars("", 775, 4, 58));
								}
								else
								{
									this.socket = this.probe.openSocket(SocketConnection.this.localPort,
									SocketConnection.this.port,
									SocketConnection.this.reuseAddress,
									SocketConnection.this.handler.bypassProxy());

									if (this.socket == null)
									{
										SocketConnection.this.handler.fireLog(
										3, StringTable.decodeChars("", 779, 57,
										90),
										StringTable.decodeChars("", 836, 4, 106));
										bindIPv6 = false;
									}
									else
									{
										bindIPv6 = true;
									}
								}
							}

							if (this.socket == null)
							{
								InetAddress foreignHost = InetAddress.getByName(SocketConnection.this.host);

								if (bindIPv6 && foreignHost.getClass() == Inet4Address.class)
								{
									foreignHost = StringTable.resolveAddress(
									SocketConnection.this.host,
									true);
								}

								if (SocketConnection.this.localHost.length() <= 0 && SocketConnection.this.localPort == 0)
								{
									if (SocketConnection.this.handler.bypassProxy())
									{
										this.socket = new Socket(Proxy.NO_PROXY);
										this.socket.connect(
										new InetSocketAddress(
										foreignHost, SocketConnection.this.port));
									}
									else
									{
										this.socket = new Socket(
										foreignHost, SocketConnection.this.port);
									}
								}
								else
								{
									String bindHost =
									SocketConnection.this.localHost;

									if (bindHost == null || bindHost.length() == 0)
									{
										bindHost = StringTable.decodeChars(
										"", 840, 9, 101);

										if (!foreignHost.isLoopbackAddress())
										{
											bindHost =
											InetAddress.getLocalHost().getHostName();
										}
									}

									// pick a local address of the same family as the remote one
									InetAddress[] bindAddrs = InetAddress.getAllByName(
									bindHost);
									InetAddress address = null;

									for (int i = 0; i < bindAddrs.length; i++)
									{
										if (bindAddrs[i].getClass() == foreignHost.getClass())
										{
											address = bindAddrs[i];
											bindHost = address.getHostAddress();
											break;
										}
									}

									if (address == null)
									{
										throw new
										ProtocolException(null, 1118,
										StringTable.decodeChars(
										"", 849, 33, 97));
									}

									SecurityManager sm =
									System.getSecurityManager();

									if (SocketConnection.this.localPort != 0)
									{
										if (sm != null)
										{
											sm.checkConnect(bindHost, SocketConnection.this.localPort);
										}

										if (SocketConnection.this.reuseAddress)
										{
											if (SocketConnection.this.handler.bypassProxy())
											{
												this.socket = new Socket(Proxy.NO_PROXY);
											}
											else
											{
												this.socket = new Socket();
											}

											this.socket.setReuseAddress(true);
											this.socket.bind(
											new InetSocketAddress(
											address, SocketConnection.this.localPort));
											this.socket.connect(
											new InetSocketAddress(
											foreignHost, SocketConnection.this.port));
										}
										else if (SocketConnection.this.handler.bypassProxy())
										{
											this.socket = new Socket(Proxy.NO_PROXY);
											this.socket.bind(
											new InetSocketAddress(
											address, SocketConnection.this.localPort));
											this.socket.connect(
											new InetSocketAddress(
											foreignHost, SocketConnection.this.port));
										}
										else
										{
											this.socket = new Socket(
											foreignHost, SocketConnection.this.port,
											address, SocketConnection.this.localPort);
										}
									}
									else if (SocketConnection.this.handler.bypassProxy())
									{
										this.socket = new Socket(Proxy.NO_PROXY);
										this.socket.bind(
										new InetSocketAddress(address, 0));
										this.socket.connect(
										new InetSocketAddress(
										foreignHost, SocketConnection.this.port));
									}
									else
									{
										this.socket = new Socket(
										foreignHost, SocketConnection.this.port,
										address, 0);
									}
								}
							}

							synchronized (SocketConnection.this.lock)
							{
								if (this.threadState != 2)
								{
									break;
								}
							}

							if (SocketConnection.this.probeMode == 3)
							{
								SocketConnection.this.handler.fireLog(
								3, StringTable.decodeChars("", 1011, 45,
								116) +
								(bindIPv6 ? StringTable.decodeChars("", 1056, 4, 106)
								: StringTable.decodeChars("", 1060, 4, 33)) +
								StringTable.decodeChars("", 1064, 13, 32),
								StringTable.decodeChars("", 1077, 4, 108));
								this.probe.ready = true;
								this.probe.useIPv6 = bindIPv6;
							}
						}

						if (existingSocket)
						{
							this.socket.setSoLinger(false, 0);
						}

						configureSocket(this.socket, false);

						synchronized (SocketConnection.this.lock)
						{
							if (this.threadState == 2)
							{
								this.input = this.socket.getInputStream();
								attachSocket(this.socket);
							}

							if (this.threadState == 2)
							{
								SocketConnection.this.state = 2;
								SocketConnection.this.lock.notifyAll();
								SocketConnection.this.handler.refreshState();
								setError(null);
								notifyStateChange();
							}
							else if (!existingSocket)
							{
								try
								{
									SocketConnection.this.handler.closeSocket(false, this.socket);
								}
								catch (IOException e)
								{
								}
							}

							this.idle = true;
						}
					}
					catch (Exception e)
					{
						if (!existingSocket && this.socket != null)
						{
							try
							{
								SocketConnection.this.handler.closeSocket(false, this.socket);
							}
							catch (IOException e1)
							{
							}
						}

						if (!existingSocket)
						{
							if (SocketConnection.this.probeMode == 3)
							{
								SocketConnection.this.handler.fireLog(
								3, StringTable.decodeChars("", 1081,
								36,
								42), StringTable.decodeChars("", 1117, 4, 33));
								this.probe.ready = false;
								this.probe.useIPv6 = false;
								this.probe.savedPath = "";
								this.probe.savedHost = "";
							}
						}

						synchronized (SocketConnection.this.lock)
						{
							if (this.threadState == 2)
							{
								reportError(new ProtocolException(e, ProtocolException.toProtocolCode(e)));
								this.threadState = 4;
							}

							this.idle = true;
						}
					}

					this.socket = null;
				} while (false);

				readLoop();
				waitForRetry();
			}
		}

		public final void reset()
		{
			this.threadState = 2;
			this.errorCode = -1;
			SocketConnection.this.maxLength = SocketConnection.this.maxLength;
			this.cancelled = false;
			this.buffer = new byte[1 + java.lang.Math.max(chunkSize, java.lang.Math.min(65536, maxBufferSize))];
			this.closed = false;
			this.running = true;
			this.bufferEnd = this.bufferStart = this.base = 0;
			directBuffer = handler.dirty == true ? new byte[buffer.length] : null;
		}

		// Waits up to retryDelay ms for a new connect request; stops the thread when none comes.
		public final void waitForRetry()
		{
			synchronized (SocketConnection.this.lock)
			{
				long target = System.currentTimeMillis();

				while (true)
				{
					long amtToSleep = (retryDelay + target - System.currentTimeMillis());

					if (this.threadState == 1)
					{
						this.reset();
						break;
					}
					else if (amtToSleep <= 0)
					{
						this.threadState = 5;
						break;
					}
					else
					{
						this.threadState = 4;

						try
						{
							SocketConnection.this.lock.wait(amtToSleep);
						}
						catch (InterruptedException e)
						{
						}
					}
				}
			}
		}

	}
}
