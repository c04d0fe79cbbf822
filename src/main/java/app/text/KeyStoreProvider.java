package app.text;

/** CertKeyStore's name for the store interface (KeyStoreContract). */
public interface KeyStoreProvider extends KeyStoreContract {
}
