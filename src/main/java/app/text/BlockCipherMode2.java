/*
 * Encrypts or decrypts a whole stream in chunks through a configurable block cipher, and can also
 * wrap the ciphertext in a text encoding chosen by cipherKey. copyStream calls open(), reads 256
 * KiB chunks, passes each one through doProcess, writes the result and reports progress. It then
 * makes one last doProcess call with isFinal set to flush what is held back, and always ends with
 * close(). doProcess keeps its pass state in mode2 (0 idle, 1 collecting a header while
 * decrypting, 2 encrypting, 3 decrypting) and builds the cipher through prepareBlock on the first
 * chunk of a pass. It holds back trailing bytes in workBuffer until the final call and carries an
 * authentication tag in pendingTail. describe, computeBlockSize, buildLabel and mapCode turn
 * packCounter, mode and related fields into cipher parameters.
 */
package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Locale;

public class BlockCipherMode2 extends Defaults
{
    /**
     * Only lock reaches Defaults; owner is not stored.
     */
    public BlockCipherMode2(Object owner, Object lock)
    {
        super(lock);
    }

    public String label = "";
    public InputStream inputStream = null;
    public OutputStream outputStream = null;
    public ProgressListener2 listener = null;
    /**
     * Passed through mapCode to pick the cipher mode; the values 6, 11 and 12 also make isDone()
     * true.
     */
    public int mode;
    /**
     * Pass state read and written by doProcess; mapCode and resetCount set it back to 0.
     */
    public int mode2;
    /**
     * Set by open(); -1 when the size could not be read, which makes copyStream report percent -1.
     */
    public long inputSize;
    public long bytesDone;
    /**
     * 0 disables the text transform in copyStream; 2 makes isReady() true.
     */
    public int cipherKey;

    public final void copyStream(boolean encrypt)
    {
        // 262144 bytes is 256 KiB per read.
        byte[] buf = new byte[262144];
        int read;
        open();
        try
        {
            // read returns -1 at end of stream, which ends the loop.
            while ((read = inputStream.read(buf)) > 0)
            {
                if (isCipherActive())
                {
                    if (encrypt)
                    {
                        // When encrypting, the cipher runs first and its output is then
                        // text-transformed, so decryption must reverse the two steps.
                        byte[] nfc = doProcess(encrypt, buf, read, false);
                        // 加密时变换
                        nfc = nts.StringTable.transformBlock(cipherKey, nfc, 0, nfc.length);
                        outputStream.write(nfc, 0, nfc.length);
                    }
                    else
                    {
                        // 解密时解码
                        byte[] blk = nts.StringTable.decodeBlock(cipherKey, buf, 0, read);
                        // When decrypting, the input chunk is decoded before it reaches the
                        // cipher, which is the reverse of the encrypt order.
                        byte[] blkCopy = doProcess(encrypt, blk, blk.length, false);
                        outputStream.write(blkCopy);
                    }
                }
                else
                {
                    byte[] nfd = doProcess(encrypt, buf, read, false);
                    outputStream.write(nfd);
                }

                if (read > 0L)
                {
                    bytesDone += read;
                    int percent = -1;
                    if (inputSize > 0L)
                    {
                        // The product is computed in long; for example 300 of 1200 bytes gives 25.
                        // The cap matters because available() is only an estimate, so bytesDone
                        // can exceed inputSize.
                        percent = (int) (100L * bytesDone / inputSize);
                        if (percent > 100)
                            percent = 100;
                    }
                    if (listener != null)
                        listener.onProgress(bytesDone, percent);
                }
            }
            // 解密仅支持这两种模式
            if (!encrypt && mode2 != 3 && mode != 6)
                throw new BerException(null, 112,
                                       StringTable.decodeChars("", 1440, 22, 67));
            // The final call with empty input pushes every held-back byte through the cipher with
            // its final flag and resets mode2 to 0.
            byte[] nfd = doProcess(encrypt, Defaults.emptyBytes, 0, true);
            // On decrypt the final output needs no decode, because decoding was already applied to
            // each input chunk.
            if (isCipherActive() && encrypt)
            {
                nfd = nts.StringTable.transformBlock(cipherKey, nfd, 0, nfd.length);
            }
            outputStream.write(nfd, 0, nfd.length);
        }
        catch (IOException e)
        {
            // Read and write failures become error 104, with the cause's description appended.
            throw new BerException(null, 104,
                                   StringTable.decodeChars("", 1462, 31, 50) + BerException.describe(e));
        }
        finally
        {
            // Runs on success and on failure; close() only closes streams flagged as opened here.
            close();
        }
    }

