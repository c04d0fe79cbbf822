package app.text;

/** The stream pump's listener (BlockCipherMode2): bytes done with the percentage (-1 when the size is unknown), and errors. */
public interface ProgressListener2 {

    void onProgress(long bytesDone, int percent);

    void onError(int code, String message);
}
