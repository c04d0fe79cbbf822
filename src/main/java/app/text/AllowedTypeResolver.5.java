package app.text;

import androidx.fragment.app.s0_2;

import support.StringAssembler;

import java.util.List;
import java.util.Vector;

public class AllowedTypeResolver extends Registry {

	public List items = new Vector();

	@Override
	public BaseKeyParams findDescriptor(String name) {
		try {
			String lowerName = name.toLowerCase();
			if ((items.contains(lowerName))
					|| (lowerName.equals(StringTable.decodeChars("", 3435, 4, 36))))
				return new AsymmetricKeyProvider(lowerName);
			// The error message is built from the name as it was passed in, not the lowercased one
			StringBuilder builder = new StringBuilder();
			s0_2.j("", 3439, 40, 94, builder, name);
			throw new CryptoException(StringAssembler.finish("", 3479, 16, 107, builder));
		} catch (Throwable thrown) {
			// Passes any exception on unchanged, checked ones included
			throw rethrow$(thrown);
		}
	}

}
