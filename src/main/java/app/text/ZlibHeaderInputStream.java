/*
 * A decoding stream that checks a two-byte zlib header before any data, feeds the bytes returned
 * by the array read into a running checksum, and on finish compares four trailing bytes with that
 * checksum.
 */
package app.text;

import java.io.IOException;
import java.io.InputStream;

public class ZlibHeaderInputStream extends DecodingInputStream {
   public boolean
      headerRead = false;
   public Checksum
      checksum = new Checksum();


   public ZlibHeaderInputStream( InputStream delegate, boolean handleHeader ) throws IOException {
      super( delegate, new DecoderState(), 4096 );
      // If the header is skipped here, headerRead stays false and the first read call reads it
      // instead.
      if (handleHeader) readHeader();
   }


   @Override
   public int read( byte[] dst, int offset, int length ) throws IOException {
      if (!this.headerRead) readHeader();
      int n = super.read( dst, offset, length );
      if (n > 0) this.checksum.update( dst, offset, n );
      return n;
   }


   // Reads and validates the two-byte zlib header (CMF, FLG) from the underlying stream.
   public void readHeader() throws IOException {
      // Header bytes come straight from the source, bypassing decoding.
      int b0 = this.source.read();
      if (b0 == -1) throw new IOException( StringTable.decodeChars( "", 0, 27, 120 ) );
      int b1 = this.source.read();
      if (b1 == -1) throw new IOException( StringTable.decodeChars( "", 27, 27, 93 ) );
      // The low four bits of CMF must be 8, the deflate method.
      if ((b0 & 0x0F) != 8) throw new IOException( StringTable.decodeChars( "", 54, 67, 9 ) );
      if (b0 > 0x7F) throw new IOException( StringTable.decodeChars( "", 121, 29, 52 ) );
      // A header with the preset-dictionary bit set is rejected.
      if ((b1 & 0x20) == 32) throw new IOException( StringTable.decodeChars( "", 150, 31, 103 ) );
      // CMF and FLG read as one 16-bit value must be a multiple of 31, e.g. 0x78 0x9C gives 30876
      // = 31 × 996.
      if ((((b0 << 8) + b1) % 31) != 0) throw new IOException( StringTable.decodeChars( "", 181, 26, 28 ) );
      this.totalRead += 2L;
      this.headerRead = true;
   }


   // Compares the trailing 4-byte checksum with the one computed over the data.
   @Override
   public void onFinish() {
      byte[] expected = this.readBytes( 4 );
      byte[] actual   = this.checksum.digest();
      // The first differing byte throws, with code 127.
      for (int i = 0; i < expected.length; ++i)
         if (expected[i] != actual[i]) throw new BerException( null, 127, StringTable.decodeChars( "", 207, 35, 43 ) );
   }
}
