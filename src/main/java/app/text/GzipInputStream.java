package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class GzipInputStream extends DecodingInputStream {

  public GzipInputStream (InputStream reader) {

    super (wrapPushback (reader, 4096), new DecoderState (), 4096);

    setCloseSource (true);
  }

  public static PushbackInputStream wrapPushback (InputStream reader, int max) {

    return (reader instanceof PushbackInputStream ) ? (PushbackInputStream) reader : new PushbackInputStream (reader, max);
  }

  @Override
  public void close () throws IOException {

    if (closed) return;

    if (closeSource) source.close ();

    closed = true;
  }

  @Override
  public void onFinish () {

    byte[] fbpay = readBytes (8);

    readLittleEndian (fbpay, 0, 4);
    readLittleEndian (fbpay, 4, 4);

    throw null;
  }

}
