package app.text;

import app.ui.EnumNames;

import androidx.fragment.app.s0_2;

import java.util.List;
import java.util.Vector;

// Resolves type names against a list of allowed names.
public class AllowedTypeResolver extends Provider2 {

    public List allowedNames = new Vector();

    // Returns an entry for an allowed name; any other name is rejected with an exception.
    @Override
    public Hash findBinding(String typeName) {
        try {
            String resolved = typeName.toLowerCase();
            if (this.allowedNames.contains(resolved)) {
                return new TypeEntry(resolved, name);
            }
            if (resolved.equals(StringTable.decodeChars("",
                    3495, 3, 55))
                    || resolved.equals(StringTable.decodeChars("",
                    3498, 3, 89))) {
                StringBuilder builder = new StringBuilder();
                s0_2.j("",
                        3501, 16, 83, builder, typeName);
                throw new AppException(EnumNames.appendAndBuild("",
                        3517, 43, 37, builder));
            }
            StringBuilder builder = new StringBuilder();
            s0_2.j("",
                    3560, 34, 120, builder, typeName);
            throw new AppException(EnumNames.appendAndBuild("",
                    3594, 16, 105, builder));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
