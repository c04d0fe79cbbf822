package nts;

import app.text.KeyHolder;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

/** Key data from a certificate record, written from its caller (StringTable.buildRequest). */
public final class MessageFactory {

    /** The record's EC key as the library's key data: the public point and, when the record holds it, the private value. */
    public static KeyHolder fromSource(CertRecord record) {
        KeyHolder holder = new KeyHolder();
        PublicKey key = record.getPublicKey();
        if (key instanceof ECPublicKey) {
            ECPublicKey ec = (ECPublicKey) key;
            int length = (ec.getParams().getCurve().getField().getFieldSize() + 7) / 8;
            holder.firstOutput = KeyHolder.deriveSharedSecret(ec.getW().getAffineX().toByteArray(), length);
            holder.iv = KeyHolder.deriveSharedSecret(ec.getW().getAffineY().toByteArray(), length);
            PrivateKey priv = record.hasPrivateKey() ? record.getPrivateKey() : null;
            if (priv instanceof ECPrivateKey) {
                holder.inputBlock = KeyHolder.deriveSharedSecret(((ECPrivateKey) priv).getS().toByteArray(), length);
            }
        }
        return holder;
    }
}
