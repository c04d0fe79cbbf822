/*
 * A version-2 frame that writes a flags byte and a version tag before its payload, then records
 * its encoded size.
 */
package app.text;

import nts.Listeners;

public class PrefixedBlock extends Frame2 {
    public byte[] versionTag = Defaults.emptyBytes;

    public PrefixedBlock() {
        // Flags start at 64; encode later ORs in the handshake timeout shifted left by two.
        flags = 64;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(ThreeDsUtils.decodeChars("", 241, 14, 61));
        builder.append(ThreeDsUtils.decodeChars("", 255, 6, 43) + label + "");
        // Shows bit 2 of flags, where encode places the low bit of the handshake timeout.
        builder.append(ThreeDsUtils.decodeChars("", 261, 12, 32)
                + ((((flags & 4) >> 2)) + ""));
        appendFields(builder);
        return builder.toString();
    }

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public void encode(BerEncoder out, Listeners conn) {
        int start = out.position;
        // The OR is stored back into flags, so the field keeps the timeout bits; for example,
        // timeout 1 turns 64 into 68.
        out.writeByte((byte) (flags |= (conn.handshakeTimeout << 2)));
        out.writeBytes(versionTag);
        try {
            conn.initCiphers();
        } catch (Exception e) { }
        CipherState2 cipherState = conn.clientIv;
        byte[] payload = getPayload();
        int length = payload.length;
        try {
            writePayload(out, start, payload, cipherState);
        } catch (Exception e) {
            String message = ProtocolException.describe(e);
            int code = ProtocolException.codeOf(e);
            throw new ProtocolException(e, code, message);
        }
        // size counts every byte written since start, the flags byte and version tag included.
        size = out.position - start;
    }
}
