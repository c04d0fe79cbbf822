/*
 * Holds one NameValuePair and clones it deeply by cloning that pair. It exposes the pair's buffers
 * as text labels.
 */
package app.text;

public class CloneableWrapper implements Cloneable {
    public NameValuePair inner;

    public CloneableWrapper() {
        this.inner = null;
        this.inner = new NameValuePair();
    }

    public CloneableWrapper(NameValuePair pair) {
        this.inner = pair;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return new CloneableWrapper((NameValuePair) this.inner.clone());
    }

    /**
     * The primary label reads the pair's second buffer, and the secondary label reads the first.
     */
    public String getPrimaryLabel() {
        return this.inner.second.buffer.toString();
    }

    public String getSecondaryLabel() {
        return this.inner.first.buffer.toString();
    }
}
