package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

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

        // a list holds only its own element type
        list.children.add(new DerObject());
        try {
            list.encode();
            fail();
        } catch (BerException e) {
            assertEquals(222, e.code);
        }
        // a SEQUENCE is not a SET
        try {
            new SequenceType().decode(sequenceOf);
            fail();
        } catch (BerException e) {
            assertEquals(222, e.code);
        }
    }
}
