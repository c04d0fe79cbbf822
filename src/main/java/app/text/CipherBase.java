/*
 * Abstract base that passes key bytes, data bytes, the iv and, for the raw variants, the tag to
 * the subclass newTransform overloads to build Cipher3 values. getValue encodes valueBytes on
 * first use, and setPosition accepts zero or a step inside one of the segments ranges.
 */
package app.text;

import lombok.SneakyThrows;

public abstract class CipherBase extends ConstrainedBase
{
	public int position;
	public byte[] tag = new byte[0];
	public byte[] iv = new byte[0];
	public IntTriple[] segments = null;

	// Decodes the class's strings ahead of use; the results are not kept.
	static
	{
		StringDecoder.decode("",
				0, 7, 25);
		StringDecoder.decode("",
				7, 17, 45);
		StringDecoder.decode("",
				24, 7, 38);
	}

	@Override
	public Cipher3 getValue()
	{
		if (valueBytes == null) encodeBytes();
		return newTransform(valueBytes, encodedBytes, iv);
	}

	@Override
	public Cipher3 createValue(byte[] k, byte[] data)
	{
		return newTransform(k, data, iv);
	}

	// A non-zero position must fall on one of the allowed segment steps.
	@SneakyThrows
	public void setPosition(int pos)
	{
		if (pos != 0)
		{
			boolean found = false;
			for (int i = 0; i < segments.length; i++)
			{
				IntTriple seg = segments[i];
				// Each triple is walked from width up to height inclusive, in steps of depth; for
				// example 8, 32, 8 admits 8, 16, 24 and 32.
				for (int j = seg.width; j <= seg.height; j += seg.depth)
				{
					if (j == pos)
					{
						found = true;
						break;
					}
				}
				if (found) break;
			}
			if (!found) throw new CryptoException(StringDecoder.decode("",
					31, 24, 63));
		}
		position = pos;
	}

	@Override
	public Cipher3 getRawValue()
	{
		// Uses valueBytes as it stands, without the lazy encodeBytes call that getValue makes.
		return newTransform(valueBytes, encodedBytes, iv, tag);
	}

	@Override
	public Cipher3 createRawValue(byte[] k, byte[] data)
	{
		return newTransform(k, data, iv, tag);
	}

	public abstract BlockCipher2 newTransform(byte[] key, byte[] data, byte[] iv);

	public abstract BlockCipher2 newTransform(byte[] key, byte[] data, byte[] iv, byte[] tag);

	@Override
	public void setEncodedBytes(byte[] data)
	{
		// The clone keeps later changes to the caller's array out of encodedBytes.
		encodedBytes = (byte[]) data.clone();
	}
}
