package app.text;

import app.ui.EnumNames;

import androidx.fragment.app.s0_2;

// Picks a cipher for a scheme name or reports an unsupported one.
public class SchemeResolver extends SchemeResolverBase {

    @Override
    public CipherBuilder findResolver(String scheme) throws CryptoException {
        final String lswitch = scheme.toLowerCase();
        if (lswitch.equals(StringTable.decodeChars("", 3164, 7, 62))) {
            return new CipherFactory(lswitch, null);
        } else if (lswitch.equals(StringTable.decodeChars("", 3171, 6, 5))) {
            return new CipherFactory(lswitch, null);
        } else if (tokens.contains(scheme)) {
            return new TokenCipherFactory(lswitch, null);
        } else {
            StringBuilder builder = new StringBuilder();
            s0_2.j("", 3177, 39, 60, builder, scheme);
            String message = EnumNames.decodeAndBuild("", 3216, 16, 69, builder);
            throw new CryptoException(message);
        }
    }
}
