/*
 * Runs one TCP connection whose threads coordinate through wait and notifyAll on a lock object
 * shared with the owning session. setRunning(true) hands the socket to a ConnectThread. That
 * thread connects or adopts the socket, applies options, has attachSocket start a WriterThread and
 * sets state 2, then fills a ring buffer and passes lines, delimiter-bounded chunks or fixed-size
 * blocks to the session. Outgoing bytes go through sendData, write and receive into the writer's
 * double buffer, where code 135 marks a full buffer that receive retries after notifyStateChange.
 * open adds a ReaderThread that polls the input for handler2 while the ConnectThread is held, and
 * disconnect sets state 3 and asks both threads to stop.
 */
package app.text;
import java.net.Socket;
import java.util.Hashtable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.io.InterruptedIOException;

public class SocketConnection extends Defaults implements ConnectionListener {
  /**
   * Compared only with 3 in completeRequest, where 3 marks a pending request; completeRequest
   * always resets it to 0.
   */
  public int requestState=0;
  /**
   * Values 2, 3 and 4 make sendData refuse to send; completeRequest moves 2 to 3, and a direct
   * send in sendData ends by setting 1.
   */
  public int phase=0;
  /**
   * While 0, errors go to the session in completeRequest and reportError; any other value makes
   * reportError pass the error to throwError instead.
   */
  public int authState=0;
  /**
   * Connecting and reading thread; setRunning replaces it once ConnectThread.isActive is false.
   */
  public ConnectThread reader=null;
  /**
   * Writer thread fed by write; attachSocket creates it, or replaces one that is not idle.
   */
  public WriterThread monitor=null;
  public Buffer dataBuffer=null;
  public String host="";
  public int bytesRead=0;
  public String path="";
  public int errorCode=0;
  /**
   * Together with 65536, the upper bound for the ring buffer that ConnectThread.reset allocates.
   */
  public int maxBufferSize=1048576;
  /**
   * Length of each of the writer's three buffers; write() reads it again when resizeBuffers is
   * set.
   */
  public int bufferSize=262144;
  public boolean blocking=false;
  /**
   * setInput stores a copy here, while readLoop splits input on readDelimiter.
   */
  public byte[] delimiter=Defaults.emptyBytes;
  /**
   * Lower bound for the ring buffer length in ConnectThread.reset, so a change takes effect at the
   * next connect; setChunkSize ignores values below 1.
   */
  public int chunkSize=2048;
  public int maxLength=0;
  /** While false, a ConnectThread waits on "lock" before handing data on. */
  public boolean keepAlive = true;
  /**
   * Whether a lingering close is used.
   */
  public boolean autoFlush = true;
  /**
   * Linger time in seconds; 0 disables lingering.
   */
  public int lingerTime = 0;
  /**
   * adjustBuffer turns TCP_NODELAY on only when this is true; false leaves the socket's own
   * default.
   */
  public boolean noDelay=false;
  public boolean idle=false;
  public int sentCount=0;
  public int lineCount=0;
  public int level=0;
  public boolean busy=false;
  public int offset=0;
  // extra time in milliseconds the writer stays alive while idle
  public int mode = 1;
  public long bytesIn=0;
  public long bytesOut=0;
  /**
   * Start of the window getRate measures over; it restarts together with bytesWritten after a
   * minute without writes.
   */
  public long startTime=0;
  /**
   * Time of the last successful output write, also read by getRate to decide when the window
   * restarts.
   */
  public long lastActivity=0;
  public BulkSink bulkSink=null;
  public ReaderThread readerThread=null;
  public ByteAccumulator accumulator=null;
  /**
   * True only while sendData passes bytes directly to sink.
   */
  public boolean bufferedMode=false;
  /**
   * Closed flag.
   */
  public boolean closed = false;
  public boolean headersSent=false;
  public int errorCount=0;
  public Hashtable attributes=null;
  /**
   * Owning session; close saves its properties and then sets this to null.
   */
  public SocketSession handler;
  /**
   * Socket.
   */
  public Socket socket;
  /** Guards the connection's state; the session hands in its own lock. */
  public final Object lock;
  /**
   * The lock is passed to Defaults and kept here. completeRequest, reportError, write,
   * notifyStateChange and setRunning call wait or notifyAll on it without synchronizing
   * themselves, so their callers must already hold it, or Java throws
   * IllegalMonitorStateException.
   */
  public SocketConnection(SocketSession handler,Socket socket,Object lock){
    super(lock);
    this.lock=lock;
    this.handler=handler;
    this.socket=socket;
  }

  // Finishes the pending request, reports the error to the owning session and wakes up waiters.
  public static void completeRequest(SocketConnection connection, ProtocolException error) {
    // A request in phase 2 is marked finished (3) even when no request is pending.
    if (connection.phase == 2) {
      connection.phase = 3;
    }
    // With authState 0 the session receives the error before the pending check.
    if (connection.authState == 0) {
      connection.handler.setError(error);
    }
    // The pending flag is read before requestState is cleared, so only a call that finds state 3
    // runs the session cleanup below.
    boolean pending = connection.requestState == 3;
    connection.requestState = 0;
    if (pending) {
      // With authState 0 the session's own lastError replaces the argument, and setError is called
      // again only when that value is non-null.
      if (connection.authState == 0) {
        error = connection.handler.lastError;
      }
      SocketSession session = connection.handler;
      if (error != null) {
        session.setError(error);
      }
      session.clearState();
      session.phase = 0;
      // Session mode 1 always receives an error in onComplete, a new one with code 32000 when
      // lastError is null. Mode 0 gets neither call, and any other mode gets handleError with
      // lastError, which may be null.
      int mode = session.mode;
      if (mode == 1) {
        ProtocolException sessionError = session.lastError;
        if (sessionError==null) {
          sessionError=new ProtocolException(null,32000,ThreeDsUtils.decodeChars("",4531,31,59));
        }
        session.onComplete(sessionError);
      } else if (mode != 0) {
        session.handleError(session.lastError);
      }
      // Clears the locked flag of the session's connection object when there is one.
      ProxySettings pool = session.connection;
      if (pool != null) {
        pool.locked = false;
      }
    }
    // Wakes every thread waiting on the lock, for example a setRunning caller or a writer idling
    // in write().
    connection.lock.notifyAll();
  }

    public Buffer buffer = null;

    /**
     * When set, sendData hands outgoing bytes to this sink instead of to write or receive.
     */
    public BulkSink sink = null;

    /**
     * When this is 2, setInput also disables the connect thread; reportError sets it back to 0.
     */
    public int readerState = 0;

