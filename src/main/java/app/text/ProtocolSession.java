/*
 * Runs a named hash over data fed in chunks. init compares the lowercased mode string against
 * decoded constant names, creates the matching Hash, stores it in handler and resets it. update
 * streams bytes into that handler, and on the last chunk stores the finished result in buffer for
 * getOutput. init must run first, because handler stays null until then and update, finish and
 * clone all use it.
 */
package app.text;

import app.ui.EnumNames;

import androidx.fragment.app.s0_2;

/**
 * Data processor that delegates to a hash implementation selected by name.
 */
public class ProtocolSession implements DataProcessor {
    /**
     * Starts as an empty array, so getOutput returns a zero-length array, not null, before any
     * final update.
     */
    public byte[] buffer = new byte[0];
    public Hash handler;

    /**
     * Only the input is lowercased, so callers may pass the name in any case. Several names can
     * select the same class, and the first matching branch wins. A name that matches no branch
     * throws AppException, with xformMode included in the message.
     */
    public void init(String xformMode) throws AppException {
        Hash algo;

        String s = xformMode.toLowerCase();

        if (s.equals(ThreeDsUtils.decodeChars("", 0, 4, 96)) || s.equals(ThreeDsUtils.decodeChars("", 4, 5, 5)))
                algo = new Sha1Digest();
        else
        if (s.equals(ThreeDsUtils.decodeChars("", 9, 3, 51)))
                algo = new RecordLayerV1();
        else
        if (s.equals(ThreeDsUtils.decodeChars("", 12, 3, 116)))
                algo = new RecordLayerV2();
        else
        if (s.equals(ThreeDsUtils.decodeChars("", 15, 3, 69)))
                algo = new ChecksumEngine();
        else
        if (s.equals(ThreeDsUtils.decodeChars("", 18, 7, 15)))
                algo = new CascadeDigest();
        else
        if (s.equals(ThreeDsUtils.decodeChars("", 25, 6, 34)) || s.equals(ThreeDsUtils.decodeChars("", 31, 7, 48)))
                algo = new Sha224Digest();
        else
        if (s.equals(ThreeDsUtils.decodeChars("", 38, 6, 4)) || s.equals(ThreeDsUtils.decodeChars("", 44, 7, 91)))
                algo = new Sha256Digest();
        else
        if (s.equals(ThreeDsUtils.decodeChars("", 51, 6, 52)) || s.equals(ThreeDsUtils.decodeChars("", 57, 7, 48)))
                algo = new Sha384Digest();
        else
        if (s.equals(ThreeDsUtils.decodeChars("", 64, 6, 2)) || s.equals(ThreeDsUtils.decodeChars("", 70, 7, 120)))
                algo = new Sha512Digest();
        else
        if (s.equals(ThreeDsUtils.decodeChars("", 77, 10, 26)) || s.equals(ThreeDsUtils.decodeChars("", 87, 11, 3)))
                algo = new ChainedRecord();
        else
        if (s.equals(ThreeDsUtils.decodeChars("", 98, 10, 75)) || s.equals(ThreeDsUtils.decodeChars("", 108, 11, 123)))
                algo = new PaddedRecord();
        else
        if (s.equals(ThreeDsUtils.decodeChars("", 119, 9, 40)) || s.equals(ThreeDsUtils.decodeChars("", 128, 10, 37)) || s.equals(ThreeDsUtils.decodeChars("", 138, 5, 69)))
                algo = new CompressedRecord();
        else
        if (s.equals(ThreeDsUtils.decodeChars("", 143, 8, 73)) || s.equals(ThreeDsUtils.decodeChars("", 151, 8, 68)))
                algo = new StreamCipherRecord();
        else
        if (s.equals(ThreeDsUtils.decodeChars("", 159, 8, 101)) || s.equals(ThreeDsUtils.decodeChars("", 167, 8, 11)))
                algo = new CbcCipherRecord();
        else
        if (s.equals(ThreeDsUtils.decodeChars("", 175, 8, 26)) || s.equals(ThreeDsUtils.decodeChars("", 183, 8, 113)))
                algo = new GcmCipherRecord();
        else
        if (s.equals(ThreeDsUtils.decodeChars("", 191, 8, 88)) || s.equals(ThreeDsUtils.decodeChars("", 199, 8, 109)))
                algo = new Keccak();
        else
        if (s.equals(ThreeDsUtils.decodeChars("", 207, 9, 47))) {
            // These four branches set sha3Padding on the new object before the shared reset at the
            // end of init.
            algo = new StreamCipherRecord();
            ((Keccak) algo).sha3Padding = true;
        } else
        if (s.equals(ThreeDsUtils.decodeChars("", 216, 9, 127))) {
            algo = new CbcCipherRecord();
            ((Keccak) algo).sha3Padding = true;
        } else
        if (s.equals(ThreeDsUtils.decodeChars("", 225, 9, 85))) {
            algo = new GcmCipherRecord();
            ((Keccak) algo).sha3Padding = true;
        } else {
            if (s.equals(ThreeDsUtils.decodeChars("", 234, 9, 54))) {
                algo = new Keccak();
                ((Keccak) algo).sha3Padding = true;
            } else {
                // These three branches store and reset the handler themselves and return early,
                // which leaves the same state as falling through to the end of init.
                if (s.equals(ThreeDsUtils.decodeChars("", 243, 8, 120))) {
                    algo = new DeflateParams();
                    this.handler = algo;
                    this.handler.reset();
                    return;
                }
                if (s.equals(ThreeDsUtils.decodeChars("", 251, 8, 40))) {
                    algo = new AlertRecord();
                    this.handler = algo;
                    this.handler.reset();
                    return;
                }
                if (s.equals(ThreeDsUtils.decodeChars("", 259, 7, 63))) {
                    algo = new ApplicationRecord();
                    this.handler = algo;
                    this.handler.reset();
                    return;
                }
                // The error text is assembled from decoded fragments around the caller's original,
                // non-lowercased mode string.
                StringBuilder buf = new StringBuilder();
                s0_2.j("", 266, 34, 48, buf, xformMode);
                String msg = EnumNames.appendDecodedText("", 300, 16, 103, buf);
                throw new AppException(msg);
            }
        }

        // The reset runs after assignment, so each newly chosen handler starts from its initial
        // state.
        this.handler = algo;
        this.handler.reset();
    }


