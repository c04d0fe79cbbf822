/*
 * Encrypts and decrypts message payloads with key material, using either a binary-encoding path
 * through BlockCipherMode2 or a text-encoding path that splits the key material into two halves
 * for a cipher and a separately computed tag. transform fills bufferB (nonce), bufferC (body) and
 * bufferD (tag) of MessageBuffers. decrypt reads those same three buffers back. Both methods first
 * run validatePayload and draw extra bytes from the config, and both may pass data through a named
 * post-step when the config names StringConstants10.LABEL. ProtocolException codes tell failures
 * apart: 101 buffers, 102 name, 103 encoding, 106 key length, 115 authentication, 117 nonce
 * length.
 */
package app.text;

import app.ui.PrefsUtil;

// Authenticated decryption of message payloads, with helpers for big-endian length
// encoding and tag computation.
public class AeadCipher extends ConfigBase {

  /**
   * Returns the plaintext recovered from bufferC, using bufferB as header and bufferD as tag;
   * throws ProtocolException when validation, decryption or the tag check fails.
   */
  public byte[] decrypt(byte[] input, MessageBuffers buffers) {

    ByteBuilder extraData = new ByteBuilder();

    // Passing false runs every buffer check, so bufferB, bufferC and bufferD must all be non-empty
    // before any decryption starts.
    validatePayload(input, buffers, false);

    // The bytes the config appends here feed the binary cipher's nonceBuffer, or the text path's
    // tag input and bit-length block.
    buffers.config.appendBuffer(extraData);

    byte[]  result = null;

    // Binary path: the key material, header, config bytes, tag and body are loaded into one
    // cipher, which checks and decrypts in a single copyStream call.
    if (buffers.config.isBinaryEncoding()) {
      try {

        BlockCipherMode2 mode = new BlockCipherMode2(this, this);

        mode.paddingMode = 6;
        mode.mode2 = 0;

        mode.aadBuffer.setBytes(input);
        byte[] headerBytes = buffers.bufferB.toByteArray();
        mode.mode2 = 0;
        mode.pendingInput.setBytes(headerBytes);
        byte[] nonceBytes = extraData.toByteArray();
        mode.nonceBuffer.setBytes(nonceBytes);
        byte[] tagBytes = buffers.bufferD.toByteArray();
        mode.pendingTail.setBytes(tagBytes);

        byte[] bodyBytes = buffers.bufferC.toByteArray();
        mode.mode2 = 0;
        mode.inputBuffer.setBytes(bodyBytes);

        mode.copyStream(false);

        result = mode.buffer13.toByteArray();

      } catch (Exception e) {
        // Any failure in the binary path, including one from copyStream, is rethrown as code 115
        // with the cause's details attached.
        throw new ProtocolException(null, 115,
            PrefsUtil.appendErrorDetails("", 44, 18, 82, new StringBuilder(), e));
      }
    } else {
      // A config that is neither binary nor text encoded is rejected with code 103.
      if (!(buffers.config.isTextEncoding())) {
        throw new ProtocolException(null, 103, StringDecoder.decodeChars("", 62, 33, 89));
      }

      byte[] headerBytes = buffers.bufferB.toByteArray();
      byte[] bodyBytes = buffers.bufferC.toByteArray();
      byte[] tagBytes = buffers.bufferD.toByteArray();

      int inputLength = input.length;
      // Only 32, 48 or 64 bytes are accepted, giving halves of 16, 24 or 32 bytes; other lengths
      // fail with code 106.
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
      // Bit length of the config bytes, for example 5 bytes gives 40, stored big-endian so the
      // last byte is 0x28 and the rest are zero.
      writeLongBigEndian(extraData.buffer.length() * 8, lengthBlock, 0);

      BlockCipherMode2 decryptor = new BlockCipherMode2(null, new Object());

      decryptor.cipherFlag = 0;
      decryptor.paddingMode = 0;
      decryptor.mode2 = 0;

      decryptor.pendingInput.setBytes(headerBytes);

      decryptor.mode2 = 0;
      decryptor.aadBuffer.setBytes(rightHalf);

      decryptor.mode2 = 0;
      decryptor.inputBuffer.setBytes(bodyBytes);

      boolean valid = false;

      // A decryption failure only clears valid, so the tag is still computed and compared and all
      // failures end in the same code 115 exception.
      try {
        decryptor.copyStream(false);
        valid = true;
      } catch (ProtocolException e) {}

      int expectedLen = (inputLength / 2);
      // The tag must be exactly half the key material long, e.g. 24 bytes for a 48-byte input.
      if (tagBytes.length != expectedLen) {
        valid = false;
      }

      // For a 48-byte input, the tag is computed with the 24-byte left half and keySize 24, which
      // selects mode 14 in encryptWithTag.
      byte[] computed = encryptWithTag(leftHalf, extraData.toByteArray(), headerBytes, bodyBytes, lengthBlock, expectedLen);

      // Compare every byte so the check does not stop at the first mismatch.
      int index = 0;
      // Bounded by both lengths so a short tag cannot index past its end; the length check above
      // has already marked that case invalid.
      while (index < expectedLen && index < tagBytes.length) {
        if (computed[index] != tagBytes[index]) {
          valid = false;
        }
        index++;
      }

      if (!valid) {
        throw new ProtocolException(null, 115, StringDecoder.decodeChars("", 569, 40, 56));
      }

      // The decrypted bytes are read only after both the decryption and the tag comparison have
      // succeeded.
      result = decryptor.buffer13.toByteArray();
    }

    // A non-empty config name triggers a second processing step on the decrypted bytes; only
    // StringConstants10.LABEL is accepted.
    String label = buffers.config.getName();

    if (label.length() > 0) {
      if (label.equals(StringConstants10.LABEL)) {
        try {
          BlockDecryptor decryptor = new BlockDecryptor(null, new Object());
          int defaultMode = BlockDecryptor.DEFAULT_MODE;
          decryptor.offset = 0;
          decryptor.pendingTail = result;
          try {
            // active is set for the duration of process and cleared in finally, even when process
            // throws.
            decryptor.active = true;
            decryptor.buffer.reset();
            decryptor.process();
          } finally {
            decryptor.active = false;
          }
          result = decryptor.buffer.getText();
        } catch (ProtocolException ex) {
          // Failures in this step are reported as code 102 with the inner message appended.
          throw new ProtocolException(null, 102, StringDecoder.decodeChars("", 677, 30, 94) + ex.getMessage());
        }
      } else {
        // Any other non-empty name is rejected with code 102 before the result is returned.
        throw new ProtocolException(null, 102, StringDecoder.decodeChars("", 643, 34, 6));
      }
    }

    return result;
  }

