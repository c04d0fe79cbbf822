package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import nts.CertRecord;

import org.junit.BeforeClass;
import org.junit.Test;

/** Certificates and key stores made by the JDK's keytool, read through the library's records and stores. */
public class CertStoreTest {

    static File dir;
    static byte[] store;
    static X509Certificate root;
    static X509Certificate leaf;

    /** A key store with a root CA (alias ca) and a key whose certificate the CA signed (alias site). */
    @BeforeClass
    public static void makeStore() throws Exception {
        dir = Files.createTempDirectory("certs").toFile();
        keytool("-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-dname", "CN=Test Root, O=Test", "-ext", "bc:c");
        keytool("-genkeypair", "-alias", "site", "-keyalg", "RSA", "-dname", "CN=portal.test, O=Test");
        keytool("-certreq", "-alias", "site", "-file", dir + "/site.csr");
        keytool("-gencert", "-alias", "ca", "-infile", dir + "/site.csr", "-outfile", dir + "/site.cer");
        keytool("-importcert", "-alias", "site", "-file", dir + "/site.cer");
        store = Files.readAllBytes(new File(dir, "store.p12").toPath());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new ByteArrayInputStream(store), "secret123".toCharArray());
        root = (X509Certificate) ks.getCertificate("ca");
        leaf = (X509Certificate) ks.getCertificate("site");
    }

    static void keytool(String... options) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/keytool"));
        command.addAll(Arrays.asList(options));
        command.addAll(Arrays.asList("-storetype", "PKCS12", "-keystore", dir + "/store.p12", "-storepass", "secret123", "-noprompt"));
        assertEquals(0, new ProcessBuilder(command).redirectErrorStream(true).start().waitFor());
    }

    /** The store re-saved as JKS by the KeyStore API. */
    static byte[] jks() throws Exception {
        KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
        pkcs12.load(new ByteArrayInputStream(store), "secret123".toCharArray());
        KeyStore jks = KeyStore.getInstance("JKS");
        jks.load(null, null);
        jks.setEntry("site", pkcs12.getEntry("site", new KeyStore.PasswordProtection("secret123".toCharArray())),
                new KeyStore.PasswordProtection("secret123".toCharArray()));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        jks.store(out, "secret123".toCharArray());
        return out.toByteArray();
    }

    /** A record over a key store entry, as CertRecord's constructor leaves it before it describes the certificate. */
    static CertRecord recordOf(byte[] data, String alias) {
        KeyStoreCertStore keyStore = new KeyStoreCertStore();
        keyStore.load(5, data, "secret123");
        CertRecord record = new CertRecord();
        record.attributes2 = keyStore;
        record.buffer.ATTR_B = alias;
        return record;
    }

    @Test
    public void keyStoreDataLoadsWithItsChainAndKey() throws Exception {
        KeyStoreCertStore keyStore = new KeyStoreCertStore();
        keyStore.load(3, store, "secret123");
        java.security.cert.Certificate[] chain = keyStore.getCertificateChain("site");
        assertEquals(2, chain.length);
        assertEquals(leaf, chain[0]);
        assertEquals(root, chain[1]);
        assertTrue(keyStore.isKeyEntry("site"));
        keyStore.keyPassword = "secret123";
        assertEquals(leaf.getPublicKey().getAlgorithm(), keyStore.getKey("site").getAlgorithm());
        keyStore.setCertificate(leaf);
        assertEquals(leaf.getPublicKey(), keyStore.getPublicKey("", CertTypes.EMPTY_BYTES));
        assertEquals(-1, keyStore.size());
    }

    @Test
    public void keyStoreChecksItsFormatAndPassword() {
        KeyStoreCertStore keyStore = new KeyStoreCertStore();
        try {
            keyStore.load(1, store, "secret123");
            throw new AssertionError("format 1 loaded");
        } catch (BerException e) {
            assertEquals(702, e.code);
        }
        try {
            keyStore.load(3, store, "");
            throw new AssertionError("loaded without a password");
        } catch (BerException e) {
            assertEquals(271, e.code);
        }
        try {
            keyStore.load(5, store, "wrong");
            throw new AssertionError("loaded with a wrong password");
        } catch (BerException e) {
            assertEquals(271, e.code);
        }
    }

    @Test
    public void certificateLoadsIntoTheLibrarysOwnStoreAsDerOrText() throws Exception {
        CertKeyStore der = new CertKeyStore();
        der.load(9, leaf.getEncoded(), "");
        CertKeyStore text = new CertKeyStore();
        text.load(9, AliasUtil.transform(8, leaf.getEncoded(), 0, leaf.getEncoded().length, false), "");
        AliasEntry entry = (AliasEntry) text.entries.get(0);
        assertArrayEquals(leaf.getEncoded(), entry.chain.encode());
        assertEquals(leaf.getSubjectX500Principal().getName(), CertKeyStore.getSubjectName(entry.chain));
        assertEquals(leaf.getIssuerX500Principal().getName(), text.getIssuerName(entry.chain));
        assertEquals(leaf.getPublicKey(), der.getPublicKey("", CertTypes.EMPTY_BYTES));
        assertArrayEquals(leaf.getPublicKey().getEncoded(),
                AliasUtil.transform(1, AliasUtil.stringToBytes(der.encodeKey("", CertTypes.EMPTY_BYTES))));
        assertEquals(false, der.isKeyEntry(""));
    }

    @Test
    public void pkcs12DocumentReadsItsCertificatesAndKey() throws Exception {
        byte[] single = Pkcs12Test.keytool();
        Context2 document = new Context2();
        document.parse(single, "secret123");
        assertTrue(document.isValid());
        assertTrue(document.getHeader().isPrimary());
        Vector entries = document.getEntries();
        assertEquals(1, entries.size());
        X509Certificate certificate = ((X509Wrapper) entries.get(0)).certificate.x509;
        assertEquals("CN=portal.test,O=Test", certificate.getSubjectX500Principal().getName());
        document.selectAlias(certificate.getSubjectX500Principal().getName());
        java.security.interfaces.RSAPrivateCrtKey key = (java.security.interfaces.RSAPrivateCrtKey) document.getState().key.privateKey;
        assertEquals(((java.security.interfaces.RSAPublicKey) certificate.getPublicKey()).getModulus(), key.getModulus());

        Context2 wrongPassword = new Context2();
        wrongPassword.parse(single, "wrong");
        assertEquals(false, wrongPassword.isValid());
    }

    @Test
    public void chainWithATrustedRootValidates() throws Exception {
        CertChainValidator validator = new CertChainValidator();
        validator.certificates = new Vector(Arrays.asList(root));
        assertEquals(0, validator.encode(recordOf(jks(), "site"), "", 0, ""));
        assertTrue(validator.matched);
    }

    @Test
    public void chainWithoutATrustedRootFails() throws Exception {
        CertChainValidator validator = new CertChainValidator();
        assertEquals(32, validator.encode(recordOf(jks(), "site"), "", 0, ""));
        assertEquals(root.getSubjectDN().getName(), validator.issuerDn);
    }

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
        chain.parseChain(sequenceOf(leaf.getEncoded(), root.getEncoded()));
        assertEquals(2, chain.certificates.size());
        assertEquals(leaf, chain.leaf.certificate.x509);
        try {
            new CertificateChain().parseChain(sequenceOf(leaf.getEncoded(), sequenceOf(new byte[] {2, 1, 5})));
            throw new AssertionError("a sequence holding a non-certificate parsed");
        } catch (BerException e) {
            assertEquals(271, e.code);
        }
    }

    @Test
    public void signingStateNeedsACertificateAndRejectsFlag8() {
        StateMachine machine = new StateMachine();
        machine.state = 7;
        machine.stateFlags = 1;
        machine.extraOptions = new CertRecord();
        try {
            machine.collectEntries(new Vector());
            throw new AssertionError("a state without a certificate listed its entries");
        } catch (BerException e) {
            assertEquals(205, e.code);
        }
        machine.stateFlags = 8;
        Vector entries = new Vector();
        try {
            machine.collectEntries(entries);
            throw new AssertionError("flag 8 was accepted");
        } catch (BerException e) {
            assertEquals(206, e.code);
        }
        assertEquals(1, entries.size());
    }
}
