/*
 * Maps a requested scheme or algorithm name to the object that handles it, overriding the lookups
 * of HandlerResolver. Each find method checks the name against a fixed set of accepted names or a
 * decoded literal and returns a new handler built from that name. Any other name throws, with a
 * message built from decoded text plus the requested name.
 */
package app.text;

import app.ui.EnumNames;
import androidx.fragment.app.s0_2;

public class SchemeResolver extends HandlerResolver
{
  // Decoded from the string table when the class loads
  public static final String text = StringTable.decodeChars("", 2831, 41, 56);

    @Override
    public ConstrainedValue findResolver(String scheme) throws CryptoException {
        // Lowercasing makes the two literal checks case-insensitive; the set check below still
        // uses the scheme exactly as passed in.
        final String lswitch = scheme.toLowerCase();
        if (lswitch.equals(StringTable.decodeChars("", 3164, 7, 62))) {
            return new CipherFactory(lswitch, null);
        } else if (lswitch.equals(StringTable.decodeChars("", 3171, 6, 5))) {
            return new CipherFactory(lswitch, null);
        } else if (tokens.contains(scheme)) {
            return new AlgorithmCipherBuilder(lswitch, null);
        } else {
            StringBuilder builder = new StringBuilder();
            s0_2.j("", 3177, 39, 60, builder, scheme);
            String message = EnumNames.appendDecodedText("", 3216, 16, 69, builder);
            throw new CryptoException(message);
        }
    }

    @Override
    public DataHolder findRegistry(String algo) {
        // The thrown AppException and any other failure, such as toLowerCase on a null name, pass
        // through rethrow unchanged, so the method needs no throws clause.
        try {
            String lowerAlgo = algo.toLowerCase();
            if (!SUPPORTED_ALGORITHMS.contains(lowerAlgo)) {
                // The error message is assembled from encoded text plus the requested name
                StringBuilder builder = new StringBuilder();
                s0_2.j("",
                        3039, 40, 103, builder, algo);
                String message = EnumNames.appendDecodedText("",
                        3079, 16, 125, builder);
                throw new AppException(message);
            }
            return new MacDigest(lowerAlgo);
        } catch (Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }

    @Override
    public BaseKeyParams findDescriptor(String algorithm) {
        // Unlike the other lookups, matching here is case-sensitive: the name is not lowercased,
        // either for the checks or for the provider.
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
            throw rethrow(exception);
        }
    }

  @Override
  public ByteFiller findLoader(String scheme) throws AppException {
    String lower = scheme.toLowerCase();
    // Map an alias onto its canonical scheme name
    if (lower.equals(StringTable.decodeChars("", 3095, 3, 88))) {
      lower = StringTable.decodeChars("", 3098, 7, 5);
    }

    // The alias step runs first, so the alias and its canonical name pass the same closingTokens
    // check; an unknown scheme's message quotes the original input, not the lowered one.
    if (closingTokens.contains(lower)) return new Modes(lower);
    StringBuilder builder = new StringBuilder();
    s0_2.j("", 3105, 43, 85, builder, scheme);
    throw new AppException(EnumNames.appendDecodedText("", 3148, 16, 15, builder));
  }

  @Override
  public String getName() {
    return text;
  }

  @Override
  public Hash findHandle(String scheme) {
    return toSourceCode(scheme);
  }

  /**
   * The unchecked cast to T lets a checked Throwable leave a method that does not declare it; the
   * method never returns, and its return type only lets callers write throw.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
