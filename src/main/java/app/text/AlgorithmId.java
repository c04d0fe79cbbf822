package app.text;

/** The key algorithm code CertKeyStore.getKeyType2 reads from a certificate's subject key (0 when unknown). */
public class AlgorithmId {
    public int code;
}
