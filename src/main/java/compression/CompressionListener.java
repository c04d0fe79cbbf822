package compression;

import java.io.File;

/**
 * Progress of ImageCompressor.compress: onStart first, then onSuccess with the output file or
 * onError when the image could not be read or written.
 */
public interface CompressionListener {
    void onStart();

    void onSuccess(File file);

    void onError();
}
