package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketConnection extends Defaults
            implements ConnectionListener {

	public Socket socket;
	public SocketSession handler;
	public boolean autoFlush = true;
	public int mode = 1;
	public BulkSink handler2 = null;

	public ReaderThread reader2 = null;

	public class ReaderThread extends Thread {

        public SocketConnection owner = null;

		public boolean stopped = false;
		public volatile Socket socket;
		public volatile InputStream input;
		public byte[] buffer = new byte[1024 << 4];
	    
        public ReaderThread(boolean daemon, Socket socket,
	                               SocketConnection owner) {
            setDaemon(daemon);
            this.socket = socket;
            this.owner = owner;
            try {
                input = socket.getInputStream();
            }
            catch (IOException ioex) {
            }
        }

		@Override
		public void run() {
			Thread.currentThread().setName(
					handler.getClass() + StringTable.decodeChars("",
							1256, 14, 65));
			// Poll the socket every "mode" milliseconds and pass what arrives to the sink
			while (!stopped) {
				synchronized (lock) {
					long curtime = System.currentTimeMillis();
					if (!stopped) {
						long timeleft = curtime+mode-
								System.currentTimeMillis();
						if (timeleft > 0) {
							try {
								lock.wait(timeleft);
							} catch (InterruptedException e) {
							}
						}
					}
				}
				synchronized (lock) {
					if (!stopped) {
						try {
							if (input.available() != 0) {
								int nread = input.read(buffer,0,buffer.
									length);
								if (nread > 0) handler2.write(buffer, 0,
										nread);
							}
						}
						catch (IOException ioex) {
							if (socket.isClosed()) {
								stopped = true;
							}
						}
						catch (Exception ex) {
							
						}
					}
				}
			}
			SocketConnection owner = ReaderThread.this.owner;
			if (owner != null) {
			    ReaderThread thread = owner.reader2;
			    if (thread != null) {
        			boolean reading = thread.stopped;
        			owner.reader2 = null;
        			if (reading) {
        				synchronized (owner.lock) {
        					owner.handler.awaitConnection();
        					owner.handler.dispatchCommand(null, owner.socket, null);
        				}
        			}
        			owner.setFlushing(false);
			    }
			}
		}
	}

	public class WriterThread extends Thread {

		public boolean alive=true;

		public int state=4;
		public volatile Socket socket;
		public volatile OutputStream output;
		public int bufferPos;
		public byte bufferIndex;
		public byte[][] buffers;
		public byte[] buffer;
		public int copied;
		public boolean flushPending;
		public boolean flushing;

        public WriterThread(boolean daemon) {
            setDaemon(daemon);
        }

		public static boolean isReady(WriterThread thread) {
			return thread.state==4;
		}

		public static void scheduleClose(WriterThread writer) {
			if (writer.state!=5) {

				writer.state=3;
				if (!writer.outer().autoFlush && writer.socket!=null) {
					writer.close();
				}
				writer.outer().lock.notifyAll();
			}
		}

		public static void openOutput(WriterThread writer) {
			writer.socket=writer.outer().socket;
			try {
				if (writer.socket!=null) {
					writer.output=(writer.socket.getOutputStream());
				}
				else {
					writer.output=null;
				}
			}
			catch (Exception ex) {
				writer.output=null;
			}
		}

		public static void appendBytes(WriterThread writer, byte[]
				b, int offset, int len) {

			writer.copied=Math.min(writer.buffer.length-
					writer.bufferPos, len);
			System.arraycopy(b, offset, writer.buffer,
					writer.bufferPos, writer.copied);
			writer.bufferPos += writer.copied;
			// The buffer could not take all bytes
			if (writer.copied<len) {

				writer.flushPending = true;
				throw new ProtocolException(null, 135,
						StringTable.decodeChars("",
								1221, 22, 85));
			}
		}
	}
}
