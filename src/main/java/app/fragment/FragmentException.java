package app.fragment;

import androidx.fragment.app.Fragment;

import runtime.NullChecks;

/**
 * Unchecked, so it can be thrown from any fragment call. It always carries a non-null fragment.
 */
public abstract class FragmentException extends RuntimeException {
    public final Fragment fragment;

    public FragmentException(Fragment fragment, String message) {
        super(message);
        NullChecks.requireParam(fragment, "fragment");
        this.fragment = fragment;
    }
}