    /**
     * ConnectThread.run calls this under the lock once the socket is connected, so each connection
     * starts with fresh writer buffers and the new output stream.
     */
    public static void attachSocket(SocketConnection socketConnection, Socket socket) {
        socketConnection.socket = socket;
        WriterThread current = socketConnection.monitor;
        // a writer that can't be reused is stopped and replaced by a new one
        if (current != null && !WriterThread.isReady(current)) {
            WriterThread stale = socketConnection.monitor;
            // State 5 makes the old writer's run loop end, and alive false marks it stopped; the
            // connection drops its reference to it.
            stale.state = 5;
            stale.alive = false;
            socketConnection.monitor = null;
        }
        if (socketConnection.monitor == null) {
            SocketSession session = socketConnection.handler;
            (socketConnection.monitor = socketConnection.new WriterThread(session != null && session.active)).start();
        }
        WriterThread writer = socketConnection.monitor;
        writer.socket = socket;
        // State 1 tells the writer's run loop to switch to writing (2), or to finish (5) when no
        // output stream was obtained below.
        writer.state = 1;
        writer.copied = 0;
        // Buffers 0 and 1 take turns as the fill buffer, and buffer 2 receives the snapshot that
        // write() sends to the output stream.
        writer.buffer = (writer.buffers = new byte[3][socketConnection.bufferSize])[writer.bufferIndex];
        writer.bufferPos = 0;
        writer.bufferIndex = 0;
        writer.flushPending = false;
        writer.flushing = false;
        writer.alive = true;
        // On failure output stays null, so the writer's run loop finishes instead of writing; the
        // session learns of the failure only while its state is 2.
        try {
            writer.output = socket.getOutputStream();
        } catch (IOException e) {
            writer.output = null;
            ProtocolException error = new ProtocolException(e, ProtocolException.codeOf(e));
            SocketSession session = socketConnection.handler;
            if (session.state == 2) {
                session.fail(error);
            }
        }
    }

    /**
     * ConnectThread.run calls this under the lock when a connect attempt fails; the reader state
     * returns to 0 on either path.
     */
    public static void reportError(SocketConnection socketConnection, ProtocolException protocolException) {
        socketConnection.readerState = 0;
        if (socketConnection.authState == 0) {
            socketConnection.handler.onException(protocolException);
            socketConnection.lock.notifyAll();
        } else {
            socketConnection.throwError(protocolException);
        }
    }

    /**
     * Stores a copy, so later changes to the caller's array have no effect; a null array throws
     * NullPointerException.
     */
    public void setInput(byte[] bArr) {
        synchronized (lock) {
            delimiter = bArr.clone();
            // While the reader state is 2, the connect thread is also disabled and waiters are
            // woken.
            if (readerState == 2) {
                ConnectThread.setEnabled(reader, false);
                lock.notifyAll();
            }
        }
    }

    /**
     * The third argument is passed on as the byte count, and flag 1 means write and receive do not
     * report the bytes back to the session.
     */
    public void sendData(byte[] bArr, int offset, int flushTime) {
        synchronized (lock) {
            // Sends are refused in phases 2 to 4, and busy is set before the exception leaves.
            if (phase == 3 || phase == 2 || phase == 4) {
                busy = true;
                throw new ProtocolException(null, 135, StringTable.decodeChars("", 31, 22, 6));
            }
            // With nothing pending in the session, one attempt is made without retrying.
            // flushBuffer(false) first sends bytes queued in pendingBuffer, so they keep their
            // order, and write throws code 135 if the writer buffer cannot take everything. Phase
            // 1 is set even when this fails.
            if (handler.pending == 0) {
                try {
                    flushBuffer(false);
                    if (sink != null) {
                        bufferedMode = true;
                        try {
                            sink.receive(bArr, offset, flushTime, 1);
                        } finally {
                            bufferedMode = false;
                        }
                    } else {
                        write(bArr, offset, flushTime, 1);
                    }
                } finally {
                    phase = 1;
                }
            } else if (sink != null) {
                sink.receive(bArr, offset, flushTime, 1);
            } else {
                receive(bArr, offset, flushTime, 1);
            }
        }
    }

    /**
     * State machine state: initial state induced by constructors.
     */
    private static final int INIT = 0;

    /**
     * State machine state: the only state in which writes are allowed.
     */
    private static final int EOF = 2;

    /**
     * disconnect and close(true) set this state, after which setHost and setTimeout accept changes
     * again.
     */
    private static final int FINISHED = 3;

    /**
     * Connection state; 2 means connected.
     */
    public int state = 0;


    /**
     * The session that sends the actual bytes.
     */

    /**
     * Sets the hostname or IP address of the remote server / client.
     *
     * @param host
     *        the hostname or IP address of the remote server / client
     */
    public void setHost(String host) {
        // The host may change only before the first connect (0) or after disconnecting (3);
        // otherwise the call fails with code 101.
        synchronized (lock) {
            int current = state;
            if (current != INIT && current != FINISHED) {
                throw new ProtocolException(null, 101,
                        StringTable.decodeChars("", 436, 71, 123)
                );
            }
            // A null host is kept as an empty string, which makes the connect thread fail with
            // code 102 unless a socket was handed in.
            this.host = host == null ? "" : host;
        }
    }

    /**
     * Requires the connected state, otherwise the call fails with code 1117; callers hold the
     * lock.
     */
    public void write(byte[] buffer, int offset, int length, int readMode) {
        if (state != EOF) {
            throw new ProtocolException(null, 1117,
                    StringTable.decodeChars("", 53, 38, 5)
            );
        }
        // The session sees the bytes before they are buffered.
        handler.writeBuffered(0, buffer, offset, length);
        try {
            // appendBytes copies as much as fits and throws code 135 for the rest. copied then
            // holds the partial count, which the finally block reports and receive uses to
            // advance. Example: a 262144-byte buffer with bufferPos 262000 and length 500 gives
            // copied 144, then the exception.
            WriterThread.appendBytes(monitor, buffer, offset, length);
        } finally {
            int copied = monitor.copied;
            handler.finishWrite();
            // Mode 1 reports nothing, 2 reports a copy of the bytes actually taken, and any other
            // value reports only their count with an empty array.
            if (readMode != 1) {
                byte[] wrote;
                if (readMode == 2) {
                    wrote = new byte[copied];
                    System.arraycopy(buffer, offset, wrote, 0, copied);
                } else {
                    wrote = Defaults.emptyBytes;
                }
                handler.sendBytes(copied, wrote);
            }

            // Wakes the writer thread if it is waiting in write() for data.
            lock.notifyAll();
        }
    }

    /**
     * Signals the reader thread, if any, to stop.
     */
    @Override
    public void abort() {
        // Only sets the flag. ReaderThread checks it once per poll cycle, so the thread ends
        // within about one poll interval plus any read in progress.
        ReaderThread current = reader2;
        if (current != null) {
            current.stopped = true;
        }
    }


    /**
     * Stored in lineCount whatever the state; the socket itself is changed only while connected.
     */
    public void setPriority(int priority) {
        synchronized(this.lock) {
            this.lineCount = priority;
            if (this.state == 2) {
                // Applies the value to the open socket through reflection
                try {
                    // Looks up a class and one of its public fields, plus a two-argument method on
                    // the socket's runtime class, all by names from ThreeDsUtils. It then invokes
                    // that method with the field and the boxed priority; any failure, including a
                    // missing method, becomes a ProtocolException.
                    Field option = Class.forName(ThreeDsUtils.decodeChars("", 167, 29, 44)).getField(ThreeDsUtils.decodeChars("", 196, 16, 50));
                    Method method = this.socket.getClass().getMethod(ThreeDsUtils.decodeChars("", 212, 9, 47), Class.forName(ThreeDsUtils.decodeChars("", 221, 12, 22)), Object.class);
                    method.invoke(this.socket, option, priority);
                } catch (Exception e) {
                    throw new ProtocolException(e, ProtocolException.describe(e));
                }
            }

        }
    }

	/**
	 * 1 when setRunning was called without connect; setRunning then returns without waiting for
	 * the state to change.
	 */
	public int noWait = 0;


	public int timeout = 0;

	/**
	 * Receive buffer size that adjustBuffer asks the backend to apply when not resetting.
	 */
	public int receiveBufferSize = 1048576;

	/**
	 * Send buffer size for adjustBuffer; setSendBufferSize also applies it to an open socket.
	 */
	public int sendBufferSize = 262144;

