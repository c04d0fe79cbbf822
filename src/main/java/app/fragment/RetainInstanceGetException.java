package app.fragment;

import androidx.fragment.app.Fragment;

import runtime.NullChecks;

public final class RetainInstanceGetException extends FragmentStateException {
    public RetainInstanceGetException(Fragment fragment) {
        // Message and kind 0 are fixed here; callers pass only the fragment.
        super(fragment, NullChecks.concat("Attempting to get retain instance for fragment ", fragment), 0);
        NullChecks.requireParam(fragment, "fragment");
    }
}
