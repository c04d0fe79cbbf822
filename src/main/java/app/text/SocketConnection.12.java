package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.Socket;

public class SocketConnection extends Defaults implements ConnectionListener
{
	/** While false, a ConnectThread waits on "lock" before handing data on. */
	public boolean keepAlive = true;
	public int mode = 1;
	/** When set, incoming bytes are written here instead of into the ring buffer. */
	public BulkSink handler2 = null;
	public SocketSession handler;

	public class ConnectThread extends Thread
	{
		public volatile Socket connection;
		public boolean running = true;
		/** Ring buffer holding the received bytes. */
		public byte[] buffer;
		/** Read position (base) and write position (bufferEnd) in the ring buffer. */
		public int bufferStart,
			base, bufferEnd;
		public boolean cancelled = false;
		public volatile InputStream input;
		public int state = 4;
		public byte[] directBuffer = null;
		public int errorCode = -1;
		/** Set once bytes have been read into the ring buffer. */
		public boolean closed;

		/** Adds an offset to a buffer position, wrapping around the ring buffer. */
		public final int wrapIndex(int base, int add) {
			// Only one buffer length is added or removed, so add must stay within plus or minus
			// buffer.length.
			int position2 = base + add;
			if ( position2 < 0 )
				position2 += buffer.length;
			else if ( position2 >= buffer.length )
				position2 -= buffer.length;

			return position2;
		}

		/** Returns the wrapped position, or -1 when fewer than maxLength bytes lie between it and bufferEnd. */
		public final int wrapIndexIfFits(int bufferStart2, int i,
									int maxLength)
		{
			int position2 = wrapIndex(bufferStart2, i);
			// Counts the bytes from position2 up to bufferEnd across the wrap. With length 10,
			// bufferEnd 2 and position2 8, 2-8 = -6 becomes 4.
			return (wrapIndex(bufferEnd, -position2) >= maxLength) ? position2 : -1;
		}

		public final void dispatch(ProtocolException e)
		{
			synchronized( lock )
			{
				if ( state == 2 && handler.state3 == 2 )
				{
					handler.handleException(e);
				}
			}

		}

		/** Copies dataLength bytes starting at base into data, wrapping around the end of the buffer. */
		public final void copyFromBuffer(byte[] data, int dataLength)
		{

			// dataLength must not exceed the unread bytes between base and bufferEnd.
			if ( bufferEnd > base )
				System.arraycopy(buffer, base, data, 0, dataLength);
			else if ( base + dataLength <= buffer.length )
				System.arraycopy(buffer, base, data, 0, dataLength);
			else {
				// The unread bytes wrap, so the tail from base is copied first and then the rest
				// from index 0.
				System.arraycopy(buffer, base, data, 0, buffer.length-base);
				System.arraycopy(buffer, 0, data, buffer.length-base, dataLength-(buffer.length-base) );
			}
		}

		public final void deliver(byte[] data, boolean length) {
			synchronized( lock )
			{
				// Waits on lock while keepAlive is false, and stops once state leaves 2 or running
				// clears.
				while( state == 2 && running )
				{
					if ( !keepAlive )
					{
						try { lock.wait(); } catch (InterruptedException e) { }
						continue;
					}
					if ( data == directBuffer ) {
						int length2 = handler.fixedLength;
					}
					handler.flush();
					handler.dispatchData(data, length);
					base = bufferStart;
					lock.notifyAll();
					return;
				}
				// Reached only when the data was not handed on.
				bufferStart = base;
				errorCode = -1;
			}
		}

		/** Records and returns whether unread bytes remain in the buffer. */
		public final boolean updateReadable() { return (cancelled = wrapIndex(bufferEnd, -base)!=0);}

		public byte[] chunk = null;


		/** Reads the next bytes from the input; returns false once the first read hits end of stream. */
		public final boolean readIntoBuffer() throws IOException {
			if ( handler2 != null ) {
				if ( chunk == null) chunk = new byte[16384];
				try {
					int n = input.read(chunk, 0, chunk.length);
					if ( n == -1) return false;
					synchronized (lock){
						handler2.write(chunk, 0, n);
					}
				} catch (InterruptedIOException e) {
				}
				return true;
			}
			final int bucketSize = 2048;
			if ( bufferEnd >= base ) {
				int bufferLength = buffer.length - bufferEnd;
				// keep one slot free so that bufferEnd never wraps onto base
				if ( base == 0 ) bufferLength--;
				int read;
				try {
					read = input.read(buffer, bufferEnd, bufferLength);
					handler.reportRead(1, buffer, bufferEnd, read);
				}
				catch (InterruptedIOException e) {
					return true;
				}
				if ( read == -1 ) {
					return false;
				}
				// A read that fills up to buffer.length wraps bufferEnd back to 0.
				bufferEnd = wrapIndex(bufferEnd, read);
				closed = true;
			}
			/* end < base --> read into the free slots before base, at most bucketSize bytes */
			if ( bufferEnd < base ) {
				// The minus one keeps a free slot, because bufferEnd equal to base would read as
				// empty. With base 100 and bufferEnd 40, left is 59.
				int left = base - bufferEnd - 1;
				if ( left > bucketSize ) left = bucketSize;
				int read;
				try {
					read = input.read(buffer, bufferEnd, left);
					handler.reportRead(1, buffer, bufferEnd, read);
					if (read==-1) return true;
				}
				catch (InterruptedIOException e) {
					return true;
				}
				bufferEnd = wrapIndex(bufferEnd, read);
				closed = true;
			}
			return true;
		}
	}
}
