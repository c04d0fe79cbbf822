package app.text;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class BlockCipherMode2 extends Defaults {

  public ByteBuilder tempBuffer = new ByteBuilder();
  public ByteBuilder inputBuffer = new ByteBuilder();
  public ByteBuilder inputPath = new ByteBuilder();
  public ByteBuilder outputPath = new ByteBuilder();

  public InputStream inputStream = null;
  public OutputStream outputStream = null;

  public boolean
    inputOpenedHere = false,
    outputOpenedHere = false;

  public long
    inputSize,
    bytesDone;

  public AlgorithmSelector engine;
  public int mode;
  public int mode2;
  public boolean reuseInput;
  public boolean reuseOutput;

  // Opens the input and output streams: from files when paths are set,
  // otherwise from the in-memory buffers. An existing output file is never overwritten.
  public final void open() {
    int flags;

    flags = 0;
    bytesDone = 0;
    inputSize = 0;

    if (outputStream == null)
      if (outputPath.buffer.length() > 0)
        if (StringTable.fileExists(outputPath.buffer.toString()))
          throw new OperationException(null, 111, StringTable.getString("", 762, 49, 12));

    outputOpenedHere = false;
    inputOpenedHere = false;

    if (inputStream == null) {
      inputOpenedHere = true;
      if (inputPath.buffer.length() > 0) {

        try {
          inputStream = new FileInputStream(inputPath.buffer.toString());
          flags |= 1;
        }

        catch (FileNotFoundException e1) {
          throw new OperationException(null, 305, StringTable.getString("", 811, 31, 58) + OperationException.describe(e1));
        }
      }
      else {
        inputStream = new ByteArrayInputStream(inputBuffer.toByteArray());
      }
    }
    else {
      inputOpenedHere = reuseInput;
    }
    try {
      inputSize = ((flags & 1) != 0) ? StringTable.getFileLength(inputPath.buffer.toString()) : inputStream.available();
    }
    catch (Exception e) {
      inputSize = -1;
    }
    if (outputStream == null) {
      outputOpenedHere = true;
      if (outputPath.buffer.length() > 0) {

        try {
          outputStream = new FileOutputStream(outputPath.buffer.toString());
        }

        catch (FileNotFoundException e) {
          throw new OperationException(null, 306, StringTable.getString("", 842, 31, 67) + OperationException.describe(e));
        }
      }
      else {
        outputStream = new ByteArrayOutputStream();
      }
    }
    else {
      outputOpenedHere = reuseOutput;
    }
  }

  public final boolean isDone() {
    return (mode == 6) || (mode == 11) || (mode == 12);
  }

  public final void resetCount() {
    mode2 = 0;
  }

}