  /**
   * Writes the 8 bytes of value into out starting at offset, most significant first; out needs at
   * least offset + 8 bytes.
   */
  public static void writeLongBigEndian(long value, byte[] out, int offset) {
    int index = 7;
    while (index >= 0) {
      // Fills from the last position backwards, so for value 256 the bytes are 00 00 00 00 00 00
      // 01 00.
      out[offset + index] = (byte) (0xFFL & value);
      value = (value >>> 8);
      index--;
    }
  }

  /**
   * Computes a tag over nonce, header, body and payload in that order, keyed with key; keySize
   * selects the mode.
   */
  public static byte[] encryptWithTag(byte[] key, byte[] nonce, byte[] header, byte[] body, byte[] payload, int keySize) {

    nts.Compressor mac = new nts.Compressor(null, new Object());

    int cipherFlag;
    // 16 maps to 13, 24 to 14, and any other size, including 32, to 15.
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

    // The first three parts are fed with false and only the final call with true returns the
    // result, so the order of these calls defines the tag.
    mac.process(nonce, false);
    mac.process(header, false);
    mac.process(body, false);
    return mac.process(payload, true);
  }

    // Checks the required buffers (unless skipped) and that the payload has the expected length.
    public final void validatePayload(byte[] payload, MessageBuffers buffers, boolean skip) {
        // With skip set, only the payload length check below runs.
        if (!skip) {
            // A quoted config requires bufferA to be empty; otherwise a config without a header
            // requires bufferA to be non-empty.
            if (buffers.config.isQuoted()) {
                if (buffers.bufferA.buffer.length() > 0) {
                    throw new ProtocolException(null, 101, ThreeDsUtils.decodeChars("", 95, 102, 2));
                }
            }
            else if (!buffers.config.hasHeader() && buffers.bufferA.buffer.length() <= 0) {
                throw new ProtocolException(null, 101, ThreeDsUtils.decodeChars("", 197, 66, 44));
            }

            if (buffers.bufferB.buffer.length() <= 0) {
                throw new ProtocolException(null, 101, ThreeDsUtils.decodeChars("", 263, 55, 102));
            }

            if (buffers.bufferC.buffer.length() <= 0) {
                throw new ProtocolException(null, 101, ThreeDsUtils.decodeChars("", 318, 64, 97));
            }

            if (buffers.bufferD.buffer.length() <= 0) {
                throw new ProtocolException(null, 101, ThreeDsUtils.decodeChars("", 382, 71, 79));
            }
        }

        // A null payload or one whose length differs from getLineLength fails here, whether or not
        // skip is set.
        boolean lengthMismatch = (payload == null || buffers.config.getLineLength() != payload.length);
        if (lengthMismatch) {
            throw new ProtocolException(null, 101, ThreeDsUtils.decodeChars("", 453, 82, 45));
        }
    }

