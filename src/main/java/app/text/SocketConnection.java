package app.text;
import java.net.Socket;
import java.util.Hashtable;

public class SocketConnection extends Defaults implements ConnectionListener {
  public int requestState=0;
  public int phase=0;
  public int authState=0;
  public ConnectThread reader=null;
  public WriterThread monitor=null;
  public Buffer dataBuffer=null;
  public String host="";
  public int bytesRead=0;
  public String path="";
  public int errorCode=0;
  public int maxBufferSize=1048576;
  public int bufferSize=262144;
  public boolean blocking=false;
  public byte[] delimiter=Defaults.emptyBytes;
  public int chunkSize=2048;
  public int maxLength=0;
  public boolean keepAlive=true;
  public boolean autoFlush=true;
  public int lingerTime=0;
  public boolean noDelay=false;
  public boolean idle=false;
  public int sentCount=0;
  public int lineCount=0;
  public int level=0;
  public boolean busy=false;
  public int offset=0;
  public int mode=1;
  public long bytesIn=0;
  public long bytesOut=0;
  public long startTime=0;
  public long lastActivity=0;
  public BulkSink bulkSink=null;
  public ReaderThread readerThread=null;
  public ByteAccumulator accumulator=null;
  public boolean bufferedMode=false;
  public boolean closed=false;
  public boolean headersSent=false;
  public int errorCount=0;
  public Hashtable attributes=null;
  public SocketSession handler;
  public Socket socket;
  public SocketConnection(SocketSession handler,Socket socket,Object lock){
    super(lock);
    this.handler=handler;
    this.socket=socket;
  }

  // Finishes the pending request, reports the error to the owning session and wakes up waiters.
  public static void completeRequest(SocketConnection connection, ProtocolException error) {
    if (connection.phase == 2) {
      connection.phase = 3;
    }
    if (connection.authState == 0) {
      connection.handler.setError(error);
    }
    boolean pending = connection.requestState == 3;
    connection.requestState = 0;
    if (pending) {
      if (connection.authState == 0) {
        error = connection.handler.lastError;
      }
      SessionConnection sessionConnection = (SessionConnection) connection;
      SocketSession session = sessionConnection.session;
      if (error != null) {
        session.setError(error);
      }
      session.clearState();
      session.phase = 0;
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
      ProxySettings pool = session.connection;
      if (pool != null) {
        pool.locked = false;
      }
    }
    connection.lock.notifyAll();
  }
}
