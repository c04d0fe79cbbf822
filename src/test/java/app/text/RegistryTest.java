package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import nts.Registry;

public class RegistryTest {

    @After
    public void restoreDefault() {
        Registry.setProvider("");
    }

    @Test
    public void defaultRegistryDigestsByPlatformName() {
        Hash sha256 = Registry.provider.findBinding("SHA-256");
        assertEquals(256, sha256.count);
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                DigestTest.hex(sha256.transformAll(DigestTest.abc())));
        // the digest starts over after each result
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
                DigestTest.hex(Registry.provider.findHandle("SHA-1").transformAll(DigestTest.abc())));
    }

    /** A registry an application names by class: it answers SHA-1 with the library's own digest and refuses the rest. */
    public static class NamedRegistry extends HandlerResolver {
        @Override
        public Hash findBinding(String id) {
            if (id.equals("SHA-1")) return new Sha1Digest();
            throw new IllegalArgumentException(id);
        }
    }

    @Test
    public void registryChosenByClassNameFallsBackToTheDefault() {
        // the tree's own named registries (AllowedTypeResolver, SchemeResolver) read hidden strings as they load
        Registry.setProvider(NamedRegistry.class.getName());
        assertTrue(Registry.provider.findBinding("SHA-1") instanceof Sha1Digest);
        Hash refused = Registry.provider.findBinding("SHA-256");
        assertTrue(refused instanceof TypeEntry);
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                DigestTest.hex(refused.transformAll(DigestTest.abc())));
        Registry.setProvider(HandlerResolver.textConstant);
        assertTrue(Registry.provider instanceof HandlerResolver);
    }
}
