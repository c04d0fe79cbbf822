package app.text;

import java.util.List;
import java.util.Vector;

import nts.Registry;

/**
 * The library's default algorithm registry (nts.Registry.provider): a digest, MAC, key provider,
 * cipher or random source by name, handed on to the platform (from the provider in name, the
 * platform's default when it is null). The lists are the names a subclass accepts.
 */
public class HandlerResolver extends Registry {

    /** The default registry's name: Registry.setProvider restores the default when given it. */
    public static final String textConstant = HandlerResolver.class.getName();

    /** The platform provider the lookups ask, null for the platform's default. */
    public String name;

    public List tokens = new Vector();
    public List SUPPORTED_ALGORITHMS = new Vector();
    public List headerTokens = new Vector();
    public List closingTokens = new Vector();

    @Override
    public BaseKeyParams findDescriptor(String id) {
        return new AsymmetricKeyProvider(id);
    }

    @Override
    public Hash findBinding(String id) {
        return new TypeEntry(id, name);
    }

    @Override
    public ByteFiller findLoader(String id) throws AppException {
        return new Modes(id);
    }

    @Override
    public ConstrainedValue findResolver(String id) throws CryptoException {
        return new AlgorithmCipherBuilder(id, name);
    }

    @Override
    public Hash findHandle(String id) {
        return toSourceCode(id);
    }

    @Override
    public DataHolder findRegistry(String id) {
        return new MacDigest(id);
    }

    @Override
    public String getName() {
        return textConstant;
    }

    /** The library's own digest of the given name. */
    public Hash toSourceCode(String id) {
        return findBinding(id);
    }
}
