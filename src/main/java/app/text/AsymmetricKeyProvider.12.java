package app.text;

import java.security.PrivateKey;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class AsymmetricKeyProvider extends BaseKeyParams {
    public String algorithm;
    public PrivateKey privateKey;
    public Cipher cipher;

    public byte[] unwrapKey(byte[] wrappedKey, boolean isOAEP, byte[] pSourceOAEP, Object oaepDigestName, String mgf1DigestName) throws CryptoException{
        if (!algorithm.equals(StringTable.decodeChars("",828,3,126))){
            throw new CryptoException(StringTable.decodeChars("",831,25,62));
        }
        if (isOAEP){
            try{
                String cipherName=StringTable.decodeChars("",856,17,29)+ mgf1DigestName+StringTable.decodeChars("",873,14,30);
                // reuse the cached cipher only when it was created for the same transformation
                if (cipher==null || !cipherName.equals(cipher.getAlgorithm())){
                    cipher=Cipher.getInstance(cipherName,StringTable.decodeChars("",887,6,36));
                }
                if (oaepDigestName==null){
                    cipher.init(Cipher.UNWRAP_MODE,privateKey);
                }else{
                    cipher.init(Cipher.UNWRAP_MODE,privateKey,
                            new OAEPParameterSpec(canonicalAlgorithmName(oaepDigestName.toString()),
                                    StringTable.decodeChars("",893,4,94),
                                    new MGF1ParameterSpec(canonicalAlgorithmName(mgf1DigestName)),
                                    new PSource.PSpecified(pSourceOAEP)));
                }
                return cipher.unwrap(wrappedKey,StringTable.decodeChars("",897,3,69),Cipher.SECRET_KEY).getEncoded();
            }catch (Exception e){
                throw new CryptoException(e.getMessage());
            }
        }else{
            try {
                if (cipher==null){
                    cipher = Cipher.getInstance(StringTable.decodeChars("",900,21,64), StringTable.decodeChars("",921,6,46));
                }
                cipher.init(Cipher.UNWRAP_MODE, privateKey);
                return cipher.unwrap(wrappedKey, StringTable.decodeChars("",927,3,8), Cipher.SECRET_KEY).getEncoded();
            }catch (Exception e){
                throw new CryptoException(e.getMessage());
            }
        }

    }
}
