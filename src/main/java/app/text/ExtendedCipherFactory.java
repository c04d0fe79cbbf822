package app.text;

/**
 * A platform cipher chosen by name for ConfigurableBlockCipher (the names AlgorithmCipherBuilder
 * sizes, such as its AES and triple-DES pair, stand in both tables), from the platform's default
 * provider.
 */
public class ExtendedCipherFactory extends AlgorithmCipherBuilder {

    public ExtendedCipherFactory(String algorithm) {
        super(algorithm, null);
    }
}
