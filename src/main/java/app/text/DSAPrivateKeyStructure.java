package app.text;

import nts.DerObject;

/** DSA domain parameters (SEQUENCE { p, q, g }) as CertKeyStore.getKeySize reads them: params.prime is p. */
public class DSAPrivateKeyStructure extends DerObject {

    public Params params = new Params();

    public static class Params {
        public byte[] prime = Defaults.emptyBytes;
    }

    public DSAPrivateKeyStructure() {
        tag = 48;
    }

    @Override
    public void onEnd() {
        params.prime = ExceptionBase.firstInteger(value);
    }
}
