package com.mivorio.dev614544.app687858;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * A memory cache of decoded thumbnails, keyed by asset path.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader() {
        // A quarter of the heap, counted in bytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 4)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null)
            instance = new ImageLoader();
        return instance;
    }

    /**
     * Returns the cached drawable, or null after starting the task to load it off the main thread.
     */
    public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null)
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
