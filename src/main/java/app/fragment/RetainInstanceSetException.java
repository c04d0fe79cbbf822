/*
 * Final FragmentStateException whose message states an attempt to set retain instance for the
 * given fragment; it passes kind 0.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class RetainInstanceSetException extends FragmentStateException {
    public RetainInstanceSetException(Fragment fragment) {
        super(fragment, Intrinsics.stringPlus("Attempting to set retain instance for fragment ", fragment), 0);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }
}