    /**
     * Sets up a block cipher and runs the authenticated operation.
     *
     * It validates the payload, optionally derives the key, checks or
     * generates the nonce and then runs either the 12-byte-nonce mode or the
     * authenticated mode that splits the input into two halves.
     *
     * The results are written back into the buffers.
     *
     * @param input - The key material to process.
     * @param key - The key buffer, derived first when the config names a
     *              derivation algorithm.
     * @param buffers - The message buffers and configuration for the operation.
     */
    public void transform(byte[] input, byte[] key,
            MessageBuffers buffers)
    {
        // Skip is true because bufferC and bufferD are produced by this method and bufferB may
        // still be empty; only the length of input is checked.
        validatePayload(input, buffers, true);

        String derivationAlgorithmName;

        // A non-blank config name must equal StringConstants10.LABEL; the key is then replaced by
        // the engine's output before any encryption.
        if (!AliasUtil.isBlank(derivationAlgorithmName = buffers.config.getName()))
        {
            if (!derivationAlgorithmName.equals(StringConstants10.LABEL))
            {
                throw new ProtocolException(null, 102,
                        StringTable.decodeChars("",
                         609, 34, 78));
            }

            CipherRun misc = new CipherRun(null, new Object());

            misc.position = 0;
            misc.inputData = key;

            try
            {
                misc.running = true;
                misc.engine.reset();
                misc.process(true);
            }
            finally
            {
                // running is cleared in finally so the flag does not stay set if process throws.
                misc.running = false;
            }

            key = misc.engine.getData();
        }

        ByteBuilder outputBuffer = new ByteBuilder();

        // The config writes into outputBuffer, whose bytes later become the nonceBuffer or the tag
        // input and bit length, matching what decrypt gets from appendBuffer.
        buffers.config.setOutput(outputBuffer);

        // Binary encoding needs a 12-byte nonce and the text path a 16-byte one.
        int requiredNonceLength = buffers.config.isBinaryEncoding() ? 12 : 16;

        // An existing nonce must have the required length; otherwise a fresh one is generated.
        if (buffers.bufferB.buffer.length() > 0)
        {
            if (requiredNonceLength != buffers.bufferB.buffer.length())
            {
                throw new ProtocolException(null, 117,
                        StringTable.decodeChars("",
                         0, 11, 87));
            }
        }
        else
        {
            // A nonce is generated only when bufferB is empty, so a caller-supplied nonce of the
            // right length is kept.
            buffers.bufferB.appendBytes(
                    ByteUtils.randomBytes(requiredNonceLength));
        }

        if (buffers.config.isBinaryEncoding())
        {
            BlockCipherMode2 blockCipher =  new BlockCipherMode2(this, this);

            blockCipher.paddingMode = 6;

            blockCipher.mode2 = 0;
            blockCipher.aadBuffer.setBytes(input);

            byte[] nonce = buffers.bufferB.toByteArray();

            blockCipher.mode2 = 0;
            blockCipher.pendingInput.setBytes(nonce);

            byte[] output = outputBuffer.toByteArray();

            blockCipher.nonceBuffer.setBytes(output);
            // The binary path sets a 128-bit MAC length and the key before encrypting;
            // copyStream(true) encrypts, whereas decrypt passes false.
            blockCipher.macBitLength = 128;
            blockCipher.setKey(key);
            blockCipher.copyStream(true);

            // The ciphertext goes to bufferC and the tag to bufferD, the buffers decrypt later
            // reads.
            buffers.bufferC.setBytes(blockCipher.buffer13.toByteArray());
            buffers.bufferD.setBytes(blockCipher.pendingTail.toByteArray());
        }
        else if (buffers.config.isTextEncoding())
        {
            int inputLength = input.length;

            // The same 32, 48 or 64 byte rule as in decrypt, failing with code 106.
            if (inputLength != 32 && inputLength != 48 && inputLength != 64)
            {
                throw new ProtocolException(null, 106,
                        StringTable.decodeChars("",
                         535, 17, 99));
            }

            byte[] nonce = buffers.bufferB.toByteArray();
            int outputLength = outputBuffer.buffer.length();

            // Output length in bits, written as 8 bytes.
            byte[] lengthBuffer = new byte[8];

            // Bit length of the config output, e.g. 16 bytes give 128, written big-endian into 8
            // bytes.
            writeLongBigEndian(outputLength * 8, lengthBuffer, 0);

            byte[] someLeftBracket = new byte[input.length / 2];

            System.arraycopy(input, 0, someLeftBracket, 0, someLeftBracket.length);

            byte[] someRightBracket = new byte[input.length / 2];

            System.arraycopy(input, input.length / 2, someRightBracket, 0, someRightBracket.length);

            BlockCipherMode2 blockCipher =  new BlockCipherMode2(null, new Object());

            blockCipher.cipherFlag = 0;
            blockCipher.paddingMode = 0;

            blockCipher.mode2 = 0;
            blockCipher.pendingInput.setBytes(nonce);

            blockCipher.mode2 = 0;
            blockCipher.aadBuffer.setBytes(someRightBracket);

            blockCipher.mode2 = 0;
            // Here the key, not the message body, is the cipher input, and its output becomes
            // bufferC.
            blockCipher.inputBuffer.setBytes(key);

            blockCipher.copyStream(true);

            byte[] newKey = blockCipher.buffer13.toByteArray();

            // The tag covers the config output, nonce, encrypted key and bit length, keyed by the
            // left half; keySize is half the input length.
            byte[] encryptedBlock = encryptWithTag(
                    someLeftBracket, outputBuffer.toByteArray(),
                    nonce, newKey, lengthBuffer, inputLength / 2);

            // Stores half the input length of tag bytes, which is the tag length decrypt requires.
            buffers.bufferD.assignBytes(encryptedBlock, inputLength / 2);
            buffers.bufferC.setBytes(newKey);
        }
        else
        {
            // Neither encoding is set, so the operation fails with code 103.
            throw new ProtocolException(null, 103,
                    StringTable.decodeChars("",
                     11, 33, 111));
        }
    }
}
