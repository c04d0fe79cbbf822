package app.text;

/** Where the header block codec reports what it logs; the codec's user hands one in. */
public interface LogBuffer {
    void logTranslated(int level, String message, String tag);
}
