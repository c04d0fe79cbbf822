package components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

// Stand-in for firebase-components' com.google.firebase.components.OptionalProvider, whose
// delegate and handler fields ui.host.TaskRunnable sets; that class is package-private in the
// served firebase-components 17.0.0. delegate stays EMPTY until provided once.
public class DeferredValueProvider implements Provider {
    public Provider delegate = NullProviders.EMPTY;
    public Deferred.DeferredHandler handler;

    @Override
    public Object get() {
        return delegate.get();
    }
}
