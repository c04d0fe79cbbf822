package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;

import nts.DerObject;

import org.junit.Test;

/** The ASN.1 codecs of component 6 that run without a hidden name: key-info structures, SET OF / SEQUENCE OF lists. */
public class KeyInfoCodecTest {

    @Test
    public void pkcs8PrivateKeyFromTheJdkDecodesIntoItsPartsAndEncodesBack() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();
        byte[] encoded = key.getEncoded();

        MultiStageCodec info = new DefaultCodec();
        info.decode(encoded);
        assertEquals(0, info.firstStage.value2);
        assertEquals("1.2.840.113549.1.1.1", info.secondStage.header.oidText);
        // the private key octets hold RSAPrivateKey { version, modulus, ... }
        DerObject rsaKey = new DerObject();
        rsaKey.tag = 48;
        rsaKey.decode(info.thirdStage.value);
        DerObject version = new DerObject();
        version.tag = 2;
        DerObject modulus = new DerObject();
        modulus.tag = 2;
        modulus.parse(rsaKey.value, version.parse(rsaKey.value, 0));
        assertEquals(key.getModulus(), new BigInteger(modulus.value));
        assertArrayEquals(encoded, info.encode());
    }

    // SET { SEQUENCE { INTEGER 1 }, SEQUENCE { INTEGER 2 } }
    static final byte[] SET_OF = {0x31, 0x0A, 0x30, 0x03, 0x02, 0x01, 0x01, 0x30, 0x03, 0x02, 0x01, 0x02};

    @Test
    public void setAndSequenceOfListsReadEachElementAndWriteThemBack() {
        SequenceType set = new SequenceType();
        set.decode(SET_OF);
        assertEquals(2, set.children.size());
        assertArrayEquals(new byte[] {0x02, 0x01, 0x02}, set.children.get(1).value);
        assertArrayEquals(SET_OF, set.encode());

        byte[] sequenceOf = SET_OF.clone();
        sequenceOf[0] = 0x30;
        ListEncoder list = new ListEncoder();
        list.decode(sequenceOf);
        assertEquals(2, list.children.size());
        assertArrayEquals(sequenceOf, list.encode());
    }

    @Test
    public void algorithmIdentifiersWithAndWithoutParametersEncodeBackTheSame() throws Exception {
        // sha256WithRSAEncryption with NULL parameters, as the JDK writes it in a certificate
        byte[] withNull = {0x30, 0x0D, 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x01, 0x0B, 0x05, 0x00};
        Header header = new Header();
        header.decode(withNull);
        assertEquals("1.2.840.113549.1.1.11", header.primaryDecoder.oidText);
        assertEquals(5, header.activeDecoder.tag);
        assertArrayEquals(withNull, header.encode());

        // an Ed25519 public key's algorithm has no parameters
        byte[] spki = KeyPairGenerator.getInstance("Ed25519").generateKeyPair().getPublic().getEncoded();
        DerObject outer = new DerObject();
        outer.tag = 48;
        outer.decode(spki);
        Header bare = new Header();
        bare.parse(outer.value, 0);
        assertEquals("1.3.101.112", bare.primaryDecoder.oidText);
        assertEquals(false, bare.activeDecoder.validate);
        assertArrayEquals(java.util.Arrays.copyOf(outer.value, 7), bare.encode());

        EntryInfo entry = new EntryInfo(header, new byte[] {1}, new byte[0], new byte[0]);
        assertEquals(new EntryInfo(header, new byte[] {1}, new byte[0], new byte[0]), entry);
        assertEquals(false, new EntryInfo(bare, new byte[] {1}, new byte[0], new byte[0]).equals(entry));
    }

    @Test
    public void generalNameOfTextTypesReadsItsTextAndWritesItBack() {
        byte[] dnsName = {(byte) 0x82, 0x0B, 'p', 'o', 'r', 't', 'a', 'l', '.', 't', 'e', 's', 't'};
        TlvValue name = new TlvValue();
        name.decode(dnsName);
        assertEquals(2, name.type);
        assertEquals("portal.test", name.text);
        assertArrayEquals(dnsName, name.encode());

        byte[] uri = {(byte) 0x86, 0x05, 'h', 't', 't', 'p', ':'};
        TlvValue link = new TlvValue();
        link.decode(uri);
        assertEquals("http:", link.text);
        assertArrayEquals(uri, link.encode());
    }
}
