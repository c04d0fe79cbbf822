package app.text;
import java.util.Objects;

public class BlockCipherMode2 extends RequestHandler {
    public AlgorithmSelector engine;
    public int mode;
    public int cipherFlag;
    public boolean useBuffering;
    public int paddingMode;
    public int macBitLength;
    public boolean truncated;
    public int blockLength;
    public TextBuffer pendingInput = new TextBuffer();
    public TextBuffer tempBuffer = new TextBuffer();
    public Decoder2 outputBuffer = new Decoder2();
    public Decoder2 workBuffer = new Decoder2();
    public TextBuffer pendingTail = new TextBuffer();
    public int mode2;

    public final byte[] doProcess(boolean encrypt, byte[] input, int length, boolean isFinal) {
        byte[] data = input;
        int tagLength = this.macBitLength / 8;
        boolean isDone = isDone();
        boolean authenticated = buildLabel().length() > 0;
        this.outputBuffer.clear();
        int state = this.mode2;
        if ((state == 2 || state == 3) && state != (encrypt ? 2 : 3)) {
            this.mode2 = 0;
        }
        if (!encrypt && this.mode2 == 1) {
            this.mode2 = 0;
        }
        int cachedValue = getCachedValue() / 8;
        if (this.paddingMode == 9) {
            cachedValue = this.blockLength;
        }
        int computeBlockSize = computeBlockSize(getCachedValue());
        int currentState = this.mode2;
        if (currentState == 0 || currentState == 1) {
            if (this.useBuffering && !encrypt) {
                if (currentState == 0) {
                    this.pendingInput.reset();
                    this.mode2 = 1;
                }
                // Collect the leading bytes until a full header block is available.
                int consumed = 0;
                while (this.pendingInput.buffer.length() < computeBlockSize && consumed < length) {
                    this.pendingInput.appendByte(input[consumed]);
                    consumed++;
                }
                if (this.pendingInput.buffer.length() < computeBlockSize) {
                    return emptyBytes;
                }
                length -= consumed;
                data = new byte[length];
                System.arraycopy(input, consumed, data, 0, length);
            }
            prepareBlock(encrypt);
            this.workBuffer.clear();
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
        this.workBuffer.write(data, length);
        int processLength;
        if (authenticated && !encrypt && this.truncated) {
            int available = this.workBuffer.buffer.count - tagLength;
            processLength = (available / cachedValue - 1) * cachedValue;
        } else if (isDone || this.paddingMode == 8 && this.cipherFlag == 2) {
            processLength = this.workBuffer.buffer.count;
        } else {
            int available = this.workBuffer.buffer.count;
            processLength = (available / cachedValue - 1) * cachedValue;
        }
        if (processLength > 0) {
            byte[] processed;
            try {
                if (authenticated) {
                    processed = encrypt ? ((CipherEngine) this.engine.cipher).encrypt(this.workBuffer.buffer.toByteArray(), 0, processLength, false) : ((CipherEngine) this.engine.cipher).decrypt(this.workBuffer.buffer.toByteArray(), 0, processLength, false);
                } else {
                    processed = encrypt ? ((CipherEngine) this.engine.cipher).encryptBlock(this.workBuffer.buffer.toByteArray(), 0, processLength, false) : ((CipherEngine) this.engine.cipher).decryptBlock(this.workBuffer.buffer.toByteArray(), 0, processLength, false);
                }
            } catch (Exception e) {
                throw new ProtocolException(null, 105, ProtocolException.describe(e));
            }
            this.outputBuffer.write(processed, processed.length);
            ByteBuffer2 byteBuffer2 = this.workBuffer.buffer;
            int count = byteBuffer2.count;
            byteBuffer2.setContent(byteBuffer2.copyRange(processLength > count ? count : processLength, count));
        }
        if (isFinal) {
            if (authenticated && !encrypt) {
                if (this.truncated) {
                    if (this.workBuffer.buffer.count < tagLength) {
                        throw new ProtocolException(null, 128, ThreeDsUtils.decodeChars("", 1377, 17, 125));
                    }
                } else if (this.pendingTail.buffer.length() > 0) {
                    if (this.mode == 11 && isReady()) {
                        this.workBuffer.write(Constants2.encode(8, this.pendingTail.buffer.toString().getBytes()));
                    } else {
                        this.workBuffer.write(this.pendingTail.buffer.toString());
                    }
                } else if (this.macBitLength > 0) {
                    throw new ProtocolException(null, 126, ThreeDsUtils.decodeChars("", 1394, 26, 126));
                }
            }
            ByteBuffer2 byteBuffer22 = this.workBuffer.buffer;
            int remaining = byteBuffer22.count;
            byte[] result;
            try {
                if (authenticated) {
                    result = encrypt ? ((CipherEngine) this.engine.cipher).encrypt(byteBuffer22.toByteArray(), 0, remaining, true) : ((CipherEngine) this.engine.cipher).decrypt(byteBuffer22.toByteArray(), 0, remaining, true);
                } else {
                    result = encrypt ? ((CipherEngine) this.engine.cipher).encryptBlock(byteBuffer22.toByteArray(), 0, remaining, true) : ((CipherEngine) this.engine.cipher).decryptBlock(byteBuffer22.toByteArray(), 0, remaining, true);
                }
            } catch (Exception e) {
                int errorCode = ProtocolException.errorCode(e);
                if (errorCode == 2001) {
                    throw new ProtocolException(null, 128, ThreeDsUtils.decodeChars("", 1420, 20, 127));
                }
                throw new ProtocolException(null, errorCode, ProtocolException.describe(e));
            }
            if (authenticated && encrypt) {
                // Keep the trailing tag; drop it from the output unless truncated.
                this.pendingTail.reset();
                byte[] tag = new byte[tagLength];
                System.arraycopy(result, result.length - tagLength, tag, 0, tagLength);
                if (this.mode == 11 && isReady()) {
                    ThreeDsUtils.encodeBytesTo(tag, tagLength, this.pendingTail);
                } else {
                    this.pendingTail.setBytes(tag);
                }
                if (!this.truncated) {
                    byte[] trimmed = new byte[result.length - tagLength];
                    System.arraycopy(result, 0, trimmed, 0, result.length - tagLength);
                    result = trimmed;
                }
            }
            this.outputBuffer.write(result);
            this.mode2 = 0;
        }
        return this.outputBuffer.buffer.toByteArray();
    }
}
