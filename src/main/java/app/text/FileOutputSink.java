/*
 * Session that sends data to a random-access output file, an OutputStream or the socket, and
 * tracks the output path and its file handle. writeFile does nothing while raFile is null, so
 * openFile must succeed first. A failed file write closes the file before raising a BerException.
 * finish resets the hash state and calls connect under the shared lock unless already connected.
 */
package app.text;

import app.ui.MiscUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

public class FileOutputSink extends SocketSession {
  public int mode;
  public long position;
  public RandomAccessFile raFile;
  public String filePath;
  public String outputPath;
  public ByteAccumulator hashState = new ByteAccumulator();
  public int flags;
  public DataBuffer[] buffers;

  static {
    AliasUtil.register(" ");
    AliasUtil.register("");
  }

  public FileOutputSink(Object counter, Object lock) {
    this(counter, null, lock);
  }

  public FileOutputSink(Object counter, Socket socket, Object lock) {
    super(counter, null, lock);
    filePath = "";
    outputPath = "";
    raFile = null;
    position = 0L;
    buffers = new DataBuffer[2];
    for (int i = 0; i < 2; i++) {
      buffers[i] = new DataBuffer();
    }
    mode = 0;
    setLimit(60);
    setAsync(true);
  }

  public void writeFile(byte[] output, int index, int length, byte[] tail) {
    RandomAccessFile file = raFile;
    if (file != null) {
      try {
        file.write(output, index, length);
        // tail must be non-null; it is written after the main bytes only when it holds at least
        // one byte.
        if (tail.length > 0) {
          raFile.write(tail);
        }
      } catch(IOException ioex) {
        // Closing drops the handle, so later writeFile calls become no-ops instead of retrying the
        // broken file.
        closeFile();
        throw new BerException(null, 304, MiscUtils.appendStrings(new StringBuilder().append(StringTable.decodeChars("", 101, 19, 81)), outputPath, ""));
      }
    }
  }

  public void write(byte[] data, int offset) {
    // The whole array is written from index 0, and the second argument travels on as the mode, not
    // as an offset.
    writeTo(data, 0, data.length, offset, null);
  }

  public void writeTo(byte[] data, int offset, int length, int mode, OutputStream out) {
    if (out != null) {
      try {
        out.write(data, offset, length);
        // Mode 1 skips sendBytes; any other mode forwards the length and the whole array after the
        // stream write.
        if (mode != 1) {
          sendBytes(length, data);
        }
      } catch (IOException ioex) {
        throw new BerException(null, 304, ioex.getMessage());
      }
    } else {
      writeSocket(data, offset, length, mode);
    }
  }

  public void openFile(long offset) {
    try {
      // On failure the assignment never happens, so raFile keeps its previous value.
      raFile = FeatureFlags.backend.open(outputPath, offset);
    } catch (IOException ioex) {
      throw new BerException(null, 304, MiscUtils.appendStrings(new StringBuilder().append(StringTable.decodeChars("", 48, 24, 11)), outputPath, ""));
    }
  }

  public void closeFile() {
    RandomAccessFile file = raFile;
    if (file != null) {
      try {
        file.close();
      } catch (IOException ioex) {
      } finally {
        // Cleared in finally, so a handle whose close failed is still dropped and never reused.
        raFile = null;
      }
    }
  }

  public boolean hasOutputPath() {
    return outputPath.length() != 0;
  }

  public String getOutputPath() {
    return outputPath;
  }

  public void setOutputPath(String val) {
    String defaultAlias = AliasUtil.encoding;
    // Null is stored as the empty string, which hasOutputPath treats as no path.
    outputPath = (val == null) ? "" : val;
  }

  @Override
  public void sendBytes(int arg0, byte[] arg1) {
    throw null;
  }

  @Override
  public void resetBlockSize() {
    blockSize = defaultBlockSize;
    if(blockSize == 0) {
      // A zero default falls back to 2 when port equals mode, otherwise 1; with port 0 and mode 0
      // this gives 2.
      blockSize = (port == mode) ? 2 : 1;
    }
  }

  @Override
  public void pushThread() {
    super.pushThread();
    phase = 1;
  }

  public long getFileLength() {
    // An empty or null filePath yields 0 without touching the file system, while a set path that
    // does not exist raises BerException 0x12f (303).
    long fileLength = 0;
    if ((filePath != null) && (filePath.length() > 0)) {
      File fileObj = new File(filePath);
      if(!fileObj.exists()) {
        throw new BerException(null, 0x12f, StringTable.decodeChars("", 18, 30, 24));
      }
      fileLength = fileObj.length();
    }
    return fileLength;
  }

  public void finish() {
    Object monitor = lock;
    synchronized (monitor) {
      if(isConnected3()) {
        return;
      }
      setTcpNoDelay(false);
      hashState.reset();
      connect(true, true);
    }
  }
}
