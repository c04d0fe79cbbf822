package app.fragment;

import androidx.fragment.app.Fragment;

import runtime.NullChecks;

public final class TargetRequestCodeException extends FragmentStateException {
    public TargetRequestCodeException(Fragment fragment) {
        // Message and kind 1 are fixed here; callers pass only the fragment.
        super(fragment, NullChecks.concat("Attempting to get target request code from fragment ", fragment), 1);
        NullChecks.requireParam(fragment, "fragment");
    }
}
