package app.text;
import java.security.Signature;
import java.security.SignatureException;

public class AsymmetricKeyProvider extends BaseKeyParams {
	public Signature signature;
	public String algorithm;
	public int blockSize;
	public int mode = 0;
	
	public byte[] sign() throws CryptoException
	{
		try
		{
			byte[] b = signature.sign();
			if (algorithm.equals(StringTable.decryptString("", 408, 5, 46)) && mode == 0)
				return KeyHolder.processBlock(b, blockSize);
			else
				return b;
		} catch (SignatureException e) {
			throw new CryptoException(e.getMessage());
		}
	}
	
}
