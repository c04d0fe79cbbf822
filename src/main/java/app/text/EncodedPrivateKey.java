/*
 * Wraps raw private-key bytes, plus optional public-key bytes, as a Java PrivateKey and builds its
 * DER encoding on each getEncoded call. The encoding is an outer SEQUENCE holding a version
 * INTEGER, an algorithm SEQUENCE whose OID depends on params.rounds, the private bytes, and, when
 * present, the public bytes under tag 129.
 */
package app.text;

import java.security.PrivateKey;
import nts.BitWriter;
import nts.CertRecord;

public class EncodedPrivateKey
  implements PrivateKey
{
  public RoundsParameterSpec params;
  public byte[] privateBytes;
  public byte[] publicBytes;
  
  public EncodedPrivateKey(byte[] key, byte[] pubKey, String algorithmName, RoundsParameterSpec spec)
  {
    this.params = spec;
    this.privateBytes = key;
    this.publicBytes = pubKey;
  }
  
  @Override
public String getAlgorithm()
  {
    return CertRecord.ATTR_D;
  }
  
  @Override
public String getFormat()
  {
    return "";
  }
  
  @Override
public byte[] getEncoded()
  {
    String oid;
    // A rounds value of 3 or 4 selects one of two OID constants; any other value falls to the
    // default.
    switch (this.params.rounds)
    {
    case 3: 
      oid = EncodedConstants.encodedConstant22;
      break;
    case 4: 
      oid = EncodedConstants.encodedConstant23;
      break;
    default: 
      oid = "";
    }
    byte[] bigKey = this.privateBytes;
    byte[] pubKey = this.publicBytes;
    BitWriter out = new BitWriter();
    
    // the version field is 1 only when a public key is appended
    boolean pubKeyIncluded = (pubKey != null) && (pubKey.length > 0);
    
    BitWriter priv = new BitWriter();
    // This outer SEQUENCE stays open until the final endConstructed, so the optional public key
    // written under tag 129 lands inside it.
    priv.startIndefinite(48);
     priv.writeInteger(pubKeyIncluded ? 1 : 0, 2);
    priv.startIndefinite(48);
     priv.writeOid(oid);
    priv.endConstructed(false);
    // The private bytes go into two nested layers, both with tag 4: a constructed element opened
    // here, and a tagged element written inside it.
    priv.startIndefinite(4);
     priv.writeTagged(bigKey, 4);
    priv.endConstructed(false);
    if (pubKeyIncluded) {
       priv.writeTagged(pubKey, 129);
    }
    priv.endConstructed(false);
    
    out.writeEncoded(priv.encode());
    
     return out.encode().data;
  }
}
