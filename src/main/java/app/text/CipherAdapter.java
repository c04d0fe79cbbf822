package app.text;

public class CipherAdapter implements Channel {

    public AsymmetricKeyProvider engine = new AsymmetricKeyProvider( CharTable.decode( 0, 5, 98 ) );
    public StringConstants9 state = new StringConstants9();

    @Override
    public StringConstants9 getState() {
        return state;
    }

    @Override
    public void reset() {
        engine.privateKey = null;
        engine.publicKey = null;
    }

    @Override
    public void init( StringConstants9 p ) {
        engine = new AsymmetricKeyProvider( StringTable.decodeChars( "", 5, 5, 96 ) );
        engine.init( p );
        state = p;
    }

    @Override
    public boolean verify( byte[] s, byte[] o ) throws AppException {
        return engine.verify( s, "", o, false );
    }

    @Override
    public boolean unsupported( byte[] s, byte[] o, boolean p, byte[] r ) throws AppException {
        throw new AppException( StringTable.decodeChars( "", 54, 44, 109 ) );
    }

    @Override
    public byte[] process( StringConstants9 p, int a, byte[] s, byte[] o, byte[] r ) throws AppException {
        if ( a == 12 ) {
            throw new AppException( StringTable.decodeChars( "", 968, 30, 45 ) );
        }
        return CipherSuite.transform( a, s, AsymmetricKeyProvider.deriveSecret( ( StringConstants9 ) engine.combineKeys( engine.privateKey, engine.publicKey ), p, "", false, false, null ), o, r );
    }

    @Override
    public byte[] sign( StringConstants9 p, String a, byte[] s, byte[] o, byte[] r, byte[] k, byte[] l ) throws AppException {
        byte[] joined = StringConstants9.join( s, o, r, k, l );
        byte[] secret = AsymmetricKeyProvider.deriveSecret( ( StringConstants9 ) engine.combineKeys( engine.privateKey, engine.publicKey ), p, a, false, true, joined );
        // key length of the algorithm in bytes
        int length = CipherSuite.keyBits( a ) / 8;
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
