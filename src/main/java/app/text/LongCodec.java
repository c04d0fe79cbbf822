package app.text;

/**
 * <code>LongCodec</code> defines the protocol for encoding and decoding
 * long values.
 */
public abstract class LongCodec {

   /**
    * Encode the given value into the given buffer.
    *
    * @param value The value to encode.
    * @param buffer the buffer for the encoded value
    * @param index the index into the buffer
    * @param bytes the size in bytes of the encoded value
    */
   public abstract void encodeLong(long value, byte[] buffer, int index, int bytes);

   /**
    * Decode the given encoded value.
    *
    * @param buffer the buffer for the encoded value
    * @param index the index into the buffer
    * @param bytes the size in bytes of the encoded value
    * @return The decoded value.
    */
   public abstract long decodeLong(byte[] buffer, int index, int bytes);
}
