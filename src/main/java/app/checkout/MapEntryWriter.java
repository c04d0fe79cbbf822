package app.checkout;

import java.util.Map;
import java.util.function.Consumer;

/**
 * kind 2: puts the bank account holder into a form-field map.
 */
public final class MapEntryWriter implements Consumer {
    public final Map map;
    public final int kind;

    public MapEntryWriter(Map map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        map.put("bankAccount.holder", value);
    }
}
