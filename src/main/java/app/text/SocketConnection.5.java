package app.text;

import java.net.Socket;
import java.net.SocketException;
import java.util.Hashtable;

public class SocketConnection extends RequestHandler implements ConnectionListener {
	public int state = 0;
	public int mode = 0;
	public int noWait = 0;
	public ConnectThread reader = null;
	public WriterThread monitor = null;
	public DataListener listener = null;
	public int timeout = 0;
	public int receiveBufferSize = 1048576;
	public int sendBufferSize = 262144;
	public boolean implicitFlush = false;
	public int chunkSize = 2048;
	public boolean autoFlush = true;
	public boolean lingerEnabled = true;
	public int lingerTime = 0;
	public boolean noDelay = false;
	public boolean keepAlive = false;
	public boolean incomplete = false;
	public int transferred = 0;
	public IContentHandler handler = null;
	public ReaderThread reader2 = null;
	public ByteBuffer2 pendingBuffer = null;
	public boolean buffering = false;
	public boolean blocking = false;
	public Hashtable properties = null;
	public SocketSession owner;
	public Socket socket;

	public void flushBuffer(boolean discard) {
		if(pendingBuffer != null) {
			int n = pendingBuffer.copied;
			if(n > 0) {
				try {
					if(discard) {
						receive(pendingBuffer.buffer, 0, n, 1);
					}
					else {
						write(pendingBuffer.buffer, 0, n, 1);
					}
				}
				finally {
					pendingBuffer.deleteRange(0, discard ? this.transferred : monitor.copied);
					this.transferred = 0;
				}
			}
		}
	}

	@Override
	public void waitIo() {
		owner.waitForChange();
	}

	public void throwError(ProtocolException ex) {
		throw null;
	}

	// Copies as much as fits into the reader's ring buffer and returns the number of bytes taken.
	@Override
	public int offer(byte[] bytes, int offset, int length) {
		ConnectThread thread = reader;
		int writeIndex = thread.writeIndex;
		int readIndex = thread.readIndex;
		int remaining;
		if(writeIndex >= readIndex) {
			int space = thread.buffer.length - writeIndex;
			if(readIndex == 0) {
				space--;
			}
			if(space == 0) {
				return 0;
			}
			int count = Math.min(space, length);
			System.arraycopy(bytes, offset, thread.buffer, thread.writeIndex, count);
			owner.notifyData(1, thread.buffer, thread.writeIndex, count);
			thread.writeIndex = thread.advance(thread.writeIndex, count);
			remaining = length - count;
			offset += count;
			thread.hasData = true;
		}
		else {
			remaining = length;
		}
		int position = thread.writeIndex;
		int limit = thread.readIndex;
		if(position < limit) {
			int count = Math.min(limit - position - 1, remaining);
			System.arraycopy(bytes, offset, thread.buffer, thread.writeIndex, count);
			owner.notifyData(1, thread.buffer, thread.writeIndex, count);
			thread.writeIndex = thread.advance(thread.writeIndex, count);
			remaining -= count;
			thread.hasData = true;
		}
		return length - remaining;
	}

	@Override
	public void report(int code, String message) {
	}

	public void setInterface(Socket socket) {
		synchronized(lock) {
			this.socket = socket;
			if(reader != null) {
				ConnectThread.refresh(reader);
			}
			if(monitor != null) {
				WriterThread.refresh(monitor);
			}
			if(socket == null || socket.isClosed()) {
				disconnect();
			}
		}
	}

	public void adjustBuffer(Socket socket, boolean actualSize) {
		if(actualSize) {
			try {
				FeatureFlags.backend.setSendBuffer(socket, 65535);
			}
			catch(SocketException e) {
			}
			try {
				FeatureFlags.backend.setReceiveBuffer(socket, 65535);
			}
			catch(SocketException e) {
			}
			try {
				socket.setSoLinger(false, 0);
			}
			catch(SocketException e) {
			}
			try {
				socket.setTcpNoDelay(false);
			}
			catch(SocketException e) {
			}
			try {
				socket.setKeepAlive(false);
			}
			catch(SocketException e) {
			}
			try {
				socket.setSoTimeout(0);
				return;
			}
			catch(SocketException e) {
				return;
			}
		}
		try {
			FeatureFlags.backend.setSendBuffer(socket, sendBufferSize);
		}
		catch(SocketException e) {
		}
		try {
			FeatureFlags.backend.setReceiveBuffer(socket, receiveBufferSize);
		}
		catch(SocketException e) {
		}
		if(lingerEnabled) {
			if(lingerTime == 0) {
				try {
					socket.setSoLinger(false, 0);
				}
				catch(SocketException e) {
				}
			}
			else {
				try {
					socket.setSoLinger(true, lingerTime);
				}
				catch(SocketException e) {
				}
			}
		}
		else {
			try {
				socket.setSoLinger(true, 0);
			}
			catch(SocketException ex) {
			}
		}
		if(noDelay) {
			try {
				socket.setTcpNoDelay(noDelay);
			}
			catch(SocketException e) {
			}
		}
		if(keepAlive) {
			try {
				socket.setKeepAlive(true);
			}
			catch(SocketException e) {
			}
		}
		try {
			socket.setSoTimeout(100);
		}
		catch(SocketException e) {
		}
	}

