package app.text;

import codec.Decoder;

public class DecodedStrings extends RequestHandler {
   public int endIndex;
   public int bufferIndex;
   public StringBuilder buffer2 = null;
   public boolean capturing = false;
   public TextSink handler = null;
   public boolean handlerSuppressed = false;
   public int mode = 0;

   // Resolves the entity reference held in buffer2 between bufferIndex and endIndex;
   // unknown references are kept as written, and the handler may replace the result.
   public final String decodeEntity(char terminator) {
      StringBuffer decoded = new StringBuffer(16);
      if (capturing||mode==1) {
         int start = bufferIndex;
         int end = endIndex;
         int len = end-start;
         if (len==2&&buffer2.charAt(start)=='l'&&buffer2.charAt(start+1)=='t') {
            decoded.append('<');
         } else if (len==2&&buffer2.charAt(start)=='g'&&buffer2.charAt(start+1)=='t') {
            decoded.append('>');
         } else if (len==3&&buffer2.charAt(start)=='a'&&buffer2.charAt(start+1)=='m'&&buffer2.charAt(start+2)=='p') {
            decoded.append('&');
         } else if (len==4&&buffer2.charAt(start)=='a'&&buffer2.charAt(start+1)=='p'&&buffer2.charAt(start+2)=='o'&&buffer2.charAt(start+3)=='s') {
            decoded.append('\'');
         } else if (len==4&&buffer2.charAt(start)=='q'&&buffer2.charAt(start+1)=='u'&&buffer2.charAt(start+2)=='o'&&buffer2.charAt(start+3)=='t') {
            decoded.append('"');
         } else if (len>0&&buffer2.charAt(start)=='#') {
            start++;
            try {
               if (buffer2.charAt(start)=='x') {
                  decoded.append((char)(int)TextUtils.parseHex(buffer2.substring(start+1, end)));
               } else {
                  decoded.append((char)Integer.parseInt(buffer2.substring(start, end)));
               }
            } catch (Exception e) {
            }
         }
      }
      if (decoded.length()==0) {
         String value = textBetween(bufferIndex, endIndex);
         if (!this.canFinish()&&TextUtils.isBadReference(value)) {
            throw new ProtocolException(null, 204, Decoder.decode("", 969, 11, 66, new StringBuilder().append(TextCodec.decode("", 949, 20, 14)).append(buffer2.charAt(this.bufferIndex-1))));
         }
         decoded.append('&');
         decoded.append(value);
         if (terminator==';') {
            decoded.append(terminator);
         }
      }
      if (!handlerSuppressed) {
         String value = textBetween(bufferIndex, endIndex);
         if (handler!=null) {
            String[] replacement = { decoded.toString() };
            handler.putList(value, replacement);
            decoded.setLength(0);
            decoded.append(replacement[0]);
         }
      }
      return decoded.toString();
   }
}