    /**
     * Errors are dropped when no listener is set.
     */
    @Override
    public void onError(int code, String msg)
    {
        if (listener != null)
            listener.onError(code, msg);
    }

    /**
     * Replaced by prepareBlock at the start of every pass.
     */
    public AlgorithmSelector engine;

    /**
     * Together with paddingMode 8, the value 2 makes doProcess process every buffered byte without
     * holding a block back.
     */
    public int cipherFlag;

    /**
     * When set, a decrypt pass first reads a header of computeBlockSize bytes into pendingInput,
     * and an encrypt pass writes tempBuffer in front of the output.
     */
    public boolean useBuffering;

    public int paddingMode;

    /**
     * Tag length in bits; doProcess divides it by 8, so 128 gives 16 bytes.
     */
    public int macBitLength;

    /**
     * When set, the tag travels inside the ciphertext; otherwise it is kept apart in pendingTail.
     */
    public boolean truncated;

    public int blockLength;

    /**
     * Holds the header bytes, which prepareBlock passes to configure and setIv.
     */
    public ByteBuilder pendingInput = new ByteBuilder();

    public ByteBuilder tempBuffer = new ByteBuilder();

    /**
     * Cleared at the start of each doProcess call, so it holds only that call's output.
     */
    public Decoder2 outputBuffer = new Decoder2();

    /**
     * Carries bytes that have been received but not yet processed, from one doProcess call to the
     * next.
     */
    public Decoder2 workBuffer = new Decoder2();

    public ByteBuilder pendingTail = new ByteBuilder();

