package app.text;

public class AeadCipher extends ConfigBase {

    // Checks the required buffers (unless skipped) and that the payload has the expected length.
    public final void validatePayload(byte[] payload, MessageBuffers buffers, boolean skip) {
        if (!skip) {
            if (buffers.config.isSealed()) {
                if (buffers.bufferA.content.length() > 0) {
                    throw new ProtocolException(null, 101, ThreeDsUtils.decodeChars("", 95, 102, 2));
                }
            }
            else if (!buffers.config.hasHeader() && buffers.bufferA.content.length() <= 0) {
                throw new ProtocolException(null, 101, ThreeDsUtils.decodeChars("", 197, 66, 44));
            }

            if (buffers.bufferB.content.length() <= 0) {
                throw new ProtocolException(null, 101, ThreeDsUtils.decodeChars("", 263, 55, 102));
            }

            if (buffers.bufferC.content.length() <= 0) {
                throw new ProtocolException(null, 101, ThreeDsUtils.decodeChars("", 318, 64, 97));
            }

            if (buffers.bufferD.content.length() <= 0) {
                throw new ProtocolException(null, 101, ThreeDsUtils.decodeChars("", 382, 71, 79));
            }
        }

        boolean lengthMismatch = (payload == null || buffers.config.getPayloadLength() != payload.length);
        if (lengthMismatch) {
            throw new ProtocolException(null, 101, ThreeDsUtils.decodeChars("", 453, 82, 45));
        }
    }

}
