package com.ixvofen.FakeTextMessage.helpers;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide bitmap cache, sized to an eighth of the memory the app may use.
 */
public class ImagesCache {
    private static ImagesCache instance;
    private final LruCache<String, Bitmap> warehouse = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public static synchronized ImagesCache getInstance() {
        if (instance == null) instance = new ImagesCache();
        return instance;
    }

    public Bitmap getImageFromWarehouse(String key) {
        return warehouse.get(key);
    }

    /**
     * A null bitmap (an image that failed to load) is not stored.
     */
    public void addImageToWarehouse(String key, Bitmap bitmap) {
        if (bitmap != null) warehouse.put(key, bitmap);
    }
}