    public final byte[] doProcess(boolean encrypt, byte[] input, int length, boolean isFinal) {
        byte[] data = input;
        int tagLength = this.macBitLength / 8;
        boolean isDone = isDone();
        boolean authenticated = buildLabel().length() > 0;
        this.outputBuffer.clear();
        int state = this.mode2;
        // Restarts the pass when the state belongs to the other direction; for example, mode2 2
        // with encrypt false expects 3 and is reset to 0.
        if ((state == 2 || state == 3) && state != (encrypt ? 2 : 3)) {
            this.mode2 = 0;
        }
        if (!encrypt && this.mode2 == 1) {
            this.mode2 = 0;
        }
        // The processing unit in bytes; a 128-bit block gives 16.
        int cachedValue = getCachedValue() / 8;
        if (this.paddingMode == 9) {
            cachedValue = this.blockLength;
        }
        // The header length; see computeBlockSize for its cases.
        int computeBlockSize = computeBlockSize(getCachedValue());
        int currentState = this.mode2;
        // States 0 and 1 mean no cipher has been set up for this pass yet.
        if (currentState == 0 || currentState == 1) {
            if (this.useBuffering && !encrypt) {
                if (currentState == 0) {
                    this.pendingInput.reset();
                    this.mode2 = 1;
                }
                // Collect the leading bytes until a full header block is available.
                int consumed = 0;
                // Copies bytes until the header is full or the chunk runs out; a 16-byte header
                // with a 10-byte chunk takes all 10 and returns empty.
                while (this.pendingInput.buffer.length() < computeBlockSize && consumed < length) {
                    this.pendingInput.appendByte(input[consumed]);
                    consumed++;
                }
                if (this.pendingInput.buffer.length() < computeBlockSize) {
                    return emptyBytes;
                }
                // The rest of the chunk after the header becomes the data; with a 16-byte header
                // and 100 bytes read, 84 bytes remain.
                length -= consumed;
                data = new byte[length];
                System.arraycopy(input, consumed, data, 0, length);
            }
            // Runs after the header is collected so the IV is in pendingInput. mapCode inside it
            // resets mode2, so the state assignment below must come after this call.
            prepareBlock(encrypt);
            this.workBuffer.clear();
            // Puts the IV saved by prepareBlock at the front of this call's output.
            if (this.useBuffering && encrypt) {
                Decoder2 decoder2 = this.outputBuffer;
                byte[] byteArray = this.tempBuffer.toByteArray();
                int tempLength = this.tempBuffer.buffer.length();
                Objects.requireNonNull(decoder2);
                if (tempLength >= 0) {
                    decoder2.buffer.setContent(byteArray, 0, tempLength);
                }
            }
            this.mode2 = encrypt ? 2 : 3;
        }
        // New data is appended after the bytes carried over from the previous call.
        this.workBuffer.write(data, length);
        int processLength;
        // For an authenticated decrypt with the tag inline, the tag plus one more unit is held
        // back. For example, 100 buffered bytes, a 16-byte tag and a 16-byte unit give 84/16=5, so
        // (5-1)*16=64 bytes are processed now.
        if (authenticated && !encrypt && this.truncated) {
            int available = this.workBuffer.buffer.copied - tagLength;
            processLength = (available / cachedValue - 1) * cachedValue;
        } else if (isDone || this.paddingMode == 8 && this.cipherFlag == 2) {
            // These modes process everything buffered right away.
            processLength = this.workBuffer.buffer.copied;
        } else {
            int available = this.workBuffer.buffer.copied;
            // Keeps at least one unit back for the final call; 40 bytes with a 16-byte unit
            // process 16 and keep 24, while under two units nothing is processed.
            processLength = (available / cachedValue - 1) * cachedValue;
        }
        // A zero or negative length means there is not enough data yet, and the bytes wait in
        // workBuffer.
        if (processLength > 0) {
            byte[] processed;
            try {
                if (authenticated) {
                    processed = encrypt ? ((CipherEngine3) this.engine.cipher).encrypt(this.workBuffer.buffer.toByteArray(), 0, processLength, false) : ((CipherEngine3) this.engine.cipher).decrypt(this.workBuffer.buffer.toByteArray(), 0, processLength, false);
                } else {
                    processed = encrypt ? ((CipherEngine3) this.engine.cipher).encryptBlock(this.workBuffer.buffer.toByteArray(), 0, processLength, false) : ((CipherEngine3) this.engine.cipher).decryptBlock(this.workBuffer.buffer.toByteArray(), 0, processLength, false);
                }
            } catch (Exception e) {
                throw new ProtocolException(null, 105, ProtocolException.describe(e));
            }
            this.outputBuffer.write(processed, processed.length);
            ByteBuffer2 byteBuffer2 = this.workBuffer.buffer;
            int count = byteBuffer2.copied;
            // Drops the processed prefix from workBuffer and keeps the rest; the min keeps the
            // range within the bytes present.
            byteBuffer2.setContent(byteBuffer2.copyRange(processLength > count ? count : processLength, count));
        }
        if (isFinal) {
            if (authenticated && !encrypt) {
                if (this.truncated) {
                    // The inline tag must still be in workBuffer; fewer bytes than tagLength raise
                    // error 128.
                    if (this.workBuffer.buffer.copied < tagLength) {
                        throw new ProtocolException(null, 128, ThreeDsUtils.decodeChars("", 1377, 17, 125));
                    }
                } else if (this.pendingTail.buffer.length() > 0) {
                    // A tag saved in pendingTail by an encrypt pass is appended before the final
                    // step; in mode 11 with cipherKey 2 it first goes through AliasUtil.transform.
                    if (this.mode == 11 && isReady()) {
                        this.workBuffer.write(AliasUtil.transform(8, this.pendingTail.buffer.toString().getBytes()));
                    } else {
                        this.workBuffer.write(this.pendingTail.buffer.toString());
                    }
                } else if (this.macBitLength > 0) {
                    // An authenticated decrypt with a tag length but no tag available fails with
                    // error 126.
                    throw new ProtocolException(null, 126, ThreeDsUtils.decodeChars("", 1394, 26, 126));
                }
            }
            ByteBuffer2 byteBuffer22 = this.workBuffer.buffer;
            int remaining = byteBuffer22.copied;
            byte[] result;
            try {
                if (authenticated) {
                    // The final step processes all remaining bytes with the final flag set.
                    result = encrypt ? ((CipherEngine3) this.engine.cipher).encrypt(byteBuffer22.toByteArray(), 0, remaining, true) : ((CipherEngine3) this.engine.cipher).decrypt(byteBuffer22.toByteArray(), 0, remaining, true);
                } else {
                    result = encrypt ? ((CipherEngine3) this.engine.cipher).encryptBlock(byteBuffer22.toByteArray(), 0, remaining, true) : ((CipherEngine3) this.engine.cipher).decryptBlock(byteBuffer22.toByteArray(), 0, remaining, true);
                }
            } catch (Exception e) {
                int errorCode = ProtocolException.codeOf(e);
                // Cause code 2001 is reported as error 128, the same code used for a short inline
                // tag.
                if (errorCode == 2001) {
                    throw new ProtocolException(null, 128, ThreeDsUtils.decodeChars("", 1420, 20, 127));
                }
                throw new ProtocolException(null, errorCode, ProtocolException.describe(e));
            }
            if (authenticated && encrypt) {
                // Keep the trailing tag; drop it from the output unless truncated.
                this.pendingTail.reset();
                byte[] tag = new byte[tagLength];
                // The tag is the last tagLength bytes of the result; with 48 bytes and a 16-byte
                // tag it is bytes 32 to 47.
                System.arraycopy(result, result.length - tagLength, tag, 0, tagLength);
                if (this.mode == 11 && isReady()) {
                    // In mode 11 with cipherKey 2 the tag is kept in the encoded form that
                    // decryption passes through AliasUtil.transform.
                    nts.StringTable.encodeBytesTo(tag, tagLength, this.pendingTail);
                } else {
                    this.pendingTail.setBytes(tag);
                }
                if (!this.truncated) {
                    // Without truncation the tag is removed from the output and survives only in
                    // pendingTail.
                    byte[] trimmed = new byte[result.length - tagLength];
                    System.arraycopy(result, 0, trimmed, 0, result.length - tagLength);
                    result = trimmed;
                }
            }
            this.outputBuffer.write(result);
            // Back to idle, so the next call starts a new pass and builds a new cipher.
            this.mode2 = 0;
        }
        // May be empty when every byte of this call is still held back.
        return this.outputBuffer.buffer.toByteArray();
    }