	public boolean implicitFlush = false;

	/**
	 * When false, adjustBuffer sets SO_LINGER to zero seconds, so closing the socket resets the
	 * connection instead of closing it normally.
	 */
	public boolean lingerEnabled = true;

	/**
	 * While true, receive leaves transferred unchanged at the end.
	 */
	public boolean incomplete = false;

	/**
	 * Byte count of the last receive, or the stream value that writeBuffered stores;
	 * flushBuffer(true) uses it to drop sent bytes from pendingBuffer and then clears it.
	 */
	public int transferred = 0;

	/**
	 * Poll thread created by open; it clears this field itself when it ends.
	 */
	public ReaderThread reader2 = null;

	/**
	 * Bytes queued by writeBuffered while buffering is true, sent later by flushBuffer.
	 */
	public ByteBuffer2 pendingBuffer = null;

	public boolean buffering = false;

	public Hashtable properties = null;


	/**
	 * With discard true, bytes go out through receive, which retries until all fit, and
	 * transferred bytes are removed. Otherwise a single write is tried and monitor.copied bytes
	 * are removed. Trimming runs in finally, so of 300 queued bytes with 200 taken, 100 remain and
	 * the code 135 exception still propagates.
	 */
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

	/**
	 * Blocks until the session reports a change, the same wait that receive and setFlushing use.
	 */
	@Override
	public void waitIo() {
		handler.waitForChange();
	}

	public void throwError(ProtocolException ex) {
		throw null;
	}

	// Copies as much as fits into the reader's ring buffer and returns the number of bytes taken.
	@Override
	public int offer(byte[] bytes, int offset, int length) {
		// bufferEnd is where new bytes go and base is the oldest undelivered byte; one slot stays
		// free, so bufferEnd equal to base always means empty. Bytes fill the tail up to the array
		// end first, then the gap before base. Example: length 16, base 4, bufferEnd 10 and 10
		// bytes offered: 6 go to the tail and bufferEnd wraps to 0, then 3 fit before base,
		// bufferEnd becomes 3 and 9 is returned.
		ConnectThread thread = reader;
		int writeIndex = thread.bufferEnd;
		int readIndex = thread.base;
		int remaining;
		if(writeIndex >= readIndex) {
			int space = thread.buffer.length - writeIndex;
			// With base at 0 the last slot must stay free, or bufferEnd would wrap onto base and
			// the buffer would look empty.
			if(readIndex == 0) {
				space--;
			}
			// Space is 0 here only with base 0 and bufferEnd on the last slot, which means the
			// buffer is full.
			if(space == 0) {
				return 0;
			}
			int count = Math.min(space, length);
			System.arraycopy(bytes, offset, thread.buffer, thread.bufferEnd, count);
			handler.notifyData(1, thread.buffer, thread.bufferEnd, count);
			thread.bufferEnd = thread.wrapIndex(thread.bufferEnd, count);
			remaining = length - count;
			offset += count;
			// Marks the buffer as holding unscanned bytes for readLoop.
			thread.closed = true;
		}
		else {
			remaining = length;
		}
		int position = thread.bufferEnd;
		int limit = thread.base;
		if(position < limit) {
			// The minus one keeps the free slot in front of base.
			int count = Math.min(limit - position - 1, remaining);
			System.arraycopy(bytes, offset, thread.buffer, thread.bufferEnd, count);
			handler.notifyData(1, thread.buffer, thread.bufferEnd, count);
			thread.bufferEnd = thread.wrapIndex(thread.bufferEnd, count);
			remaining -= count;
			thread.closed = true;
		}
		return length - remaining;
	}

	@Override
	public void report(int code, String message) {
	}

	/**
	 * Replaces the socket and rebinds the connect thread's input and the writer's output to it; a
	 * null or closed socket disconnects at once. disconnect locks the same object again, which
	 * Java allows from the owning thread.
	 */
	public void setInterface(Socket socket) {
		synchronized(lock) {
			this.socket = socket;
			if(reader != null) {
				ConnectThread.openInput(reader);
			}
			if(monitor != null) {
				WriterThread.openOutput(monitor);
			}
			if(socket == null || socket.isClosed()) {
				disconnect();
			}
		}
	}

