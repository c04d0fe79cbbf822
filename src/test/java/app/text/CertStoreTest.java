/*
 * Builds a PKCS12 store with the JDK's keytool once for the class. The tests then compare what the
 * library's stores and chain parser read from it with what the JDK's KeyStore reads. The static
 * fields hold the store bytes and the two reference certificates, so makeStore must run first, as
 * @BeforeClass ensures. The tests cover a store over the platform KeyStore (PKCS12 and a JKS
 * copy), the library's own store holding a single certificate, a PKCS12 reader that opens the
 * private key, and parsing a DER sequence of certificates.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Certificates and key stores made by the JDK's keytool, read through the library's stores and chain reader. */
public class CertStoreTest {

    /**
     * Temporary directory for the store and for the request and certificate files keytool writes.
     */
    static File dir;
    /**
     * Raw bytes of the PKCS12 file, loaded again by several tests.
     */
    static byte[] store;
    /**
     * Root and leaf as the JDK reads them from store, used as expected values.
     */
    static X509Certificate root;
    static X509Certificate leaf;

    /** A key store with a root CA (alias ca) and a key whose certificate the CA signed (alias site). */
    @BeforeClass
    public static void makeStore() throws Exception {
        dir = Files.createTempDirectory("certs").toFile();
        // bc:c marks the root as a certificate authority so it can sign the site certificate.
        keytool("-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-dname", "CN=Test Root, O=Test", "-ext", "bc:c");
        keytool("-genkeypair", "-alias", "site", "-keyalg", "RSA", "-dname", "CN=portal.test, O=Test");
        // The request is signed by ca and the result imported under site, replacing its
        // self-signed certificate so the stored chain becomes site then ca. Each step reads the
        // file the one before wrote.
        keytool("-certreq", "-alias", "site", "-file", dir + "/site.csr");
        keytool("-gencert", "-alias", "ca", "-infile", dir + "/site.csr", "-outfile", dir + "/site.cer");
        keytool("-importcert", "-alias", "site", "-file", dir + "/site.cer");
        store = Files.readAllBytes(new File(dir, "store.p12").toPath());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // The JDK's own reading supplies the expected certificates.
        ks.load(new ByteArrayInputStream(store), "secret123".toCharArray());
        root = (X509Certificate) ks.getCertificate("ca");
        leaf = (X509Certificate) ks.getCertificate("site");
    }

    static void keytool(String... options) throws Exception {
        // Runs the keytool of the running JDK, found under java.home.
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/keytool"));
        command.addAll(Arrays.asList(options));
        // Store type, path, store password and -noprompt are appended to each call, so callers
        // pass only the command and its own options.
        command.addAll(Arrays.asList("-storetype", "PKCS12", "-keystore", dir + "/store.p12", "-storepass", "secret123", "-noprompt"));
        // Standard error is merged into the output, and the test fails unless keytool exits with
        // 0.
        assertEquals(0, new ProcessBuilder(command).redirectErrorStream(true).start().waitFor());
    }

    /** The store re-saved as JKS by the KeyStore API. */
    static byte[] jks() throws Exception {
        KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
        pkcs12.load(new ByteArrayInputStream(store), "secret123".toCharArray());
        KeyStore jks = KeyStore.getInstance("JKS");
        jks.load(null, null);
        // Only the site entry is copied, together with its chain, so the root is present only as
        // the second certificate of that chain.
        jks.setEntry("site", pkcs12.getEntry("site", new KeyStore.PasswordProtection("secret123".toCharArray())),
                new KeyStore.PasswordProtection("secret123".toCharArray()));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        jks.store(out, "secret123".toCharArray());
        return out.toByteArray();
    }

    @Test
    public void keyStoreDataLoadsWithItsChainAndKey() throws Exception {
        KeyStoreCertStore keyStore = new KeyStoreCertStore();
        // PKCS12 bytes are loaded with type code 3, and the JKS copy below with 5.
        keyStore.load(3, store, "secret123");
        java.security.cert.Certificate[] chain = keyStore.getCertificateChain("site");
        // Leaf first, then root, as makeStore built the chain.
        assertEquals(2, chain.length);
        assertEquals(leaf, chain[0]);
        assertEquals(root, chain[1]);
        assertTrue(keyStore.isKeyEntry("site"));
        // The key password must be set before getKey is called.
        keyStore.keyPassword = "secret123";
        assertEquals(leaf.getPublicKey().getAlgorithm(), keyStore.getKey("site").getAlgorithm());
        keyStore.setCertificate(leaf);
        // With a current certificate set, an empty subject and empty bytes return that
        // certificate's public key.
        assertEquals(leaf.getPublicKey(), keyStore.getPublicKey("", CertTypes.EMPTY_BYTES));
        assertEquals(-1, keyStore.size());
        // Without a store the current certificate is found by its subject; no bytes may be given.
        KeyStoreCertStore current = new KeyStoreCertStore();
        current.setCertificate(leaf);
        assertEquals(leaf, current.findCertificate("", "", leaf.getSubjectDN().getName(), null));

        KeyStoreCertStore jksStore = new KeyStoreCertStore();
        jksStore.load(5, jks(), "secret123");
        assertEquals(root, jksStore.getCertificateChain("site")[1]);
    }