    public ByteBuilder buffer13 = new ByteBuilder();

    public boolean inputOpenedHere=false;

    public boolean outputOpenedHere=false;

    /* Closes the streams opened by this handler; an in-memory output is
       copied into the buffer before it is closed. */
    public final void close() {
        try {
            // A stream passed in by the caller is closed only when the matching reuse flag set the
            // opened-here flag in open().
            if (inputOpenedHere && (inputStream!=null)) {
                inputStream.close();
                inputStream = null;
            }
            if (outputOpenedHere && (outputStream!=null)) {
                if (outputStream  instanceof ByteArrayOutputStream)
                    buffer13.setBytes(((ByteArrayOutputStream) outputStream).toByteArray());
                outputStream.close();
                // Clearing the field makes the next open() create a new stream.
                outputStream = null;
            }
        } catch (IOException e2) {
            throw new ProtocolException(null, 304, ThreeDsUtils.decodeChars("", 873, 19, 108));
        }
    }

  public ByteBuilder inputBuffer = new ByteBuilder();

  public ByteBuilder inputPath = new ByteBuilder();

  public ByteBuilder outputPath = new ByteBuilder();

  public boolean reuseInput;

  public boolean reuseOutput;

  // Opens the input and output streams: from files when paths are set,
  // otherwise from the in-memory buffers. An existing output file is never overwritten.
  public final void open() {
    int flags;

    // Bit 1 marks input read from a file, so the size can come from the file length.
    flags = 0;
    bytesDone = 0;
    inputSize = 0;

    // Refuses to run before opening anything when no output stream is set and the output file
    // already exists (error 111).
    if (outputStream == null)
      if (outputPath.buffer.length() > 0)
        if (nts.StringTable.fileExists(outputPath.buffer.toString()))
          throw new OperationException(null, 111, StringTable.getString("", 762, 49, 12));

    outputOpenedHere = false;
    inputOpenedHere = false;

    // With no input stream given, it reads the file at inputPath when set, and otherwise the bytes
    // in inputBuffer.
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
      // For a caller's stream, reuseInput decides whether close() will close it.
      inputOpenedHere = reuseInput;
    }
    try {
      // Any failure to read the size leaves it at -1.
      inputSize = ((flags & 1) != 0) ? nts.StringTable.getFileLength(inputPath.buffer.toString()) : inputStream.available();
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
        // With neither a stream nor a path, output goes to memory and ends up in buffer13 through
        // close().
        outputStream = new ByteArrayOutputStream();
      }
    }
    else {
      outputOpenedHere = reuseOutput;
    }
  }

  /**
   * These modes make doProcess process all buffered bytes on every call instead of holding a unit
   * back.
   */
  public final boolean isDone() {
    return (mode == 6) || (mode == 11) || (mode == 12);
  }

  public final void resetCount() {
    // Forces the next doProcess call to set up a new cipher.
    mode2 = 0;
  }

	public ByteBuilder packHolder = new ByteBuilder();

	public int windowCounter = 0;

	public int packCounter;

	public int fixedBlockSize;

	public int doneFlag;

	public int endMarker;

	public long streamTotal;

	public int secondaryParam;

	public int primaryParam;

	public int variant;

	public int streamGuard;

	// Builds a short summary of the current state; throws when the state is not allowed.
	public final ByteBuilder describe() {
		ByteBuilder b = new ByteBuilder();
		// The result is passed by prepareBlock to configure as its last argument.
		if (packCounter == 7) {
			if (Defaults.RIJNDAEL_DISABLED) {
				throw new BerException(0, TextDecoder.decode("", 517, 44, 68));
			}
			// With windowCounter 0, nothing is added; block sizes above 2048 bits fail with error
			// 119 when streamGuard is 0, 3 or 4.
			if (windowCounter == 0) {
				if (getCachedValue() > 2048) {
					if (streamGuard == 0 || streamGuard == 3 || streamGuard == 4) {
						throw new BerException(null, 119, TextDecoder.decode("", 561, 20, 56));
					}
					return b;
				}
				return b;
			}
			b.append2(ByteBuilder.format(TextDecoder.decode("", 581, 13, 3), new Object[]{Integer.valueOf(primaryParam)}));
			// A nonzero windowCounter adds primaryParam, and only windowCounter 1 also adds
			// secondaryParam.
			if (windowCounter != 1) {
				return b;
			}
			b.append2(ByteBuilder.format(TextDecoder.decode("", 594, 17, 59), new Object[]{Integer.valueOf(secondaryParam)}));
			return b;
		} else if (packCounter == 12) {
			if (Defaults.RIJNDAEL_DISABLED) {
				throw new BerException(0, TextDecoder.decode("", 611, 48, 25));
			}
			b.append2(ByteBuilder.format(TextDecoder.decode("", 659, 20, 89), new Object[]{Integer.valueOf(variant)}));
			// Only doneFlag values 8, 12 and 20 are accepted; any other value raises error 130.
			if (doneFlag == 8 || doneFlag == 12 || doneFlag == 20) {
				b.append2(ByteBuilder.format(TextDecoder.decode("", 721, 15, 110), new Object[]{Integer.valueOf(doneFlag)}));
				return b;
			}
			throw new BerException(null, 130, TextDecoder.decode("", 679, 42, 24));
		} else if (packCounter != 11) {
			return b;
		} else {
			b.append2(ByteBuilder.format(TextDecoder.decode("", 736, 26, 27), new Object[]{Long.valueOf(streamTotal)}));
			return b;
		}
	}

	/**
	 * mode here is a block size in bits, as returned by getCachedValue(), so 128 gives 16 unless a
	 * case above applies; packCounter 12 with a variant other than 0 or 1 also falls through to
	 * it.
	 */
	public int computeBlockSize(int mode) {
		if (isPending()) {
			return 12;
		} else if (packCounter == 11) {
			return fixedBlockSize;
		} else if (packCounter == 12) {
			if (variant == 0) {
				return 8;
			} else if (variant == 1) {
				return 24;
			}
		}

		return mode / 8;
	}

	public final boolean isTerminal() {
		return endMarker == 9 && packCounter == 0;
	}

	public final boolean isPending() {
		// When true, buildLabel is non-empty, which selects the authenticated path and a 12-byte
		// header.
		return endMarker == 6 && packCounter == 0;
	}

    public ByteBuilder holder = new ByteBuilder();

    // Throws unless the lower-cased value has one of the accepted forms.
    public final void validate()
    {
        StringBuffer hS = new StringBuffer();
        String hT = holder.buffer.toString();
        if (hT == null)
        {
            hT = "";
        }

        hS.setLength(0);
        hS.append(hT);
        // new Locale("") is the root locale, so lower-casing does not depend on the default
        // locale.
        String hLower = hS.toString().toLowerCase(new Locale(""));
        if (hLower == null)
        {
            hLower = "";
        }

        hS.setLength(0);
        hS.append(hLower);
        String form1 = StringTable.decodeChars("", 1556, 4, 42);
        if (form1 == null)
        {
            form1 = "";
        }
        String form2 = StringTable.decodeChars("", 1560, 3, 82);
        if (form2 == null)
        {
            form2 = "";
        }
        String form3 = StringTable.decodeChars("", 1563, 3, 19);
        if (form3 == null)
        {
            form3 = "";
        }
        // Passes when the value starts with the first string and contains any of the next seven,
        // or equals one of the three forms; otherwise error 101.
        if (
            (hS.indexOf(StringTable.decodeChars("", 1512, 4, 47)) != 0 ||
            hS.indexOf(StringTable.decodeChars("", 1516, 9, 28)) < 0 &&
            hS.indexOf(StringTable.decodeChars("", 1525, 4, 7)) < 0 &&
            hS.indexOf(StringTable.decodeChars("", 1529, 3, 61)) < 0 &&
            hS.indexOf(StringTable.decodeChars("", 1532, 6, 90)) < 0 &&
            hS.indexOf(StringTable.decodeChars("", 1538, 6, 103)) < 0 &&
            hS.indexOf(StringTable.decodeChars("", 1544, 6, 121)) < 0 &&
            hS.indexOf(StringTable.decodeChars("", 1550, 6, 125)) < 0) &&
            !hS.toString().equals(form1) &&
            !hS.toString().equals(form2) &&
            !hS.toString().equals(form3)
            )
        {
            throw new BerException(null, 101, StringTable.decodeChars("", 1566, 29, 79));
        }

    }

    public boolean enabled7;

    /**
     * A non-empty result makes doProcess use encrypt/decrypt with tag handling and makes
     * prepareBlock call setIv.
     */
    public final String buildLabel() {
        if (isPending()) {
            return StringTable.decodeChars("",
                1595, 7, 102);
        }
        if (mode == 11 && enabled7) {
            return StringTable.decodeChars("", 1602, 17, 29);
        }
        return "";
    }

    public int cachedValue;

    public final int mapCode(int code) {
        // Resetting the state here means every prepareBlock call clears mode2 before doProcess
        // sets the new pass state.
        this.mode2 = 0;
        switch (code) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
            case 5:
                // Codes 2 and 5 share a result, as do 3 and 7; any code outside 0 to 9 raises
                // error 101.
                return 3;
            case 3:
            case 7:
                return 4;
            case 4:
                return 5;
            case 6:
                return 0;
            case 8:
                return 6;
            case 9:
                return 7;
            default:
                throw new BerException(null, 101, StringTable.decodeChars("", 1493, 19, 20));
        }
    }

    // Falls back to the computed value when nothing is cached.
    public int name() {
        int result = this.cachedValue;
        // A zero cache gives defaultValue(), which is 128.
        return result == 0 ? defaultValue() : result;
    }

    public boolean isReady() {
        return this.cipherKey == 2;
    }

    /** The key of the cipher (AeadCipher sets it). */
    public ByteBuilder aadBuffer = new ByteBuilder();

    /** The additional authenticated data of an authenticated mode. */
    public ByteBuilder nonceBuffer = new ByteBuilder();

    /** The data to process when no input stream or file is given. */
    public void setKey(byte[] data) {
        // open() reads these bytes only when neither inputStream nor inputPath is set.
        inputBuffer.setBytes(data);
    }

    /** Output is encoded as text (nts.StringTable's encodings by cipherKey) when set. */
    public boolean isCipherActive() {
        // Any non-zero value turns on transformBlock and decodeBlock in copyStream.
        return this.cipherKey != 0;
    }

    /** The cipher's block size in bits: name() under the name doProcess calls. */
    public int getCachedValue() {
        return name();
    }

    /** A 128-bit block unless a size is cached. */
    public int defaultValue() {
        return 128;
    }

    /**
     * Sets up the cipher for a pass (written from doProcess): a ConfigurableBlockCipher for the
     * algorithm named by label, with the key (aadBuffer), the IV (pendingInput), the cipher mode of
     * mode (mapCode), the padding and describe()'s parameters; an IV written in front of the output
     * is kept in tempBuffer.
     */
    public void prepareBlock(boolean encrypt) {
        ConfigurableBlockCipher cipher = new ConfigurableBlockCipher();
        try {
            cipher.configure(label, aadBuffer.toByteArray(), pendingInput.toByteArray(), encrypt, mapCode(mode),
                    paddingMode, describe().toString());
        } catch (CryptoException e) {
            // Configuration failures are reported as error 105.
            throw new ProtocolException(null, 105, ProtocolException.describe(e));
        }
        if (buildLabel().length() > 0) {
            // Authenticated modes also receive the IV, the tag length in bytes and nonceBuffer.
            cipher.setIv(pendingInput.toByteArray(), macBitLength / 8, nonceBuffer.toByteArray());
        }
        engine = new AlgorithmSelector();
        engine.cipher = cipher;
        if (useBuffering && encrypt) {
            // Saves the IV so doProcess can write it at the front of the encrypted output.
            tempBuffer.setBytes(pendingInput.toByteArray());
        }
    }
}
