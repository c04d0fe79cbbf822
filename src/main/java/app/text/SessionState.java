/*
 * Keeps a session's numeric state beside an outbox KeyHolder, and builds a new KeyHolder that
 * takes the outbox's four fields.
 */
package app.text;

public class SessionState {

    public int    state;
    public KeyHolder outbox = new KeyHolder();

    // Returns a field-by-field copy of the outbox; only allowed in state 3.
    public KeyHolder copyState() {
        KeyHolder h;
        // Any other state throws before a holder is created, so callers never receive a partly
        // filled copy.
        if (this.state != 3) {
            throw new ProtocolException(
                null, 0x120, StringDecoder.decode("", 21622, 58, 97));
        }
        h = new KeyHolder();
        KeyHolder src = this.outbox;
        h.keyId       = src.keyId;
        h.cached      = src.cached;
        h.firstOutput = src.firstOutput;
        h.iv          = src.iv;
        return h;
    }
}
