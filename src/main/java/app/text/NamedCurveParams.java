package app.text;

import nts.DerObject;

/** An RSA public key (SEQUENCE { modulus, exponent }) as CertKeyStore.getKeySize reads it: curveId.oid is the modulus. */
public class NamedCurveParams extends DerObject {

    public Number curveId = new Number();

    public static class Number {
        public byte[] oid = Defaults.emptyBytes;
    }

    public NamedCurveParams() {
        tag = 48;
    }

    @Override
    public void onEnd() {
        curveId.oid = ExceptionBase.firstInteger(value);
    }
}