    @Test
    public void certificateLoadsIntoTheLibrarysOwnStoreAsDerOrText() throws Exception {
        CertKeyStore der = new CertKeyStore();
        // Type 9 takes the DER encoding directly. The second store gets the same certificate
        // converted by AliasUtil.transform with code 8.
        der.load(9, leaf.getEncoded(), "");
        CertKeyStore text = new CertKeyStore();
        text.load(9, AliasUtil.transform(8, leaf.getEncoded(), 0, leaf.getEncoded().length, false), "");
        AliasEntry entry = (AliasEntry) text.entries.get(0);
        // The entry's chain re-encodes to the same DER bytes it was read from.
        assertArrayEquals(leaf.getEncoded(), entry.chain.encode());
        assertEquals(leaf.getSubjectX500Principal().getName(), CertKeyStore.getSubjectName(entry.chain));
        assertEquals(leaf.getIssuerX500Principal().getName(), text.getIssuerName(entry.chain));
        assertEquals(leaf.getPublicKey(), der.getPublicKey("", CertTypes.EMPTY_BYTES));
        // A subject that matches no entry gives null, not an exception.
        assertEquals(null, der.getPublicKey("CN=nobody", CertTypes.EMPTY_BYTES));
        // A store holding only a certificate has no key entry.
        assertEquals(false, der.isKeyEntry(""));
    }

    @Test
    public void pkcs12StoreReadsItsCertificateAndKeyWithTheLibrarysReader() throws Exception {
        // A single-entry PKCS12 store made by Pkcs12Test's helper.
        byte[] single = Pkcs12Test.keytool();
        CipherHelper p12 = new CipherHelper(false);
        p12.load(3, single, "secret123");
        assertEquals(1, p12.entries.size());
        AliasEntry entry = (AliasEntry) p12.entries.get(0);
        // The subject is kept with no space after the comma.
        assertEquals("CN=portal.test,O=Test", entry.subjectName);
        assertEquals(entry.chain.x509.getPublicKey(), p12.getPublicKey("", CertTypes.EMPTY_BYTES));
        // as findCertificate takes the key of the entry it found
        p12.callback.selectAlias(entry.subjectName);
        // Opens the selected entry's private key with the store password. Matching moduli show the
        // key belongs to the entry's certificate.
        KeyEntry key = CertUtil.open(p12.callback.getState(), "secret123");
        assertEquals(((java.security.interfaces.RSAPublicKey) entry.chain.x509.getPublicKey()).getModulus(),
                ((java.security.interfaces.RSAPrivateCrtKey) key.privateKey).getModulus());
        assertEquals(2048, key.getBitLength());
        try {
            // A wrong password must fail while loading with BerException code 271. Any other
            // exception type propagates and fails the test.
            new CipherHelper(false).load(3, single, "wrong");
            throw new AssertionError("read with a wrong password");
        } catch (BerException e) {
            assertEquals(271, e.code);
        }
    }

    /**
     * Builds a DER SEQUENCE: the elements are concatenated, then prefixed with tag 48 (0x30) and
     * their total length.
     */
    static byte[] sequenceOf(byte[]... elements) {
        java.io.ByteArrayOutputStream content = new java.io.ByteArrayOutputStream();
        for (byte[] element : elements) {
            content.write(element, 0, element.length);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        nts.BitWriter.writeTagAndLength(out, 48, content.size());
        out.write(content.toByteArray(), 0, content.size());
        return out.toByteArray();
    }

    @Test
    public void chainSequenceParsesWithTheFirstCertificateAsLeaf() throws Exception {
        CertificateChain chain = new CertificateChain();
        // Leaf first, then root, so the first certificate becomes chain.leaf.
        chain.parseChain(sequenceOf(leaf.getEncoded(), root.getEncoded()));
        assertEquals(2, chain.certificates.size());
        assertEquals(leaf, chain.leaf.certificate.x509);
        try {
            // The second element is itself a sequence holding the INTEGER 5 (tag 2, length 1), not
            // a certificate, so parsing must fail with code 271.
            new CertificateChain().parseChain(sequenceOf(leaf.getEncoded(), sequenceOf(new byte[] {2, 1, 5})));
            throw new AssertionError("a sequence holding a non-certificate parsed");
        } catch (BerException e) {
            assertEquals(271, e.code);
        }
    }
}
