package app.checkout;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.Map;

/*
In-memory bitmap cache, sized to an eighth of the maximum heap.
*/
public final class BitmapCache extends LruCache {

    public static BitmapCache instance;
    /**
     * Measured in kilobytes. For example, a 256 MB heap gives 262144 KB / 8 = 32768 KB.
     */
    public static final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;

    public Map<String, Bitmap> bitmaps;

    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache(cacheSize);
        }
        return instance;
    }

    @Override
    public final int sizeOf(Object key, Object value) {
        // Sizes are in kilobytes to match the cacheSize units.
        return ((Bitmap) value).getByteCount() / 1024;
    }

    /**
     * An existing entry, whether in bitmaps or in the LRU, is never replaced.
     */
    public void putBitmapIfAbsent(String url, Bitmap bitmap) {
        Bitmap cachedBitmap = getBitmap(url);
        if (cachedBitmap == null) {
            put(url, bitmap);
        }
    }

    /**
     * Searches the cache for the bitmap related to the provided url.
     *
     * @param url the key of the bitmap
     * @return the bitmap if found, or {@code null} otherwise
     */
    public Bitmap getBitmap(String url) {
        // When the bitmaps map is set, it is checked before the LRU cache.
        Bitmap bitmap = bitmaps != null ? bitmaps.get(url) : null;
        return bitmap == null ? (Bitmap) get(url) : bitmap;
    }
}
