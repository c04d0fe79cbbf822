package app.text;

import app.ErrorMessages;

// Authenticated decryption of message payloads, with helpers for big-endian length
// encoding and tag computation.
public class AeadCipher extends ConfigBase {

  public byte[] decrypt(byte[] input, MessageBuffers buffers) {

    ByteBuilder extraData = new ByteBuilder();

    validatePayload(input, buffers, false);

    buffers.config.appendBuffer(extraData);

    byte[]  result = null;

    if (buffers.config.complete()) {
      try {

        BlockCipherMode mode = new BlockCipherMode(this, this);

        mode.paddingMode = 6;
        mode.cursor = 0;

        mode.input.setBytes(input);
        byte[] headerBytes = buffers.header.toByteArray();
        mode.cursor = 0;
        mode.pendingInput.setBytes(headerBytes);
        byte[] nonceBytes = extraData.toByteArray();
        mode.nonce.setBytes(nonceBytes);
        byte[] tagBytes = buffers.tag.toByteArray();
        mode.pendingTail.setBytes(tagBytes);

        byte[] bodyBytes = buffers.body.toByteArray();
        mode.cursor = 0;
        mode.inputBuffer.setBytes(bodyBytes);

        mode.copyStream(false);

        result = mode.output.toByteArray();

      } catch (Exception e) {
        throw new ProtocolException(null, 115,
            ErrorMessages.appendErrorDetails("", 44, 18, 82, new StringBuilder(), e));
      }
    } else {
      if (!(buffers.config.isEnabled())) {
        throw new ProtocolException(null, 103, StringDecoder.decodeChars("", 62, 33, 89));
      }

      byte[] headerBytes = buffers.header.toByteArray();
      byte[] bodyBytes = buffers.body.toByteArray();
      byte[] tagBytes = buffers.tag.toByteArray();

      int inputLength = input.length;
      if (inputLength != 32 && inputLength != 48 && inputLength != 64) {
        throw new ProtocolException(null, 106, StringDecoder.decodeChars("", 552, 17, 90));
      }

      // The first half of the key material authenticates, the second half decrypts.
      int half = (input.length / 2);
      byte[] leftHalf = new byte[half];
      System.arraycopy(input, 0, leftHalf, 0, half);

      int half2 = (input.length / 2);
      byte[] rightHalf = new byte[half2];
      System.arraycopy(input, (input.length / 2), rightHalf, 0, half2);

      byte[] lengthBlock = new byte[8];
      writeLongBigEndian(extraData.buffer.length() * 8, lengthBlock, 0);

      BlockCipherMode decryptor = new BlockCipherMode(null, new Object());

      decryptor.cipherFlag = 0;
      decryptor.paddingMode = 0;
      decryptor.cursor = 0;

      decryptor.pendingInput.setBytes(headerBytes);

      decryptor.cursor = 0;
      decryptor.input.setBytes(rightHalf);

      decryptor.cursor = 0;
      decryptor.inputBuffer.setBytes(bodyBytes);

      boolean valid = false;

      try {
        decryptor.copyStream(false);
        valid = true;
      } catch (ProtocolException e) {}

      int expectedLen = (inputLength / 2);
      if (tagBytes.length != expectedLen) {
        valid = false;
      }

      byte[] computed = encryptWithTag(leftHalf, extraData.toByteArray(), headerBytes, bodyBytes, lengthBlock, expectedLen);

      // Compare every byte so the check does not stop at the first mismatch.
      int index = 0;
      while (index < expectedLen) {
        if (computed[index] != tagBytes[index]) {
          valid = false;
        }
        index++;
      }

      if (!valid) {
        throw new ProtocolException(null, 115, StringDecoder.decodeChars("", 569, 40, 56));
      }

      result = decryptor.output.toByteArray();
    }

    String label = buffers.config.getLabel();

    if (label.length() > 0) {
      if (label.equals(LabelConstants.LABEL)) {
        try {
          BlockDecryptor decryptor = new BlockDecryptor(null, new Object());
          int defaultMode = BlockDecryptor.DEFAULT_MODE;
          decryptor.offset = 0;
          decryptor.pendingTail = result;
          try {
            decryptor.active = true;
            decryptor.buffer.reset();
            decryptor.process();
          } finally {
            decryptor.active = false;
          }
          result = decryptor.buffer.getText();
        } catch (ProtocolException ex) {
          throw new ProtocolException(null, 102, StringDecoder.decodeChars("", 677, 30, 94) + ex.getMessage());
        }
      } else {
        throw new ProtocolException(null, 102, StringDecoder.decodeChars("", 643, 34, 6));
      }
    }

    return result;
  }

  public static void writeLongBigEndian(long value, byte[] out, int offset) {
    int index = 7;
    while (index >= 0) {
      out[offset + index] = (byte) (0xFFL & value);
      value = (value >>> 8);
      index--;
    }
  }

  public static byte[] encryptWithTag(byte[] key, byte[] nonce, byte[] header, byte[] body, byte[] payload, int keySize) {

    MacEngine mac = new MacEngine(null, new Object());

    int cipherFlag;
    if (keySize == 16) {
      cipherFlag = 13;
    } else if (keySize == 24) {
      cipherFlag = 14;
    } else {
      cipherFlag = 15;
    }
    mac.setSelector(cipherFlag);
    mac.atStart = false;
    mac.headerBuffer.setBytes(key);

    mac.process(nonce, false);
    mac.process(header, false);
    mac.process(body, false);
    return mac.process(payload, true);
  }

}
