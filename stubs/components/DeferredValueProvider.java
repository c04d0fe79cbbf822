package components;

import inject.LazyValue;
import inject.ValueProvider;

// Stand-in for a library's deferred provider (copied library code names it): delegate stays
// EMPTY until provided once.
public class DeferredValueProvider implements ValueProvider {
    public ValueProvider delegate = NullProviders.EMPTY;
    public LazyValue.Handler handler;

    @Override
    public Object get() {
        return delegate.get();
    }
}
