package com.mivorio.dev614544.app686096;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Memory cache of the photos decoded from assets, shared by the photo viewer's pages and sized to
 * an eighth of the heap.
 */
public class ImageCache {
    private static ImageCache instance;

    private final AssetManager assets;
    /**
     * The budget is an eighth of the maximum heap in bytes; a 256 MB heap gives 32 MB.
     */
    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Entries are weighed in bytes to match the budget, so a 1000 x 1000 ARGB_8888 bitmap
            // counts as 4,000,000.
            return bitmap.getByteCount();
        }
    };

    private ImageCache(Context context) {
        // The application context is kept, so the singleton does not hold on to an activity.
        this.assets = context.getApplicationContext().getAssets();
    }

    /**
     * Synchronized, so two threads cannot make two caches; the first caller's context is the one
     * used.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /** Returns the decoded photo at the asset path, or null when it cannot be read. */
    public Bitmap getBitmap(String assetPath) {
        Bitmap bitmap = bitmaps.get(assetPath);
        if (bitmap == null) {
            try (InputStream stream = assets.open(assetPath)) {
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Failed decodes are not cached, so a bad path is tried again on each call.
            if (bitmap != null) {
                bitmaps.put(assetPath, bitmap);
            }
        }
        return bitmap;
    }
}
