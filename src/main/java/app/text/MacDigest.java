/*
 * Wraps a javax.crypto Mac for the algorithm named at construction. setData builds the key, the
 * first update initialises the Mac with it, and finish returns the tag and clears the flag, so the
 * next update initialises it again. reset replaces the Mac with a fresh instance from a named
 * provider. count holds the output size in bits, taken from the algorithm name's suffix.
 */
package app.text;

import java.security.Key;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MacDigest extends DataHolder {
  public String algorithm;
  public Key key;
  public boolean initialized;
  public Mac mac;

  public MacDigest(String algo) {
    key = null;
    mac = null;
    algorithm = algo;
    initialized = false;
    count = getOutputBits(algo);
    reset();
  }

  public static int getOutputBits(String algo) {
    int result;
    // An empty name, or a suffix that matches none of the checks, gives -1. Suffixes are tried in
    // order, so the first match wins.
    if (AliasUtil.isEmpty(algo)) {
      result = -1;
    } else {
      if (algo.endsWith(StringTable.decodeChars("", 44, 4, 37))) {
        result = 160;
      } else {
        if (algo.endsWith(StringTable.decodeChars("", 48, 6, 103))) {
          result = 256;
        } else {
          if (algo.endsWith(StringTable.decodeChars("", 54, 6, 67))) {
            result = 224;
          } else {
            if (algo.endsWith(StringTable.decodeChars("", 60, 6, 46))) {
              result = 384;
            } else {
              if (algo.endsWith(StringTable.decodeChars("", 66, 6, 18))) {
                result = 512;
              } else {
                if (algo.endsWith(StringTable.decodeChars("", 72, 3, 100))) {
                  result = 128;
                } else result = -1;
              }
            }
          }
        }
      }
    }
    return result;
  }

  @Override
  public void update(byte[] data, int offset, int len) {
    // Because initialisation waits for the first update, setData must run before it. Any init
    // failure is rethrown as an unchecked CryptoException.
    if(!initialized) {
      initialized = true;
      try {
        mac.init(key);
      } catch (Exception ex) {
        throw sneakyThrow(new CryptoException(ex.getMessage()));
      }
    }

    mac.update(data, offset, len);
  }

  @Override
  public void setData(byte[] keyData) {
    // The key is fixed once the Mac is initialised; finish or reset clears the flag and allows a
    // new key.
    if (initialized) {
      throw sneakyThrow(new CryptoException(StringTable.decodeChars("", 0, 38, 21)));
    }
    key = new SecretKeySpec(keyData, algorithm);
  }

  @Override
  public byte[] finish() {
    initialized = false;
    // doFinal also resets the Mac, and clearing the flag makes the next update initialise it again
    // with the current key.
    return mac.doFinal();
  }

  @Override
  public void reset() {
    try {
      mac = Mac.getInstance(algorithm, StringTable.decodeChars("", 38, 6, 105));
    } catch (Exception ex) {
      throw sneakyThrow(new CryptoException(ex.getMessage()));
    }

    initialized = false;
  }

  // Rethrows a possibly checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
