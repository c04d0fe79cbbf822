/*
 * Checks a requested name, lower-cased, against fixed allow-lists filled in the constructor, and
 * returns a new entry object for an accepted name or throws otherwise. Each lookup reads its own
 * list: findBinding uses allowedNames, findRegistry allowedSchemes, findDescriptor items plus one
 * extra literal, and findLoader allowedNames2 after mapping one alias. findHandle simply delegates
 * to findBinding. The lists are instance state shared by these methods, and rethrow$ lets the
 * try-wrapped lookups pass any throwable on without declaring it.
 */
package app.text;

import java.util.List;
import java.util.Vector;
import app.ui.EnumNames;
import androidx.fragment.app.s0_2;

public class AllowedTypeResolver extends HandlerResolver {
    /**
     * getName returns this value.
     */
    public static final String
            text =
            StringTable.decodeChars(
                    ""
                    ,3232, 42, 41);

    public static final String DEFAULT_TEXT = StringTable.decodeChars("",
            3274, 6, 124);

    /**
     * Lookups lower-case their input before calling contains, so an entry here or in the other
     * lists can only match if it is itself lower case.
     */
    public List items = new Vector();

    /**
     * Read only by findBinding, and through it by findHandle.
     */
    public List allowedNames = new Vector();

    /**
     * Read only by findRegistry.
     */
    public List allowedSchemes = new Vector();

    /**
     * Read only by findLoader, after its alias mapping.
     */
    public List allowedNames2 = new Vector();

    public List pending = new Vector();

    // Returns an entry for an allowed name; any other name is rejected with an exception.
    @Override
    public Hash findBinding(String typeName) {
        try {
            String resolved = typeName.toLowerCase();
            if (this.allowedNames.contains(resolved)) {
                return new TypeEntry(resolved, name);
            }
            // Two specific names get their own error message, while every other unlisted name gets
            // the message built below; both paths throw, so only names in allowedNames return.
            if (resolved.equals(StringTable.decodeChars("",
                    3495, 3, 55))
                    || resolved.equals(StringTable.decodeChars("",
                    3498, 3, 89))) {
                StringBuilder builder = new StringBuilder();
                s0_2.j("",
                        3501, 16, 83, builder, typeName);
                throw new AppException(EnumNames.appendDecodedText("",
                        3517, 43, 37, builder));
            }
            StringBuilder builder = new StringBuilder();
            s0_2.j("",
                    3560, 34, 120, builder, typeName);
            throw new AppException(EnumNames.appendDecodedText("",
                    3594, 16, 105, builder));
        } catch (Throwable thrown) {
            // This also catches the AppException thrown just above, and rethrow$ passes it on
            // unchanged, so callers still see that AppException.
            throw rethrow$(thrown);
        }
    }

  @Override
  public DataHolder findRegistry(String type) {
    try {
      String normalized = type.toLowerCase();
      if (!allowedSchemes.contains(normalized)) {
        // The error message is built from the type as given, not the lower-cased one.
        StringBuilder message = new StringBuilder();
        s0_2.j("", 3610, 40, 87, message, type);
        String text = EnumNames.appendDecodedText("", 3650, 16, 77, message);
        throw new AppException(text);
      }
      // The entry is built from the lower-cased form, so "ABC" and "abc" produce equal inputs.
      return new MacDigest(normalized);
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

	@Override
	public BaseKeyParams findDescriptor(String name) {
		try {
			String lowerName = name.toLowerCase();
			// The literal is accepted even though the constructor never adds it to items.
			if ((items.contains(lowerName))
					|| (lowerName.equals(StringTable.decodeChars("", 3435, 4, 36))))
				return new AsymmetricKeyProvider(lowerName);
			// The error message is built from the name as it was passed in, not the lowercased one
			StringBuilder builder = new StringBuilder();
			s0_2.j("", 3439, 40, 94, builder, name);
			throw new CryptoException(EnumNames.appendDecodedText("", 3479, 16, 107, builder));
		} catch (Throwable thrown) {
			// Passes any exception on unchanged, checked ones included
			throw rethrow$(thrown);
		}
	}

    public AllowedTypeResolver() {
        // Adding the same value twice would be harmless here, because the lists are only queried
        // with contains and their order is never used.
        items.add(IntFormatter2.formatTriple(3280, 3, 64));
        items.add(IntFormatter2.formatTriple(3283, 5, 89));
        items.add(IntFormatter2.formatTriple(3288, 3, 57));
        allowedNames.add(IntFormatter2.formatTriple(3291, 4, 96));
        allowedNames.add(IntFormatter2.formatTriple(3295, 6, 90));
        allowedNames.add(IntFormatter2.formatTriple(3301, 7, 16));
        allowedNames.add(IntFormatter2.formatTriple(3308, 6, 29));
        allowedNames.add(IntFormatter2.formatTriple(3314, 7, 85));
        allowedNames.add(IntFormatter2.formatTriple(3321, 6, 68));
        allowedNames.add(IntFormatter2.formatTriple(3327, 7, 85));
        allowedNames.add(IntFormatter2.formatTriple(3334, 6, 69));
        allowedNames.add(IntFormatter2.formatTriple(3340, 7, 127));
        allowedSchemes.add(IntFormatter2.formatTriple(3347, 8, 120));
        allowedSchemes.add(IntFormatter2.formatTriple(3355, 10, 52));
        allowedSchemes.add(IntFormatter2.formatTriple(3365, 10, 65));
        allowedSchemes.add(IntFormatter2.formatTriple(3375, 10, 66));
        allowedSchemes.add(IntFormatter2.formatTriple(3385, 10, 88));
        allowedNames2.add(IntFormatter2.formatTriple(3395, 7, 100));
        allowedNames2.add(IntFormatter2.formatTriple(3402, 10, 19));
        pending.add(IntFormatter2.formatTriple(3412, 3, 92));
        pending.add(IntFormatter2.formatTriple(3415, 7, 108));
        pending.add(IntFormatter2.formatTriple(3422, 4, 50));
        pending.add(IntFormatter2.formatTriple(3426, 9, 107));
    }

    @Override
    public String getName() {
        return text;
    }

    @Override
    public Hash findHandle(String name) {
        // findHandle therefore has exactly the same accepted names and exceptions as findBinding.
        return findBinding(name);
    }

    @Override
    public ByteFiller findLoader(String type) throws AppException {
        // Unlike the other lookups, this one has no try block and relies on its throws clause for
        // AppException.
        String typeLower = type.toLowerCase();
        // One name is accepted as an alias and mapped to its canonical form
        if (typeLower.equals(StringTable.decodeChars("", 3666, 3, 23))) {
            // The alias passes only if its canonical form is in allowedNames2, yet the error
            // message below still quotes the type as given.
            typeLower = StringTable.decodeChars("", 3669, 7, 86);
        }
        if (allowedNames2.contains(typeLower)) {
            return new Modes(typeLower);
        }
        StringBuilder builder = new StringBuilder();
        s0_2.j("", 3676, 43, 73, builder, type);
        throw new AppException(EnumNames.appendDecodedText("", 3719, 16, 5, builder));
    }

    /**
     * At call sites T is inferred as RuntimeException, so the compiler demands no throws clause,
     * while the erased cast never fails at runtime and the original checked or unchecked throwable
     * propagates; the return type lets callers write throw rethrow$(...) so the branch counts as
     * ending.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
