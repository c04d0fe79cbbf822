/*
 * Abstract FragmentException that takes an extra kind argument. Subclasses pass 0 or 1, and both
 * branches run the same null check on fragment.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public abstract class FragmentStateException extends FragmentException {
    public FragmentStateException(Fragment fragment, String message, int kind) {
        super(fragment, message);
        if (kind != 1) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
        } else {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
        }
    }
}
