/*
 * Shared line mapper, reached through INSTANCE, that rejects a null line and otherwise returns it
 * unchanged.
 */
package text.strings;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IdentityLineMapper extends Lambda implements Function1 {
    public static final IdentityLineMapper INSTANCE = new IdentityLineMapper();

    public IdentityLineMapper() {
        super(1);
    }

    @Override
    public final Object invoke(Object str) {
        // The cast fails at once if the argument is not a String.
        String line = (String) str;
        Intrinsics.checkNotNullParameter(line, "line");
        return line;
    }
}
