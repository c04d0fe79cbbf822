package app.text;

/** Options a gzip writer is created with; the writer reads none of them. */
public class DeflateSettings {
}
