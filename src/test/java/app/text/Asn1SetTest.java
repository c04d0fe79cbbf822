/*
 * Round-trips two SET OF codecs. Certificates from the PKCS12 bytes of Pkcs12Test.keytool are
 * wrapped in a SET by BitWriter and decoded by SequenceNode, and a fixed three-part structure is
 * decoded by ChainedCodec. Each test checks the decoded fields and that encoding reproduces the
 * input bytes exactly.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import nts.BitWriter;

import org.junit.Test;

/** The SET OF codecs: a set of certificates (SequenceNode) and an INTEGER, SEQUENCE, SET OF sequence (ChainedCodec). */
public class Asn1SetTest {

    /**
     * Each call loads the store again from the keytool bytes and returns the certificate under
     * alias site.
     */
    static X509Certificate certificate() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new ByteArrayInputStream(Pkcs12Test.keytool()), "secret123".toCharArray());
        return (X509Certificate) store.getCertificate("site");
    }

    @Test
    public void setOfCertificatesDecodesAndEncodesBack() throws Exception {
        X509Certificate first = certificate();
        X509Certificate second = certificate();
        // The two DER encodings are laid end to end as the SET's content.
        byte[] both = new byte[first.getEncoded().length + second.getEncoded().length];
        System.arraycopy(first.getEncoded(), 0, both, 0, first.getEncoded().length);
        System.arraycopy(second.getEncoded(), 0, both, first.getEncoded().length, second.getEncoded().length);
        BitWriter set = new BitWriter();
        // 49 is 0x31, the universal constructed SET tag.
        set.writeTagged(both, 49);
        byte[] der = set.encode().data;

        SequenceNode node = new SequenceNode();
        node.decode(der);
        assertEquals(2, node.children.size());
        assertEquals(first.getSerialNumber(), ((Certificate3) node.children.get(0)).x509.getSerialNumber());
        assertEquals(second.getSerialNumber(), ((Certificate3) node.children.get(1)).x509.getSerialNumber());
        // A byte-exact re-encode shows that child order and length form survive the round trip.
        assertArrayEquals(der, node.encode());
    }

    @Test
    public void chainedCodecReadsItsThreeStagesAndWritesThemBack() {
        // SEQUENCE { INTEGER 3, SEQUENCE { OID 1.2.3 }, SET { INTEGER 7, INTEGER 300 } }
        byte[] der = {0x30, 0x12, 0x02, 0x01, 0x03, 0x30, 0x04, 0x06, 0x02, 0x2A, 0x03,
            0x31, 0x07, 0x02, 0x01, 0x07, 0x02, 0x02, 0x01, 0x2C};
        // BigEndianInt::new supplies the element type for stage three's SET, whose children the
        // test casts to BigEndianInt.
        ChainedCodec codec = new ChainedCodec(BigEndianInt::new);
        codec.decode(der);
        assertEquals(3, codec.stageOne.value2);
        assertArrayEquals(new byte[] {0x06, 0x02, 0x2A, 0x03}, codec.stageTwo.value);
        assertEquals(2, codec.stageThree.children.size());
        assertEquals(7, ((BigEndianInt) codec.stageThree.children.get(0)).value2);
        assertEquals(300, ((BigEndianInt) codec.stageThree.children.get(1)).value2);
        assertArrayEquals(der, codec.encode());
    }
}
