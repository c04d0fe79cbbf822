/*
 * Cursor over a vector of string tokens. hasMore is false when there are no tokens or when the
 * index has reached the vector's size.
 */
package app.text;

import java.util.Vector;

public class TokenList {
    public int index = 0;
    public Vector<String> tokens = null;

    public boolean hasMore() {
        return this.tokens != null && this.index < this.tokens.size();
    }
}
