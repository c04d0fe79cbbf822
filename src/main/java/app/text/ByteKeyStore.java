/*
 * Gives HmacBase a key and a formatted name, and looks up digests by algorithm through the
 * Registry provider.
 */
package app.text;

import nts.Registry;

public class ByteKeyStore extends HmacBase {
    public ByteKeyStore(byte[] key) {
        super(StringFormat.formatPrimary(467, 3, 76), key);
    }

    @Override
    public Hash createDigest(String algorithm) {
        Registry provider = Registry.provider;
        return Registry.provider.findHandle(algorithm);
    }
}
