/*
 * Loads one asset image on a worker thread and caches it in the shared ImageLoader. It then sets
 * the image on the ImageView on the main thread, but only while the view's tag still names that
 * path. ImageLoader.loadDrawable starts it on a cache miss.
 */
package com.mivorio.dev614544.app687858;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset into the ImageLoader's cache, then shows it on the view if the view still
 * waits for that asset (its tag equals the path).
 */
public class ImageLoadTask implements Runnable {
    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    public void run() {
        Context context = imageView.getContext();
        Bitmap bitmap;
        // On an IOException nothing is cached, and the view keeps what it shows.
        try {
            InputStream in = context.getAssets().open(assetPath);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // decodeStream yields null for data it cannot decode, and that case is left uncached too.
        if (bitmap == null)
            return;
        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // Cached before the post, so later requests for this path hit the cache even if this view
        // has moved on.
        ImageLoader.getInstance(context).put(assetPath, drawable);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (assetPath.equals(imageView.getTag())) {
                    imageView.setImageDrawable(drawable);
                    // A null tag marks the view as no longer waiting.
                    imageView.setTag(null);
                }
            }
        });
    }
}
