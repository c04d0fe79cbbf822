package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.After;
import org.junit.Test;

/**
 * CipherEngine's key schedule (the TLS PRF) against the platform's HMACs (RFC 2246 / RFC 5246 section 5). The seed is
 * joined to the label here: cipherWithKey joins them with nts.ByteUtil, whose class initialiser reads hidden strings.
 */
public class KeyScheduleTest {

  @After
  public void restore() {
    Defaults.useAlternate = false;
  }

  static byte[] pHash(String mac, byte[] secret, byte[] seed, int length) throws Exception {
    Mac hmac = Mac.getInstance(mac);
    hmac.init(new SecretKeySpec(secret, mac));
    byte[] out = new byte[length];
    byte[] a = seed;
    for (int done = 0; done < length; ) {
      a = hmac.doFinal(a);
      hmac.update(a);
      byte[] block = hmac.doFinal(seed);
      int n = Math.min(block.length, length - done);
      System.arraycopy(block, 0, out, done, n);
      done += n;
    }
    return out;
  }

  static byte[] concat(byte[] a, byte[] b) {
    byte[] out = new byte[a.length + b.length];
    System.arraycopy(a, 0, out, 0, a.length);
    System.arraycopy(b, 0, out, a.length, b.length);
    return out;
  }

  @Test
  public void tls10KeyBlockIsTheMd5Sha1Prf() throws Exception {
    byte[] secret = new byte[47];
    for (int i = 0; i < secret.length; i++) secret[i] = (byte) (i * 7 + 3);
    byte[] label = "key expansion".getBytes(StandardCharsets.US_ASCII);
    byte[] seed = new byte[64];
    for (int i = 0; i < seed.length; i++) seed[i] = (byte) (255 - i);
    CipherEngine engine = new CipherEngine();
    engine.version = 0x0301;
    engine.clientBuffer.suite.protocolMode = 2;
    engine.updateMode();
    assertEquals(0, engine.mode);  // TLS 1.0 keeps the MD5/SHA-1 PRF whatever the suite says

    // S1 and S2 share the middle byte of an odd-length secret
    byte[] s1 = java.util.Arrays.copyOfRange(secret, 0, 24);
    byte[] s2 = java.util.Arrays.copyOfRange(secret, 23, 47);
    byte[] md5 = pHash("HmacMD5", s1, concat(label, seed), 104);
    byte[] sha1 = pHash("HmacSHA1", s2, concat(label, seed), 104);
    for (int i = 0; i < md5.length; i++) md5[i] ^= sha1[i];
    assertArrayEquals(md5, engine.cipher(secret, concat(label, seed), 104));
  }

  @Test
  public void tls12PrfTakesTheSuitesHash() throws Exception {
    byte[] secret = "master secret of the test".getBytes(StandardCharsets.US_ASCII);
    byte[] label = "client finished".getBytes(StandardCharsets.US_ASCII);
    byte[] seed = "handshake hash".getBytes(StandardCharsets.US_ASCII);
    CipherEngine engine = new CipherEngine();
    engine.version = 0x0303;
    engine.clientBuffer.suite.protocolMode = 2;
    engine.updateMode();
    assertEquals(2, engine.mode);
    // the platform-crypto switch: the PRF without the registry's MAC names
    Defaults.useAlternate = true;
    assertArrayEquals(pHash("HmacSHA384", secret, concat(label, seed), 12), engine.cipher(secret, concat(label, seed), 12));
    engine.mode = 1;
    assertArrayEquals(pHash("HmacSHA256", secret, concat(label, seed), 80), engine.cipher(secret, concat(label, seed), 80));
  }
}