    /**
     * Only handler is copied, so the clone's buffer starts empty. Just five handler types are
     * cloned. Any other type, or an exception raised while cloning, ends in a ProtocolException.
     */
    public Object clone() {
        ProtocolSession cln = new ProtocolSession();

        try {
            if (handler instanceof ChecksumEngine)
                cln.handler = (Hash) ((ChecksumEngine) handler).clone();
            else if (handler instanceof Sha1Digest)
                cln.handler = (Hash) ((Sha1Digest) handler).clone();
            else if (handler instanceof Sha256Digest)
                cln.handler = (Hash) ((Sha256Digest) handler).clone();
            else if (handler instanceof Sha512Digest)
                cln.handler = (Hash) ((Sha512Digest) handler).clone();
            else if (handler instanceof CompressedRecord)
                cln.handler = (Hash) ((CompressedRecord) handler).clone();

            else throw new ProtocolException(0, ThreeDsUtils.decodeChars("", 316, 29, 47));
        } catch (Exception e) {
            // Rewraps the caught exception, keeping it as the cause and using its description as
            // the message.
            throw new ProtocolException(e, ProtocolException.describe(e));
        }

        return cln;
    }


    public byte[] getOutput() {
        return buffer;
    }


    /**
     * Resets the handler's running state but leaves buffer holding the last result.
     */
    public void finish() {
        handler.reset();
    }

    /**
     * A call with inLast false only feeds bytes. The final call feeds its chunk, then finishes the
     * hash over everything fed since the last reset. For example, update(a,0,10,false) followed by
     * update(b,2,5,true) hashes a[0..9] and then b[2..6]. With len 0 and inLast true, the result
     * covers only the earlier chunks.
     */
    public void update(byte[] data, int off, int len, boolean inLast) {
        if (inLast) {
            handler.update(data, off, len);
            handler.result = handler.finish();
            byte[] tmpbuf = new byte[len];
            System.arraycopy(data, off, tmpbuf, 0, len);

            // buffer refers to the same array as handler.result, so no copy is made.
            buffer = handler.result;
        } else
            handler.update(data, off, len);
    }
}
