/*
 * Adapts a Builder engine to the KeyExchange interface, passing parameter access, reset and
 * verification straight to it. init replaces the engine with a fresh Builder before initialising
 * it, so earlier key state is dropped. Both transform overloads reset the engine, check the given
 * key against its state and derive bytes from the engine output. One then post-processes those
 * bytes by a type code; the other hashes a counter, the derived bytes and the concatenated inputs
 * with a named hash binding.
 */
package app.text;

import nts.Registry;

public class CipherWrapper implements KeyExchange {

	public Builder engine;

	public CipherWrapper() {
		engine = new Builder();
	}

	@Override
	public KeyHolder getParams() {
		return engine.state;
	}

	@Override
	public void reset() {
		engine.state.reset();
	}

	@Override
	public void init(KeyHolder key) throws CryptoException {
		// A new Builder is built on each init so nothing from a previous key carries over.
		engine = new Builder();
		engine.init(key);
	}

	@Override
	public boolean verify(byte[] in, byte[] out) throws CryptoException {
		return engine.verify(in, out);
	}

	@Override
	public boolean verifyTagged(byte[] in, byte[] tag, boolean flag,
			byte[] extra) throws CryptoException {
		return engine.verifyTagged(in, tag, flag, extra);
	}

	@Override
	public byte[] transform(KeyHolder data, int type, byte[] prefix, byte[] keyBytes, byte[] extra)
			throws CryptoException {
		// Type 12 needs a non-empty prefix and exactly 64 key bytes; type 99 returns the derived
		// bytes unchanged; any other type goes to CipherSuite.transform.
		if (type == 12) {
			if (prefix == null || keyBytes == null || keyBytes.length == 0 || prefix.length == 0) {
				throw new CryptoException(StringTable.decodeChars("",353,33,125));
			}
			if (keyBytes.length != 64) {
				throw new CryptoException(StringTable.decodeChars("",386,30,109));
			}
			if (prefix.length <= 0) {
				throw new CryptoException(StringTable.decodeChars("",416,27,27));
			}
		}
		// Resetting first means verifyMatch and the derivation both run against fresh engine
		// state.
		engine.reset();
		engine.state.verifyMatch(data);
		byte[] derived = Builder.deriveBytes(engine.state.getOutput(), data, false);
		byte[] result;
		if (type == 12) {
			byte[] concat = keyBytes;
			// prepend the prefix to the key bytes
			if (prefix != null && prefix.length > 0) {
				byte[] buffer = new byte[keyBytes.length + prefix.length];
				System.arraycopy(prefix, 0, buffer, 0, prefix.length);
				System.arraycopy(keyBytes, 0, buffer, prefix.length, keyBytes.length);
				concat = buffer;
			}
			// With 64 key bytes and a 16-byte prefix, concat is 80 bytes, prefix first.
			result = MixedCipher.splitXorProcess(derived, concat, 48);
		} else if (type == 99) {
			result = derived;
		} else {
			result = CipherSuite.transform(type, prefix, derived, keyBytes, extra);
		}
		return result;
	}

	@Override
	public byte[] transform(KeyHolder key, String providerName, byte[] in, byte[] second, byte[] third,
			byte[] fourth, byte[] fifth) throws CryptoException {
		byte[] result2;
		if (providerName == null || providerName.length() == 0) {
			// A null or empty provider name falls back to a default name from the string table.
			providerName = StringTable.decodeChars("",214,6,33);
		}
		engine.reset();
		engine.state.verifyMatch(key);
		if (in == null || in.length <= 0) {
			throw new CryptoException(StringTable.decodeChars("",443,30,103));
		}
		if (second == null || second.length <= 0) {
			throw new CryptoException(StringTable.decodeChars("",473,29,104));
		}
		if (third == null || third.length <= 0) {
			throw new CryptoException(StringTable.decodeChars("",502,30,111));
		}
		byte[] derived = Builder.deriveBytes(engine.state.getOutput(), key, false);
		// Only in, second and third are checked above; fourth and fifth reach concatArrays
		// unchecked.
		byte[] material = KeyHolder.concatArrays(in, second, third, fourth, fifth);
		Registry holder = Registry.provider;
		Hash binding = Registry.provider.findBinding(providerName);
		// binding.count is in bits, so a 256-bit binding gives 32 output bytes.
		int outSize = binding.count / 8;
		int iterations = outSize / outSize;
		if (iterations < 1) {
			iterations = 1;
		}
		byte[] result = new byte[outSize];
		// each block is hash(counter || derived || material)
		for (int i = 1; i <= iterations; i++) {
			// The block counter is written as 4 bytes and starts at 1.
			byte[] header = Constants2.toBytes(i, 4);
			binding.reset();
			int len = header.length;
			binding.update(header, 0, len);
			System.arraycopy(header, 0, header, 0, len);
			int len2 = derived.length;
			binding.update(derived, 0, len2);
			System.arraycopy(derived, 0, derived, 0, len2);
			int len3 = material.length;
			binding.update(material, 0, len3);
			binding.result = binding.finish();
			System.arraycopy(material, 0, new byte[len3], 0, len3);
			// Block i is written at offset (i - 1) * outSize in result.
			System.arraycopy(binding.result, 0, result, (i - 1) * outSize, outSize);
		}
		result2 = result;
		return result2;
	}
}