	/**
	 * With actualSize true the socket is put back to fixed values (65535-byte buffers, no linger,
	 * Nagle on, keep-alive off, no read timeout) and the method returns. Otherwise the configured
	 * options are applied, as the connect thread does for every new socket. Any option the socket
	 * rejects is skipped silently.
	 */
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
		// lingerEnabled with lingerTime 0 gives a normal close, a positive lingerTime makes close
		// wait up to that many seconds, and lingerEnabled false makes close reset the connection.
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
		// Keep-alive is only switched on here, never off.
		if(keepAlive) {
			try {
				socket.setKeepAlive(true);
			}
			catch(SocketException e) {
			}
		}
		try {
			// The 100 ms read timeout makes a blocked read return with SocketTimeoutException,
			// which readIntoBuffer treats as a successful empty read, so readLoop keeps rechecking
			// its state.
			socket.setSoTimeout(100);
		}
		catch(SocketException e) {
		}
	}

	@Override
	public void onError(ProtocolException exception) {
	}

	/**
	 * The session is replaced before locking, and its open callback runs last, after the streams
	 * are rebound and the poll thread is running.
	 */
	public void open(SocketSession handler) {
		this.handler = handler;
		synchronized(lock) {
			if(reader != null) {
				ConnectThread.openInput(reader);
			}
			if(monitor != null) {
				WriterThread.openOutput(monitor);
			}
			if(socket == null || socket.isClosed()) {
				disconnect();
			}
		}
		// The connect thread is held by setFlushing(true) before the poll thread starts, so only
		// the poll thread reads the input; it releases the hold with setFlushing(false) when it
		// ends.
		if(reader2 == null) {
			reader2 = new ReaderThread(handler != null && handler.nonBlocking, socket, this);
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

	/**
	 * Caller holds the lock. A send in progress (mode 2 or 3) is cancelled by setting mode 4; with
	 * connect true, this then waits until receive resets mode to 0.
	 */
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
		// Starting sets the state to 1 and mode to 0. It replaces a connect thread that has ended
		// or is ending (threadState 5 makes it leave its run loop) and retires the current writer,
		// which attachSocket replaces after connecting.
		if(value) {
			state = 1;
			mode = 0;
			if(reader != null && !ConnectThread.isActive(reader)) {
				reader.threadState = 5;
				reader = null;
			}
			if(reader == null) {
				reader = new ConnectThread(handler != null && handler.nonBlocking);
				reader.start();
			}
			if(monitor != null) {
				monitor.active = false;
				WriterThread.scheduleClose(monitor);
			}
			// threadState 1 is the start request that waitForRetry turns into reset and
			// threadState 2.
			reader.socket = socket;
			reader.threadState = 1;
			lock.notifyAll();
		}
		else {
			// Stopping a connection that was never started does nothing, and the wait below is
			// skipped.
			if(state1 == 0) {
				return;
			}
			disconnect();
		}
		// Unless noWait is set, waits on the session until the state differs from its value before
		// this call; a ProtocolException from the wait disconnects and is rethrown.
		if(noWait == 0) {
			while(state1 == state) {
				try {
					handler.waitForChange();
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
		handler.sendBytes(transferred, bytes);
	}

	/**
	 * Uses the mode field as send state: 3 tries write, 2 waits for room after a full writer
	 * buffer, 4 is a cancel from setRunning, and the finally block sets 0. A code 135 from write
	 * advances by the bytes taken and waits until notifyStateChange turns 2 back into 3. Example:
	 * 500 bytes with 144 taken first continue at offset+144 with 356 left, and written ends at
	 * 500.
	 */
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
					// Only the full-buffer code is retried; any other error propagates.
					if(error.code != 135) {
						throw error;
					}
					int copied = monitor.copied;
					offset += copied;
					length -= copied;
					written += copied;
					mode = 2;
				}
				// Also reached when mode is still 2 after a wakeup, in which case the loop just
				// waits again.
				handler.waitForChange();
			}
		}
		finally {
			// Resetting mode to 0 releases a setRunning caller waiting for a cancelled send.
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

	/**
	 * The state becomes 3 before the lock is taken. A connect thread that has not finished gets
	 * threadState 4, which ends readLoop and leaves it in waitForRetry, and the writer is told to
	 * close. Only this object's socket reference is cleared.
	 */
	public final void disconnect() {
		state = 3;
		synchronized(lock) {
			if(reader != null && reader.threadState != 5) {
				reader.threadState = 4;
				lock.notifyAll();
			}
			if(monitor != null) {
				WriterThread.scheduleClose(monitor);
			}
		}
		socket = null;
	}

	/**
	 * The timeout can change only while not connected (state 0 or 3); otherwise the call fails
	 * with code 100.
	 */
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

	/**
	 * true holds the connect thread, because blocked makes readLoop sleep in 100 ms steps instead
	 * of reading. false releases it only once the poll thread is gone or stopped.
	 */
	public void setFlushing(boolean flushing) {
		// open may come before setRunning has made the connect thread: there is nothing to hold yet
		if(reader != null && (flushing || reader2 == null || reader2.stopped)) {
			ConnectThread connect = reader;
			synchronized(lock) {
				connect.blocked = flushing;
				// A suspended connect thread must acknowledge through handled; the wait is skipped
				// on the connect thread itself.
				if(connect.suspended) {
					connect.handled = false;
					while(!connect.handled && connect != Thread.currentThread()) {
						handler.waitForChange();
					}
				}
			}
		}
	}

	/**
	 * The new size affects only the ring buffer allocated by the next ConnectThread.reset.
	 */
	public void setChunkSize(int chunk) {
		synchronized(lock) {
			if(chunk <= 0) return;
			chunkSize = chunk;
			if(state == 2) {
				lock.notifyAll();
			}
		}
	}

	/**
	 * When autoFlush is false, WriterThread.scheduleClose closes the socket at once instead of
	 * letting the writer drain first.
	 */
	public void setAutoFlush(boolean pool) {
		synchronized(lock) {
			autoFlush = pool;
			if(state == 2 && pool) {
				lock.notifyAll();
			}
		}
	}

	/**
	 * Stores the flag in autoFlush, the same field setAutoFlush uses, and applies linger to an
	 * open socket with the same rules as adjustBuffer. The parameter hides the state field, so the
	 * connected check reads this.state, and a rejected option becomes BerException code 700
	 * carrying the socket error's message.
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
	 * Applies the size to an open socket at once and asks the writer to rebuild its buffers, which
	 * write() does with bufferSize on its next pass.
	 */
	public void setSendBufferSize(int size) {
		synchronized(lock) {
			sendBufferSize = size;
			if(state == 2) {
				try {
					FeatureFlags.backend.setSendBuffer(socket, size);
					monitor.resizeBuffers = true;
				}
				catch(SocketException e) {
					throw new ProtocolException(e, ProtocolException.codeOf(e));
				}
			}
		}
	}

    /**
     * Wait state; moved from 2 to 3 when a state change is notified.
     */
    public int waitState = 0;

    /**
     * Table.
     */
    public Hashtable table = null;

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
        SocketSession currentHandler = handler;
        // Without a session the last cached table is returned, which stays null until a session
        // has been seen.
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
            SocketSession pump = handler;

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

        // a send waiting for room in the writer buffer tries again
        if (mode == 2) {
            mode = 3;
        }

        // notify all waiters
        lock.notifyAll();
    }

    /**
     * Works like setPriority, but stores the value in level and wraps failures in BerException.
     */
    public void setLevel(int newLevel) {
        synchronized (lock) {
            level = newLevel;
            // Only applied to the socket while it is in state 2; the option is resolved by reflection.
            if (state == 2) {
                try {
                    Field field = Class.forName(ThreeDsUtils.decodeChars("", 233, 29, 83)).getField(ThreeDsUtils.decodeChars("", 262, 13, 21));
                    Method method = socket.getClass().getMethod(ThreeDsUtils.decodeChars("", 275, 9, 51), Class.forName(ThreeDsUtils.decodeChars("", 284, 12, 35)), Object.class);
                    method.invoke(socket, field, level);
                } catch (Exception e) {
                    throw new BerException(e, BerException.messageOf(e));
                }
            }
        }
    }

	/** When set, incoming bytes are written here instead of into the ring buffer. */
	public BulkSink handler2 = null;

	/**
	 * Poll thread started by open. Every mode milliseconds it reads whatever the input has
	 * available, up to 16384 bytes, and writes it to handler2; while it runs, the connect thread
	 * is held by setFlushing.
	 */
	public class ReaderThread extends Thread {

        public SocketConnection owner = null;

		public boolean stopped = false;
		public volatile Socket socket;
		public volatile InputStream input;
		public byte[] buffer = new byte[1024 << 4];
	    
        /**
         * A failing getInputStream is ignored and leaves input null.
         */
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
					// curtime is taken just before, so timeleft is about mode milliseconds; a
					// notifyAll on the lock ends the wait early.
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
							// Checking available first avoids a blocking read, so the stopped flag
							// is rechecked every cycle.
							if (input.available() != 0) {
								int nread = input.read(buffer,0,buffer.
									length);
								// handler2 must be set while this thread runs.
								if (nread > 0) handler2.write(buffer, 0,
										nread);
							}
						}
						catch (IOException ioex) {
							// An IOException ends the loop only when the socket is closed; any
							// other exception is ignored and polling goes on.
							if (socket.isClosed()) {
								stopped = true;
							}
						}
						catch (Exception ex) {
							
						}
					}
				}
			}
			// On exit the owner forgets its poll thread. If that thread had been stopped, the
			// session waits for a connection and receives dispatchCommand with the socket; in both
			// cases the connect thread is released.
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

	/**
	 * Writer thread that moves bytes from the fill buffer to the socket output. Its state is 1
	 * when attachSocket starts it, 2 while writing, 3 when scheduleClose asks it to drain and
	 * close, 4 while idle and reusable, and 5 once finished.
	 */
	public class WriterThread extends Thread {

		/**
		 * Cleared when attachSocket retires this thread.
		 */
		public boolean alive=true;

		// 1: stop requested, 2: writing, 4: idle, 5: finished
		public int state = 4;
		public volatile Socket socket;
		public volatile OutputStream output;
		/**
		 * Fill level of buffer; write() waits while it is 0.
		 */
		public int bufferPos;
		/**
		 * Which of buffers 0 and 1 is being filled.
		 */
		public byte bufferIndex;
		public byte[][] buffers;
		public byte[] buffer;
		/**
		 * Bytes taken by the last appendBytes call, even when that call threw.
		 */
		public int copied;
		/**
		 * Set when a send did not fit; the next successful output write clears it and calls
		 * notifyStateChange so receive retries.
		 */
		public boolean flushPending;
		public boolean flushing;

        public WriterThread(boolean daemon) {
            setDaemon(daemon);
        }

		/**
		 * attachSocket reuses only an idle writer.
		 */
		public static boolean isReady(WriterThread thread) {
			return thread.state==4;
		}

		/**
		 * Does nothing to a finished writer. State 3 lets write() drain the bytes still buffered
		 * and return, after which run closes the socket; with autoFlush false, the socket is
		 * closed here at once on the calling thread.
		 */
		public static void scheduleClose(WriterThread writer) {
			if (writer.state!=5) {

				writer.state=3;
				if (!writer.outer().autoFlush && writer.socket!=null) {
					writer.closeConnection();
				}
				// Wakes the writer out of its wait; callers hold the lock.
				writer.outer().lock.notifyAll();
			}
		}

		/**
		 * Any failure leaves output null, so later snapshots are not sent.
		 */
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

			// Example: a 2048-byte buffer with bufferPos 2000 and len 100 gives copied 48,
			// bufferPos 2048 and a code 135 exception that receive catches.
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

        public boolean resizeBuffers;

        public int writeLimit;

        /**
         * false silences error reports and completeRequest; setRunning clears it before a new
         * connect.
         */
        public boolean active = true;

        /**
         * Each cycle waits for attachSocket's start signal, drains the buffers with write(), then
         * closes the socket if it is still set.
         */
        @Override
        public void run() {
            Thread.currentThread().setName(handler.getClass() + StringTable.decodeChars("", 1243, 7, 16));
            while (state != 5) {
                synchronized (lock) {
                    long start = System.currentTimeMillis();
                    while (true) {
                        // start is fixed once per cycle, so an idle writer (state 4, still
                        // reusable by attachSocket) waits at most mode milliseconds in total
                        // before finishing with state 5.
                        long time = mode + start - System.currentTimeMillis();
                        if (state == 1) {
                            // Without an output stream the writer finishes instead of writing.
                            state = output != null ? 2 : 5;
                            break;
                        }
                        if (time > 0L) {
                            state = 4;
                            try {
                                lock.wait(time);
                            } catch (InterruptedException e) {
                            }
                            continue;
                        }
                        state = 5;
                        break;
                    }
                }
                write();
                synchronized (lock) {
                    if (socket != null) {
                        Object sessionLock = handler.lock;
                        closeConnection();
                    }
                }
            }
        }

        /**
         * Returns the outgoing byte rate per second, or -1 when no rate limit is set.
         */
        public final long getRate() {
            // Example: 50000 bytes over 2500 ms give 50000 / 2.5 = 20000 bytes per second. The
            // window restart runs even when no limit is set, and an elapsed time of 0 returns 0 so
            // nothing is divided by zero.
            synchronized (lock) {
                long time = System.currentTimeMillis();
                SocketConnection connection = SocketConnection.this;
                // after a minute without writes the measurement starts over
                if (time - connection.lastActivity > 60000L) {
                    connection.startTime = time;
                    connection.lastActivity = time;
                    connection.bytesWritten = 0L;
                }
                if (connection.maxRate <= 0L) {
                    return -1L;
                }
                long timeInLoop = time - connection.startTime;
                if (timeInLoop <= 0L) {
                    return 0L;
                }
                if (connection.bytesWritten < 0L) {
                    connection.bytesWritten = 0L;
                }
                return (long) (connection.bytesWritten / (timeInLoop / 1000.0));
            }
        }

        /**
         * Loops until the buffer is empty and the state is no longer 2, so after scheduleClose
         * sets state 3 everything already buffered still goes out. The wait ends on any notifyAll,
         * so an empty buffer just loops again.
         */
        public final void write() {
            while (true) {
                synchronized (lock) {
                    if (bufferPos == 0) {
                        if (state != 2) {
                            return;
                        }
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                    // Replacing the buffers leaves the current fill buffer in use until the next
                    // swap.
                    if (resizeBuffers) {
                        resizeBuffers = false;
                        buffers = new byte[3][bufferSize];
                    }
                }
                if (bufferPos > 0) {
                    try {
                        byte[] writeBuffer;
                        int writeSize;
                        synchronized (lock) {
                            // copy the filled buffer aside and switch to the other one
                            writeBuffer = buffers[2];
                            writeSize = bufferPos;
                            System.arraycopy(buffer, 0, writeBuffer, 0, writeSize);
                            byte index = bufferIndex = (byte) (1 - bufferIndex);
                            buffer = buffers[index];
                            bufferPos = 0;
                            // The copy and swap happen under the lock, so senders can fill the
                            // other buffer while output.write runs outside it. Throttling keeps
                            // calling handler.throttle with the lock held until the measured rate
                            // is at or below maxRate; without a limit getRate returns -1 and this
                            // is skipped.
                            long outRate = getRate();
                            if (outRate >= 0L) {
                                while (outRate > maxRate) {
                                    handler.throttle();
                                    outRate = getRate();
                                }
                            }
                        }
                        if (output != null) {
                            output.write(writeBuffer, 0, writeSize);
                            synchronized (lock) {
                                lastActivity = System.currentTimeMillis();
                                bytesWritten += (long) writeSize;
                            }
                            clearFlushPending();
                        }
                    } catch (IOException e) {
                        synchronized (lock) {
                            // Write errors reach the session only while this writer is active and
                            // the session state is 2; the loop then continues.
                            if (active) {
                                SocketConnection connection = SocketConnection.this;
                                String description = ProtocolException.describe(e);
                                int code = ProtocolException.codeOf(e);
                                ProtocolException error = new ProtocolException(e, code, description);
                                SocketSession session = connection.handler;
                                if (session.state == 2) {
                                    session.onError(error);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Called with the lock held, from run and from scheduleClose. On a started connection
         * (state 1 or 2), a transfer not yet at status 20 is sent (1, 0) once and marked 20, while
         * one already at 20 loses its stream. Its properties are kept after it is detached.
         */
        public final void closeConnection() {
            SocketConnection connection = SocketConnection.this;
            Transfer current = connection.transfer;
            if (current != null) {
                int state = connection.state;
                if (state != 0 && state != 3) {
                    if (current.status != 20) {
                        try {
                            current.send(1, 0);
                        } catch (Exception e) {
                        }
                        current.status = 20;
                    } else {
                        current.stream = null;
                    }
                }
                connection.properties = connection.transfer.properties;
                connection.transfer = null;
            }
            ProtocolException error;
            try {
                // A close error is passed on to completeRequest; a clean close passes null.
                handler.closeSocket(false, socket);
                error = null;
            } catch (IOException e) {
                error = new ProtocolException(e, ProtocolException.describe(e));
            }
            socket = null;
            output = null;
            synchronized (lock) {
                if (active) {
                    SocketConnection.completeRequest(SocketConnection.this, error);
                }
            }
        }

        /**
         * Clears the flag once per overflow, so notifyStateChange runs only after a send has
         * overflowed the buffer.
         */
        public final void clearFlushPending() {
            synchronized (lock) {
                if (active && flushPending) {
                    flushPending = false;
                    SocketConnection.this.notifyStateChange();
                }
            }
        }

        private SocketConnection outer() {
            return SocketConnection.this;
        }
	}


    /**
     * Bytes written in the current getRate window; write() adds each successful output write.
     */
    public long bytesWritten = 0L;

    // upper limit for the outgoing byte rate, disabled when not positive
    public long maxRate = 0L;

    /**
     * Transfer that closeConnection finishes and detaches.
     */
    public Transfer transfer = null;

    /**
     * Connect-and-read thread. threadState is 1 when setRunning requests a start, 2 while
     * connecting or reading (set by reset), 4 when idle or when disconnect or a failed connect
     * stops it, and 5 once finished. Each run pass tries to connect, runs readLoop while the state
     * stays 2, then waits in waitForRetry.
     */
    public class ConnectThread extends Thread {

        public volatile Socket socket;
        public int readOffset;
        public volatile InputStream input;
        public int readLength;
        public byte[] readBuffer;
        public boolean readReady;
        public int readCount;
        public boolean notified;
        public boolean cancelled = false;
        public boolean enabled = true;
        public boolean active = true;
        public boolean readPending = false;
        public byte[] chunk = null;
        public int errorRefCode = -1;
        public boolean closing = false;
        public boolean finished = false;
        public byte[] pendingData = null;
        public Parser parser = null;

        /**
         * Set by setFlushing; while true, readLoop sleeps in 100 ms steps instead of reading.
         */
        public boolean blocked;
        public boolean suspended;
        public boolean handled;

        private SocketConnection outer() {
            return SocketConnection.this;
        }

        public ConnectThread(boolean daemon) {
            setDaemon(daemon);
        }

        public static boolean isActive(ConnectThread thread) {
            return thread.isAlive() && thread.active && thread.threadState != 5;
        }

        /**
         * Also clears readPending.
         */
        public static void openInput(ConnectThread thread) {
            thread.socket = thread.outer().socket;
            try {
                if (thread.socket != null) {
                    thread.input = thread.socket.getInputStream();
                } else {
                    thread.input = null;
                }
            } catch (Exception e) {
                thread.input = null;
            }
            thread.readPending = false;
        }

        public static boolean setEnabled(ConnectThread thread, boolean enabled) {
            thread.enabled = enabled;
            return enabled;
        }

		public int threadState = 4;

		public boolean running = true;

		/** Set once bytes have been read into the ring buffer. */
		public boolean closed;

		/** Ring buffer holding the received bytes. */
		public byte[] buffer;

		/**
		 * Scan position: bytes from base up to here have been examined but not yet delivered.
		 */
		public int bufferStart;

		/**
		 * Position where the next received byte goes.
		 */
		public int bufferEnd;

		/**
		 * First byte not yet delivered; deliver moves it up to bufferStart, which frees space.
		 */
		public int base;

		/**
		 * False while a connect attempt is in progress.
		 */
		public boolean idle = true;

		/**
		 * Same length as buffer; reset allocates it only when the session is dirty.
		 */
		public byte[] directBuffer = null;

		/**
		 * Terminator byte (13 or 10) of the last delivered line, or -1; lets the next scan skip
		 * the LF of a CRLF.
		 */
		public int errorCode = -1;

		/**
		 * Used when probeMode is 3 to remember which address family connected.
		 */
		public AddressProbe probe = null;

		/**
		 * The do ... while(false) block is the connect step. A break leaves it whenever
		 * threadState stops being 2, and readLoop then returns at once.
		 */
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

					// A socket handed in through setRunning is adopted as it is, with no connect
					// step.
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
							// An empty host fails with code 102; the message depends on whether
							// the session reports an active session.
							if (SocketConnection.this.host.length() == 0)
							{
								if (SocketConnection.this.handler.hasActiveSession())
								{
									throw new ProtocolException(null, 102, StringTable.decodeChars("", 602, 36, 42));
								}

								throw new ProtocolException(null, 102, StringTable.decodeChars("", 638, 34, 70));
							}

							// The state is rechecked under the lock right before the blocking
							// connect.
							synchronized (SocketConnection.this.lock)
							{
								if (this.threadState != 2)
								{
									break;
								}

								this.idle = false;
							}

							// preferIPv6 is the default family choice; with probeMode 3, the
							// probe's earlier result or its own connect attempt decides instead.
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

								// A ready probe repeats its recorded family. Otherwise the probe
								// tries to open the socket: success means IPv6, and failure falls
								// back to IPv4.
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

								// When IPv6 is wanted but the name resolved to an IPv4 address, it
								// is resolved again through StringTable.resolveAddress.
								if (bindIPv6 && foreignHost.getClass() == Inet4Address.class)
								{
									foreignHost = StringTable.resolveAddress(
									SocketConnection.this.host,
									true);
								}

								// With no local address or port, the socket connects directly;
								// bypassProxy chooses Proxy.NO_PROXY.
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

									// A missing local host name is replaced by a fixed name, or by
									// this machine's host name when the remote address is not
									// loopback.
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

									// The first local address of the same class as the remote one
									// (IPv4 or IPv6) is used; if there is none, the call fails
									// with code 1118.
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

									// The security manager check applies only when a fixed local
									// port is requested.
									if (SocketConnection.this.localPort != 0)
									{
										if (sm != null)
										{
											sm.checkConnect(bindHost, SocketConnection.this.localPort);
										}

										// SO_REUSEADDR must be set on an unbound socket before
										// bind, hence the separate create, bind and connect steps.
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

							// Stopped while connecting: the loop leaves the connect step.
							synchronized (SocketConnection.this.lock)
							{
								if (this.threadState != 2)
								{
									break;
								}
							}

							// With probing, a success records the family used, for the next
							// attempt.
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
							// An adopted socket has linger turned off before adjustBuffer applies
							// the configured options.
							this.socket.setSoLinger(false, 0);
						}

						// Also sets the 100 ms read timeout that readLoop relies on.
						adjustBuffer(this.socket, false);

						synchronized (SocketConnection.this.lock)
						{
							// Only a still-running thread takes the input stream and starts the
							// writer; state 2 is then announced to waiters and to the session.
							if (this.threadState == 2)
							{
								this.input = this.socket.getInputStream();
								attachSocket(SocketConnection.this, this.socket);
							}

							if (this.threadState == 2)
							{
								SocketConnection.this.state = 2;
								SocketConnection.this.lock.notifyAll();
								SocketConnection.this.handler.refreshState();
								SocketConnection.this.handler.setError(null);
								notifyStateChange();
							}
							else if (!existingSocket)
							{
								try
								{
									// A socket opened here but no longer wanted is closed; an
									// adopted socket is left open.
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
						// On any failure, a socket opened here is closed and the probe's record is
						// erased. A still-running thread then reports the error and drops to
						// threadState 4, so readLoop returns at once.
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
								reportError(SocketConnection.this, new ProtocolException(e, ProtocolException.codeOf(e)));
								this.threadState = 4;
							}

							this.idle = true;
						}
					}

					// The connection keeps the socket through attachSocket; only this thread's own
					// reference is dropped.
					this.socket = null;
				} while (false);

				// readLoop returns at once unless threadState is still 2.
				readLoop();
				waitForRetry();
			}
		}

		/**
		 * Allocates a fresh, empty ring buffer of length 1 + max(chunkSize, min(65536,
		 * maxBufferSize)), where the extra byte is the free slot. With the defaults that is 1 +
		 * max(2048, 65536) = 65537. The cancel, terminator and scan state are cleared.
		 */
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
			// With the default retryDelay of 1 ms, the thread finishes almost at once unless a
			// start request (threadState 1) is already there; setRunning then starts a new thread,
			// because isActive is false.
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






        /**
         * Set on the first read pass, whose notifyAll wakes threads waiting for reading to begin.
         */
        public boolean started;



        /**
         * Set when the input ends while the session is playing; reading stops and the loop watches
         * the connection state instead.
         */
        public boolean charging = false;

        /**
         * When set, every chunk is copied into this array and its real length goes to
         * handler.fixedLength, instead of a new array being allocated.
         */
        public byte[] singleUseBuffer = null;



        /**
         * True while a read runs without the lock held.
         */
        public boolean awaitingRead = false;

        /**
         * Alternates between delivering complete chunks from the ring buffer and reading more
         * input. Chunks are cut by line mode first, then by readDelimiter, then into fixed-size
         * blocks, and each chunk is delivered before the next read. The loop ends when threadState
         * leaves 2.
         */
        public final void readLoop() {
            ProtocolException err = null;
            boolean canRead = true;
            loop: while (true) {
                synchronized (SocketConnection.this.lock) {
                    if (threadState != 2) {
                        return;
                    }
                    // After a cancel or a failed delivery, the scan restarts at base, so
                    // undelivered bytes are scanned again.
                    if (!running || cancelled) {
                        bufferStart = base;
                        closed = true;
                        running = true;
                        cancelled = false;
                    }
                }
                // closed set means unscanned bytes may be waiting; it is cleared once nothing can
                // be delivered.
                if (closed) {
                    int offset = bufferStart;
                    if (offset != bufferEnd) {
                        int lastTerminator = errorCode;
                        if (lastTerminator != -1) {
                            // Skip the LF of a CRLF pair split across deliveries
                            if (lastTerminator == 13 && buffer[offset] == 10) {
                                base = bufferStart = wrapIndexIfFits(offset, 1, 0);
                            }
                            errorCode = -1;
                            continue;
                        }
                        if (SocketConnection.this.readLines) {
                            // Scans one byte at a time; wrapIndexIfFits with length 1 returns -1
                            // once no byte is left at the scan position. Example: base 0 and bytes
                            // a, b, CR at positions 0 to 2 give bufferStart 3 and dataLen 3 - 1 =
                            // 2, so ab is delivered and 13 is kept as the terminator.
                            int step = 0;
                            while (true) {
                                int index = wrapIndexIfFits(bufferStart, step, 1);
                                byte[] data;
                                if (index != -1) {
                                    bufferStart = index;
                                    byte terminator = buffer[index];
                                    if (terminator != 13 && terminator != 10) {
                                        step = 1;
                                        continue;
                                    }
                                    int dataLen = wrapIndex(bufferStart = wrapIndex(index, 1), -base) - 1;
                                    data = singleUseBuffer;
                                    if (data != null) {
                                        SocketConnection.this.handler.fixedLength = dataLen;
                                    } else {
                                        data = new byte[dataLen];
                                    }
                                    copyFromBuffer(data, dataLen);
                                    errorCode = terminator;
                                } else {
                                    data = null;
                                }
                                if (data != null) {
                                    deliver(data, true);
                                    continue loop;
                                }
                                break;
                            }
                        }
                        SocketConnection connection = SocketConnection.this;
                        // Each scan position is tested for a full delimiter match; the bytes
                        // before it are delivered and the delimiter is dropped. Example: a 2-byte
                        // delimiter at positions 2 and 3 after base 0 leaves pos at 4, so dataLen
                        // is 4 - 2 = 2.
                        byte[] delimiter = connection.readDelimiter;
                        if (delimiter.length != 0) {
                            boolean[] hit = {false};
                            int delimiterLength = delimiter.length;
                            int maxLen = connection.fixedReadLength;
                            int maxBuffer = connection.maxReadBufferSize;
                            // Data without a delimiter is cut at fixedReadLength, or at
                            // maxReadBufferSize when that is positive and smaller.
                            if (maxBuffer > 0) {
                                maxLen = Math.min(maxBuffer, maxLen);
                            }
                            int step = 0;
                            while (true) {
                                int index = wrapIndexIfFits(bufferStart, step, delimiterLength);
                                byte[] data;
                                if (index != -1) {
                                    bufferStart = index;
                                    // Data that reaches maxLen without a delimiter is delivered
                                    // with the flag false.
                                    if (maxLen > 0 && wrapIndex(index, -base) == maxLen) {
                                        // Chunk reached the size limit before a delimiter was found
                                        data = singleUseBuffer;
                                        if (data != null) {
                                            SocketConnection.this.handler.fixedLength = maxLen;
                                        } else {
                                            data = new byte[maxLen];
                                        }
                                        copyFromBuffer(data, maxLen);
                                    } else {
                                        int pos = bufferStart;
                                        int matched = 0;
                                        for (; matched < delimiterLength && buffer[pos] == delimiter[matched]; pos = wrapIndex(pos, 1), matched++) {}
                                        if (matched != delimiterLength) {
                                            step = 1;
                                            continue;
                                        }
                                        int dataLen = wrapIndex(pos, -base) - delimiterLength;
                                        data = singleUseBuffer;
                                        if (data != null) {
                                            SocketConnection.this.handler.fixedLength = dataLen;
                                        } else {
                                            data = new byte[dataLen];
                                        }
                                        copyFromBuffer(data, dataLen);
                                        bufferStart = pos;
                                        hit[0] = true;
                                    }
                                } else {
                                    data = null;
                                }
                                if (data != null) {
                                    deliver(data, hit[0]);
                                    continue loop;
                                }
                                break;
                            }
                        }
                        // Fixed-size fallback: a full block is delivered whenever maxSize bytes
                        // are waiting, and without a delimiter any remainder is delivered too.
                        // Example: maxSize 2048, 5000 bytes buffered and no delimiter deliver
                        // 2048, 2048, then 904.
                        SocketConnection owner = SocketConnection.this;
                        int maxSize = owner.fixedReadLength;
                        int maxBuffer = owner.maxReadBufferSize;
                        if (maxBuffer != 0) {
                            maxSize = Math.min(maxBuffer, maxSize);
                        }
                        byte[] data;
                        if (wrapIndex(bufferEnd, -base) >= maxSize) {
                            data = singleUseBuffer;
                            if (data != null) {
                                SocketConnection.this.handler.fixedLength = maxSize;
                            } else {
                                data = new byte[maxSize];
                            }
                            copyFromBuffer(data, maxSize);
                            bufferStart = wrapIndex(base, maxSize);
                        } else if (SocketConnection.this.readDelimiter.length == 0) {
                            int readLen = wrapIndex(bufferEnd, -base);
                            data = singleUseBuffer;
                            if (data != null) {
                                SocketConnection.this.handler.fixedLength = readLen;
                            } else {
                                data = new byte[readLen];
                            }
                            copyFromBuffer(data, readLen);
                            bufferStart = bufferEnd;
                        } else {
                            data = null;
                        }
                        if (data != null) {
                            deliver(data, false);
                            continue;
                        }
                        // Nothing is deliverable, so scanning pauses until new bytes arrive.
                        closed = false;
                    }
                }
                synchronized (SocketConnection.this.lock) {
                    // While held by setFlushing, the thread sleeps in 100 ms steps and reads
                    // nothing.
                    if (blocked) {
                        try {
                            SocketConnection.this.lock.wait(100L);
                        } catch (InterruptedException ignored) {}
                        continue;
                    }
                    awaitingRead = true;
                }
                // Reading stops once end of stream or an error has been seen, and while charging.
                if (canRead && !charging) {
                    try {
                        canRead = readIntoBuffer();
                        if (!canRead && SocketConnection.this.handler.isPlaying()) {
                            charging = true;
                            canRead = true;
                        }
                    } catch (Exception e) {
                        String errMsg = ProtocolException.describe(e);
                        int errCode = ProtocolException.codeOf(e);
                        err = new ProtocolException(e, errCode, errMsg);
                        canRead = false;
                    }
                }
                synchronized (SocketConnection.this.lock) {
                    // Only the first pass sends this notification.
                    if (!started) {
                        started = true;
                        SocketConnection.this.lock.notifyAll();
                    }
                    awaitingRead = false;
                }
                if (charging) {
                    // While charging: if connected and the session is not yet in state 3, the
                    // session is shut down and the loop continues. A connection in state 3 ends
                    // both charging and reading, and state 0 ends only charging.
                    synchronized (SocketConnection.this.lock) {
                        SocketConnection connection = SocketConnection.this;
                        int connectionState = connection.state;
                        if (connectionState == 2) {
                            SocketSession session = connection.handler;
                            if (session.state != 3) {
                                session.shutdown();
                                continue;
                            }
                        }
                        if (connectionState == 3) {
                            charging = false;
                            canRead = false;
                        } else if (connectionState == 0) {
                            charging = false;
                        }
                    }
                }
                if (!canRead) {
                    synchronized (SocketConnection.this.lock) {
                        // Bytes still buffered (updateReadable sets cancelled) are delivered
                        // before the end of input is handled.
                        if (!running || updateReadable()) {
                            continue;
                        }
                    }
                    // The error goes first to dispatch, which reports it only while the session
                    // state is 2.
                    if (err != null) {
                        dispatch(err);
                    }
                    synchronized (SocketConnection.this.lock) {
                        if (threadState == 2) {
                            try {
                                SocketConnection connection = SocketConnection.this;
                                if (connection.state == 2 && err != null) {
                                    SocketSession session = connection.handler;
                                    // handleError is skipped when the session has pending work,
                                    // when the message contains one fixed text, or when the
                                    // session is finished and the message contains another.
                                    if (session.pending == 0 && (!session.finished || !err.getMessage()
                                            .contains(StringDecoder.decode("",
                                            1121, 55, 71))) && !err.getMessage()
                                            .contains(StringDecoder.decode("",
                                            1176, 16, 16))) {
                                        SocketConnection.this.handler.handleError(err);
                                    }
                                }
                                // Disconnects without waiting; threadState 4 then ends this loop
                                // on the next pass.
                                SocketConnection.this.setRunning(false, false);
                            } catch (ProtocolException ignored) {}
                        }
                    }
                }
            }
        }

		public volatile Socket connection;

		/** Adds an offset to a buffer position, wrapping around the ring buffer. */
		public final int wrapIndex(int base, int add) {
			// Corrects by one buffer length only, so add must lie between minus and plus the
			// buffer length. Example with length 65537: wrapIndex(65530, 10) is 3, and
			// wrapIndex(3, -10) is 65530.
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
			// wrapIndex(bufferEnd, -position2) is the number of bytes from the position to
			// bufferEnd. Example: length 16, bufferEnd 2 and position 14 give 4 bytes, so
			// maxLength 4 passes and maxLength 5 gives -1.
			int position2 = wrapIndex(bufferStart2, i);
			return (wrapIndex(bufferEnd, -position2) >= maxLength) ? position2 : -1;
		}

		/**
		 * Reports only while running and while the session state is 2.
		 */
		public final void dispatch(ProtocolException e)
		{
			synchronized( lock )
			{
				if ( threadState == 2 && handler.state == 2 )
				{
					handler.handleException(e);
				}
			}

		}

		/** Copies dataLength bytes starting at base into data, wrapping around the end of the buffer. */
		public final void copyFromBuffer(byte[] data, int dataLength)
		{

			// Copies straight from base when the data does not wrap; otherwise copies in two
			// parts. Example: length 16, base 14 and 5 bytes copy 2 from positions 14 and 15, then
			// 3 from positions 0 to 2.
			if ( bufferEnd > base )
				System.arraycopy(buffer, base, data, 0, dataLength);
			else if ( base + dataLength <= buffer.length )
				System.arraycopy(buffer, base, data, 0, dataLength);
			else {
				System.arraycopy(buffer, base, data, 0, buffer.length-base);
				System.arraycopy(buffer, 0, data, buffer.length-base, dataLength-(buffer.length-base) );
			}
		}

		/**
		 * Blocks while keepAlive is false. Delivery flushes the session, passes the data and the
		 * flag (true for a line or delimiter match), and frees the bytes by moving base to
		 * bufferStart. If the thread stops first, the scan is rewound to base and the terminator
		 * is forgotten.
		 */
		public final void deliver(byte[] data, boolean length) {
			synchronized( lock )
			{
				while( threadState == 2 && running )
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
				bufferStart = base;
				errorCode = -1;
			}
		}

		/** Records and returns whether unread bytes remain in the buffer. */
		public final boolean updateReadable() { return (cancelled = wrapIndex(bufferEnd, -base)!=0);}

		/** Reads the next bytes from the input; returns false once a read hits end of stream. */
		public final boolean readIntoBuffer() throws IOException {
			// With handler2 set, the ring buffer is bypassed: up to 16384 bytes per read go
			// straight to handler2 under the lock, and a read timeout counts as success.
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
			// Limits how many bytes one call reads into the space before base.
			final int bucketSize = 2048;
			// Fills from bufferEnd to the array end first. Once bufferEnd is behind base, which
			// includes right after wrapping, it reads into the gap before base minus the free
			// slot. A read timeout returns true, so readLoop rechecks its state.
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
				bufferEnd = wrapIndex(bufferEnd, read);
				closed = true;
			}
			/* end < base --> read into the free slots before base, at most bucketSize bytes */
			if ( bufferEnd < base ) {
				// Example: base 100 and bufferEnd 10 leave 100 - 10 - 1 = 89 free bytes, all of
				// which may be read.
				int left = base - bufferEnd - 1;
				if ( left > bucketSize ) left = bucketSize;
				int read;
				try {
					read = input.read(buffer, bufferEnd, left);
					handler.reportRead(1, buffer, bufferEnd, read);
					if (read==-1) return false;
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

	/**
	 * Remote port used by the connect step.
	 */
	public int port = 0;

	public String localHost = "";

	/**
	 * Local port to bind; 0 leaves the choice to the system.
	 */
	public int localPort = 0;

	/**
	 * Milliseconds waitForRetry waits for a new start request before the connect thread ends.
	 */
	public int retryDelay = 1;

	/**
	 * When true, SO_REUSEADDR is set before binding to a fixed local port.
	 */
	public boolean reuseAddress = false;

	/**
	 * Initial address family choice for the connect step: IPv6 when true.
	 */
	public boolean preferIPv6 = false;

	/**
	 * 3 turns on address family probing and its log messages.
	 */
	public int probeMode = 0;

    /**
     * When true, input is split at CR or LF, one line per chunk, before the delimiter and size
     * rules apply.
     */
    public boolean readLines = false;

    /**
     * Empty means no delimiter splitting; every buffered byte is then delivered at once, at most
     * fixedReadLength per chunk.
     */
    public byte[] readDelimiter = Defaults.emptyBytes;

    /**
     * Chunk size limit for delimiter and fixed-size splitting.
     */
    public int fixedReadLength = 2048;

    /**
     * Values above 0 lower the chunk size limit when they are smaller.
     */
    public int maxReadBufferSize = 0;

    public int readMode = 1;
}
