package nts;

import app.text.KeyHolder;

import java.util.Vector;

/** A request's key material, written from its caller (StringTable.buildRequest). */
public class RequestBuilder {
    public final KeyHolders keyHolders = new KeyHolders();

    public static class KeyHolders extends Vector<KeyHolder> {
        /** Adds the key data; with {@code unique} a holder already held isn't added twice. */
        public void add(KeyHolder holder, boolean unique) {
            if (!unique || !contains(holder)) {
                addElement(holder);
            }
        }
    }
}