	@Override
	public void onError(ProtocolException exception) {
	}

	public void open(IContentHandler handler) {
		this.handler = handler;
		synchronized(lock) {
			if(reader != null) {
				ConnectThread.refresh(reader);
			}
			if(monitor != null) {
				WriterThread.refresh(monitor);
			}
			if(socket == null || socket.isClosed()) {
				disconnect();
			}
		}
		if(reader2 == null) {
			reader2 = new ReaderThread(owner != null && owner.nonBlocking, socket, this);
			setFlushing(true);
			reader2.start();
		}
		this.handler.open(this);
	}

	@Override
	public void close(boolean onError) {
		synchronized(lock) {
			if(onError) {
				state = 3;
			}
			if(handler != null) {
				properties = handler.properties;
				handler = null;
			}
			flushBuffer(true);
			pendingBuffer = null;
			lock.notifyAll();
		}
	}

	public void setRunning(boolean value, boolean connect) {
		if(mode == 3 || mode == 2) {
			mode = 4;
			while(mode == 4 && connect) {
				try {
					lock.wait();
				}
				catch(InterruptedException e) {
				}
			}
		}
		noWait = !connect ? 1 : 0;
		int state1 = state;
		if(value) {
			state = 1;
			mode = 0;
			if(reader != null && !ConnectThread.isRunning(reader)) {
				reader.status = 5;
				reader = null;
			}
			if(reader == null) {
				reader = new ConnectThread(owner != null && owner.nonBlocking);
				reader.listener = listener;
				reader.start();
			}
			if(monitor != null) {
				monitor.active = false;
				WriterThread.shutdown(monitor);
			}
			reader.socket = socket;
			reader.status = 1;
			lock.notifyAll();
		}
		else {
			if(state1 == 0) {
				return;
			}
			disconnect();
		}
		if(noWait == 0) {
			while(state1 == state) {
				try {
					owner.waitForChange();
				}
				catch(ProtocolException error) {
					disconnect();
					throw error;
				}
			}
		}
	}

	@Override
	public void write(byte[] bytes) {
		owner.sendBytes(transferred, bytes);
	}

	public void receive(byte[] buffer, int offset, int length, int flags) {
		transferred = 0;
		incomplete = false;
		mode = 3;
		int written = 0;
		try {
			while(true) {
				try {
					if(mode == 3) {
						write(buffer, offset, length, flags);
						written += monitor.copied;
						return;
					}
					if(mode == 4) {
						return;
					}
				}
				catch(ProtocolException error) {
					if(error.errorCode != 135) {
						throw error;
					}
					int copied = monitor.copied;
					offset += copied;
					length -= copied;
					written += copied;
					mode = 2;
				}
				owner.waitForChange();
			}
		}
		finally {
			mode = 0;
			if(!incomplete) {
				transferred = written;
			}
		}
	}

	@Override
	public void writeBuffered(byte[] buffer, int offset, int length, int flags, int stream) {
		if(!buffering) {
			flushBuffer(true);
			receive(buffer, offset, length, flags);
			this.transferred = stream;
		}
		else {
			if(pendingBuffer == null) {
				pendingBuffer = new ByteBuffer2(256);
			}
			pendingBuffer.writeBytes(buffer, offset, length);
			this.transferred = stream;
			flushBuffer(false);
		}
		this.transferred = stream;
	}

	public boolean isBlocking() {
		return blocking;
	}

	public final void disconnect() {
		state = 3;
		synchronized(lock) {
			if(reader != null && reader.status != 5) {
				reader.status = 4;
				lock.notifyAll();
			}
			if(monitor != null) {
				WriterThread.shutdown(monitor);
			}
		}
		socket = null;
	}

	public void setTimeout(int deadline) {
		synchronized(lock) {
			if(state != 0 && state != 3) {
				String message = StringCodec.decode("",
						507, 71, 51);
				throw new ProtocolException(null, 100, message);
			}
			timeout = deadline;
		}
	}

	public void setFlushing(boolean flushing) {
		if(flushing || reader2 == null || reader2.blocked) {
			ConnectThread connect = reader;
			synchronized(lock) {
				connect.blocked = flushing;
				if(connect.suspended) {
					connect.handled = false;
					while(!connect.handled && connect != Thread.currentThread()) {
						owner.waitForChange();
					}
				}
			}
		}
	}

	public void setChunkSize(int chunk) {
		synchronized(lock) {
			if(chunk <= 0) return;
			chunkSize = chunk;
			if(state == 2) {
				lock.notifyAll();
			}
		}
	}

	public void setAutoFlush(boolean pool) {
		synchronized(lock) {
			autoFlush = pool;
			if(state == 2 && pool) {
				lock.notifyAll();
			}
		}
	}

	public void setLinger(boolean linger) {
		synchronized(lock) {
			implicitFlush = linger;
		}
	}

	public void setSendBufferSize(int size) {
		synchronized(lock) {
			sendBufferSize = size;
			if(state == 2) {
				try {
					FeatureFlags.backend.setSendBuffer(socket, size);
					monitor.sendBufferChanged = true;
				}
				catch(SocketException e) {
					throw new ProtocolException(e, ProtocolException.codeOf(e));
				}
			}
		}
	}

}
