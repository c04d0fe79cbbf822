package delegate;

import common.IntSource;
import common.LegacyIntSource;

/**
 * Stands in for the language runtime's platform-implementations base class: it picks the IntSource
 * that backs common.IntSource.ACTIVE. The base choice is the legacy source; subclasses such as
 * app.compat.CompatDelegateProvider choose by SDK level.
 */
public class DelegateProvider {
    public IntSource createDelegate() {
        return new LegacyIntSource();
    }
}
