/*
 * Final FragmentStateException whose message states an attempt to get retain instance for the
 * given fragment; it passes kind 0.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class RetainInstanceGetException extends FragmentStateException {
    public RetainInstanceGetException(Fragment fragment) {
        super(fragment, Intrinsics.stringPlus("Attempting to get retain instance for fragment ", fragment), 0);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }
}
