/*
 * Final FragmentStateException whose message states an attempt to get the target request code from
 * the given fragment; it passes kind 1.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class TargetRequestCodeException extends FragmentStateException {
    public TargetRequestCodeException(Fragment fragment) {
        super(fragment, Intrinsics.stringPlus("Attempting to get target request code from fragment ", fragment), 1);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }
}
