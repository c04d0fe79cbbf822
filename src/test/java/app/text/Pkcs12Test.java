package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import nts.DerObject;

import org.junit.BeforeClass;
import org.junit.Test;

/** The ASN.1 classes of a PKCS#12 key store, read from a file made by the JDK's keytool. */
public class Pkcs12Test {

    static byte[] store;

    @BeforeClass
    public static void makeStore() throws Exception {
        store = keytool("-ext", "san=dns:portal.test", "-ext", "bc:c");
    }

    static byte[] keytool(String... options) throws Exception {
        File file = new File(Files.createTempDirectory("p12").toFile(), "store.p12");
        java.util.List<String> command = new java.util.ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "site", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=portal.test, O=Test",
                "-validity", "30", "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "secret123", "-keypass", "secret123"));
        command.addAll(Arrays.asList(options));
        assertEquals(0, new ProcessBuilder(command).redirectErrorStream(true).start().waitFor());
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void storeWithoutMacDataDecodesWithoutItAndEncodesBack() throws Exception {
        byte[] plain = keytool("-J-Dkeystore.pkcs12.macAlgorithm=NONE");
        DerSequence pfx = new DerSequence();
        pfx.decode(plain);
        assertEquals(false, pfx.contentReader.validate);
        assertArrayEquals(plain, pfx.encode());
    }

    static byte[] contentOf(byte[] tlv, int tag) {
        DerObject o = new DerObject();
        o.tag = tag;
        o.decode(tlv);
        return o.value;
    }

    @Test
    public void keytoolStoreDecodesIntoItsPartsAndEncodesBackToTheSameBytes() {
        DerSequence pfx = new DerSequence();
        pfx.decode(store);
        assertEquals(3, pfx.tagReader.value2);
        assertEquals("1.2.840.113549.1.7.1", pfx.lengthReader.type.oidText);
        // MacData: digest algorithm, salt, iterations
        KeyInfoHeader mac = pfx.contentReader;
        assertEquals("2.16.840.1.101.3.4.2.1", mac.versionField.firstComponent.header.oidText);
        assertEquals(32, mac.versionField.secondComponent.value.length);
        assertTrue(mac.paramsField.validate && mac.paramsField.value2 > 0);
        assertArrayEquals(store, pfx.encode());

        byte[] safes = contentOf(contentOf(pfx.lengthReader.body.value, 4), 48);
        int at = 0;
        int attributeSets = 0;
        while (at < safes.length) {
            DerReader info = new DerReader();
            at = info.parse(safes, at);
            assertTrue(info.complete);
            byte[] content = info.body.value;
            if (info.type.oidText.equals("1.2.840.113549.1.7.6")) {
                // EncryptedData holding the certificate bag
                TlvSequence encrypted = new TlvSequence();
                encrypted.decode(content);
                assertEquals("1.2.840.113549.1.5.13", encrypted.body.info.header.oidText);
                assertTrue(encrypted.body.params.value.length > 0);
                assertArrayEquals(content, encrypted.encode());
                continue;
            }
            // SafeContents { SafeBag { bagId, [0] bagValue, bagAttributes SET OF Attribute } }
            byte[] bag = contentOf(contentOf(contentOf(content, 4), 48), 48);
            ObjectIdentifier bagId = new ObjectIdentifier();
            DerObject value = new DerObject();
            value.tag = 160;
            int setStart = value.parse(bag, bagId.parse(bag, 0));
            SetNode attributes = new SetNode();
            assertEquals(bag.length, attributes.parse(bag, setStart));
            for (int i = 0; i < attributes.children.size(); i++) {
                TaggedPairSequence attribute = (TaggedPairSequence) attributes.children.get(i);
                if (attribute.firstComponent.oidText.equals("1.2.840.113549.1.9.20")) {
                    DerObject name = attribute.secondComponent.children.get(0);
                    assertEquals(30, name.tag);
                    assertEquals("site", new String(name.value, java.nio.charset.StandardCharsets.UTF_16BE));
                    attributeSets++;
                }
            }
            assertArrayEquals(Arrays.copyOfRange(bag, setStart, bag.length), attributes.encode());
        }
        assertEquals(1, attributeSets);
    }

    @Test
    public void certificateValidityAndExtensionsDecodeAndEncodeBack() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new ByteArrayInputStream(store), "secret123".toCharArray());
        X509Certificate certificate = (X509Certificate) keys.getCertificate("site");
        byte[] tbs = contentOf(certificate.getTBSCertificate(), 48);
        byte[] extensions = null;
        int validityAt = -1;
        for (int at = 0, n = 0; at < tbs.length; n++) {
            DerObject field = new DerObject();
            field.setCheckTag(false);
            int start = at;
            at = field.parse(tbs, at);
            if (field.tagByte == 0xA3) {
                extensions = field.value;
            } else if (n == 4) {
                validityAt = start;
            }
        }
        // Validity { notBefore, notAfter } as UTCTime
        DualSectionEncoder validity = new DualSectionEncoder();
        int validityEnd = validity.parse(tbs, validityAt);
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyMMddHHmmss'Z'");
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        assertEquals(utc.format(certificate.getNotAfter()), validity.rightChunk.text);
        assertEquals(23, validity.leftChunk.tag);
        assertArrayEquals(Arrays.copyOfRange(tbs, validityAt, validityEnd), validity.encode());
        ItemSequence list = new ItemSequence();
        list.decode(extensions);
        int seen = 0;
        for (int i = 0; i < list.children.size(); i++) {
            Record3 extension = (Record3) list.children.get(i);
            if (extension.id.oidText.equals("2.5.29.19")) {
                assertTrue(extension.critical.validate);
                assertArrayEquals(new byte[] {(byte) 0xFF}, extension.critical.value);
                seen++;
            } else if (extension.id.oidText.equals("2.5.29.17")) {
                assertEquals(false, extension.critical.validate);
                assertTrue(new String(extension.content.value, "US-ASCII").endsWith("portal.test"));
                seen++;
            }
        }
        assertEquals(2, seen);
        assertArrayEquals(extensions, list.encode());
    }
}
