package app.text;

import java.util.Vector;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import nts.PacketBuffer;

/**
 * Base of the transport's packets: the header's first byte (flags, or type for a long header), the packet
 * number (label), the frames it carries and, once written, its size. A packet's number space is its
 * version: 0 Initial, 1 Handshake, 2 application data. The packet number takes as many bytes as the
 * first byte's two low bits say, plus one. The payload is sealed with AES-GCM under the direction's key
 * (CipherState2): the nonce is the IV with the packet number XORed into its end, the header up to and
 * with the packet number is the associated data. Written from its callers.
 */
public class Frame2 {
    public int flags;
    public int type;
    /** Packet number, taken from the key state's position when the packet is sealed. */
    public long label = -1L;
    /** Bytes the packet took when written; 0 until then. */
    public int size;
    /** Write position after the packet. */
    public int position;
    /** The packet ends a flight: the sender sets its timers after it. */
    public boolean last = true;
    public Vector<Record4> frames = new Vector<>();

    public int getVersion() {
        return 0;
    }

    public int slotIndex() {
        return getVersion();
    }

    public boolean isValid() {
        return size > 0;
    }

    public boolean isLast() {
        return last;
    }

    public byte[] getPayload() {
        PacketBuffer out = new PacketBuffer();
        for (Record4 frame : frames) {
            frame.writeTo(out);
        }
        return out.toByteArray();
    }

    /** Writes the packet as it goes out under the connection's keys (a plain packet: its frames). */
    public void writeTo(PacketBuffer out, nts.Listeners keys) {
        encode(out, keys);
    }

    public void encode(BerEncoder out, nts.Listeners keys) {
        int start = out.position;
        out.write(getPayload());
        size = out.position - start;
    }

    public void appendFields(StringBuilder out) {
        for (Record4 frame : frames) {
            out.append(' ').append(frame);
        }
    }

    /** A long header's rest: the length of packet number and sealed payload, then both. */
    public void writeBody(BerEncoder out, int start, CipherState2 keys) {
        byte[] payload = getPayload();
        out.writeLength((out.data[start] & 3) + 1 + payload.length + 16);
        try {
            writePayload(out, start, payload, keys);
        } catch (Exception e) {
            throw new ProtocolException(e, ProtocolException.codeOf(e), ProtocolException.describe(e));
        }
    }

    /** The packet number and the payload sealed with the header from start as associated data. */
    public void writePayload(BerEncoder out, int start, byte[] payload, CipherState2 keys) throws Exception {
        label = keys.position++;
        out.writeLong(label, (out.data[start] & 3) + 1);
        byte[] nonce = keys.iv.clone();
        for (int i = 0; i < 8; i++) {
            nonce[nonce.length - 1 - i] ^= (byte) (label >>> (8 * i));
        }
        Cipher aead = Cipher.getInstance("AES/GCM/NoPadding");
        aead.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys.key, "AES"), new GCMParameterSpec(128, nonce));
        aead.updateAAD(out.data, start, out.position - start);
        out.write(aead.doFinal(payload));
    }
}
