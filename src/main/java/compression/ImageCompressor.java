package compression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Re-encodes a picked image as JPEG so that the file fits config.maxSize KB: it lowers the JPEG
 * quality step by step and, when the lowest quality is still too large, scales the picture down.
 * The output goes to a new file in the app's cache folder; the source file is left alone.
 * compress runs on the calling thread and reports through the listener before it returns.
 */
public final class ImageCompressor {
    private static final int MAX_SIDE = 2560;
    private static final int START_QUALITY = 90;
    private static final int MIN_QUALITY = 10;

    public final CompressionConfig config = new CompressionConfig();
    private final Context context;
    private final File source;

    private ImageCompressor(Context context, File source) {
        this.context = context;
        this.source = source;
    }

    public static ImageCompressor create(Context context, File source) {
        return new ImageCompressor(context, source);
    }

    public void compress(CompressionListener listener) {
        listener.onStart();
        File out;
        try {
            out = compressToFile();
        } catch (IOException | RuntimeException e) {
            out = null;
        }
        if (out == null) {
            listener.onError();
        } else {
            listener.onSuccess(out);
        }
    }

    private File compressToFile() throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        long limit = config.maxSize > 0 ? config.maxSize * 1024L : Long.MAX_VALUE;
        byte[] data = encode(bitmap, START_QUALITY);
        int quality = START_QUALITY;
        while (data.length > limit) {
            if (quality > MIN_QUALITY) {
                quality -= 10;
            } else {
                int width = bitmap.getWidth() * 3 / 4;
                int height = bitmap.getHeight() * 3 / 4;
                if (width < 1 || height < 1) {
                    break;
                }
                Bitmap smaller = Bitmap.createScaledBitmap(bitmap, width, height, true);
                if (smaller != bitmap) {
                    bitmap.recycle();
                }
                bitmap = smaller;
            }
            data = encode(bitmap, quality);
        }
        bitmap.recycle();
        File dir = context.getCacheDir();
        File out = new File(dir, "compressed_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(data);
        }
        return out;
    }

    private static byte[] encode(Bitmap bitmap, int quality) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
        return buffer.toByteArray();
    }
}
