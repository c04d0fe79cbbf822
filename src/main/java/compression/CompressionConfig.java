package compression;

/**
 * Settings of one ImageCompressor run.
 */
public final class CompressionConfig {
    /** Target size of the output file in KB; 0 means no limit (one pass at the start quality). */
    public int maxSize;
    /** Compression mode as the callers set it (4 = compress to maxSize); kept for them to read. */
    public int mode;
}
