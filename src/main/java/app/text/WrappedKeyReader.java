/*
 * Parses a SEQUENCE made of a header and a body, then decodes the body bytes into a payload whose
 * type is chosen by the header's algorithm name. Parsing goes header, then body, then payload,
 * then the end-of-contents check. If either part is incomplete, the method stops early and returns
 * the offset reached. Writing re-emits only the header and body.
 */
package app.text;

import app.ui.MiscUtils;
import nts.BitWriter;
import nts.DerObject;

public class WrappedKeyReader extends DerObject {
   public ChainedDecoder header;
   public CurveParams body;
   public DerObject payload;

   public WrappedKeyReader() {
      this.header = new ChainedDecoder();
      this.body = new CurveParams();
      this.payload = null;
      this.tag = 48;
   }

   @Override
   public int readContent(byte[] buf, int off) {
      off = this.header.parse(buf, off);
      if(!this.header.complete) {
         return off;
      } else {
         off = this.body.parse(buf, off);
         if(!this.body.complete) {
            return off;
         } else {
            byte[] rawData = this.body.value;
            // The leading byte must be zero and is dropped before decoding the payload
            if(rawData[0] != 0) {
               throw new BerException(null, 225, StringTable.decodeChars("", 342, 31, 45));
            }
            // The copy is one byte shorter than the body value; for example, the bytes 00 11 22
            // give an inner array of 11 22.
            byte[] inner = new byte[rawData.length - 1];
            System.arraycopy(rawData, 1, inner, 0, inner.length);
            // Named-curve and exception-base payloads are parsed from offset 0 of the copy. The
            // public-key name and both curve-params names wrap the copy in CurveParams. Any other
            // name throws.
            if(this.header.primaryDecoder.algorithmName.equals(EncodedConstants.NAMED_CURVE_ALGORITHM)) {
               this.payload = new NamedCurveParams();
               this.payload.parse(inner, 0);
            } else if(this.header.primaryDecoder.algorithmName.equals(EncodedConstants.EXCEPTION_BASE_ALGORITHM)) {
               this.payload = new ExceptionBase();
               this.payload.parse(inner, 0);
            } else if(this.header.primaryDecoder.algorithmName.equals(EncodedConstants.PUBLIC_KEY_ALGORITHM)) {
               this.payload = new CurveParams(inner);
            } else if(!this.header.primaryDecoder.algorithmName.equals(EncodedConstants.CURVE_PARAMS_ALGORITHM) && !this.header.primaryDecoder.algorithmName.equals(EncodedConstants.ALT_CURVE_PARAMS_ALGORITHM)) {
               throw new BerException(null, 225, MiscUtils.appendStrings(new StringBuilder().append(StringTable.decodeChars("", 373, 43, 115)), this.header.primaryDecoder.algorithmName, ""));
            } else {
               this.payload = new CurveParams(inner);
            }

            // Only the outer offset advances here, because the payload was parsed from its own
            // copy.
            return this.readEoc(buf, off);
         }
      }
   }

   @Override
   public void writeTo(BitWriter parent) {
      BitWriter n = new BitWriter();
      this.header.writeTo(n);
      this.body.writeTo(n);
      // The tag is set after the children are written, and the payload is not re-encoded; it is
      // rebuilt from the body on the next read.
      n.tagNumber = this.tag;
      parent.writeRaw(n.encode());
   }
}
