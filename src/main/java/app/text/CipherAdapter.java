/*
 * Performs key agreement over an AsymmetricKeyProvider. init swaps in a fresh engine loaded from
 * the given holder and keeps that holder as the parameters, and reset clears the engine's key
 * pair. Both transform methods derive a secret from the engine's private and public keys plus a
 * peer KeyHolder. The first passes it to CipherSuite with the data, and the second mixes extra
 * inputs into the derivation and trims the result to the algorithm's key length.
 */
package app.text;

public class CipherAdapter implements KeyExchange {

    public AsymmetricKeyProvider engine = new AsymmetricKeyProvider( StringTable.decodeChars( "", 0, 5, 98 ) );
    public KeyHolder state = new KeyHolder();

    @Override
    public KeyHolder getParams() {
        return state;
    }

    @Override
    public void reset() {
        // Both halves are cleared together, so transform calls need init to load keys again.
        engine.privateKey = null;
        engine.publicKey = null;
    }

    @Override
    public void init( KeyHolder p ) {
        engine = new AsymmetricKeyProvider( StringTable.decodeChars( "", 5, 5, 96 ) );
        engine.init( p );
        // state is assigned only after engine.init returns, so a failing init leaves getParams
        // returning the previous holder.
        state = p;
    }

    @Override
    public boolean verify( byte[] s, byte[] o ) throws AppException {
        return engine.verify( s, "", o, false );
    }

    @Override
    public boolean verifyTagged( byte[] s, byte[] o, boolean p, byte[] r ) throws AppException {
        throw new AppException( StringTable.decodeChars( "", 54, 44, 109 ) );
    }

    @Override
    public byte[] transform( KeyHolder p, int a, byte[] s, byte[] o, byte[] r ) throws AppException {
        // Algorithm 12 is rejected before any secret is derived.
        if ( a == 12 ) {
            throw new AppException( StringTable.decodeChars( "", 968, 30, 45 ) );
        }
        return CipherSuite.transform( a, s, AsymmetricKeyProvider.deriveSecret( ( KeyHolder ) engine.encodeKeyPair( engine.privateKey, engine.publicKey ), p, "", false, false, null ), o, r );
    }

    @Override
    public byte[] transform( KeyHolder p, String a, byte[] s, byte[] o, byte[] r, byte[] k, byte[] l ) throws AppException {
        // The five arrays are joined in this order as derivation input, so reordering them changes
        // the secret.
        byte[] joined = KeyHolder.concatArrays( s, o, r, k, l );
        byte[] secret = AsymmetricKeyProvider.deriveSecret( ( KeyHolder ) engine.encodeKeyPair( engine.privateKey, engine.publicKey ), p, a, false, true, joined );
        // key length of the algorithm in bytes
        int length = CipherSuite.keyBits( a ) / 8;
        // For a 256-bit algorithm, length is 32: a 48-byte secret keeps its first 32 bytes, and a
        // 16-byte secret throws.
        if ( length > secret.length ) {
            throw new AppException( StringTable.decodeChars( "", 930, 38, 54 ) );
        }
        if ( length != secret.length ) {
            byte[] truncated = new byte[ length ];
            System.arraycopy( secret, 0, truncated, 0, length );
            secret = truncated;
        }
        return secret;
    }
}
