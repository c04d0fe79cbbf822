package app.text;

import app.ui.EnumNames;

import androidx.fragment.app.s0_2;

public class SchemeResolver extends HandlerResolver {

    @Override
    public BaseKeyParams findDescriptor(String algorithm) {
        try {
            // Names outside the known set and the two fixed names are rejected
            if (!headerTokens.contains(algorithm)
                    && !algorithm.equals(EncodedStrings.decode("",
                    2872, 4, 42))
                    && !algorithm.equals(EncodedStrings.decode("",
                    2876, 5, 103))) {
                StringBuilder message = new StringBuilder();
                s0_2.j("",
                        2881, 40, 39, message, algorithm);
                throw new CryptoException(
                        EnumNames.appendDecodedText("",
                                2921, 16, 119, message));
            }
            return new AsymmetricKeyProvider(algorithm);
        } catch (Throwable exception) {
            throw rethrow$(exception);
        }
    }
}
