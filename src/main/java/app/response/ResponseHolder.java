package app.response;

/**
 * Holds a parsed server response.
 */
public class ResponseHolder {
    private final Object result;

    public ResponseHolder(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }
}
