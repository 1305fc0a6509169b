package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes bundled images off the main thread and keeps them, up to an eighth of the heap, for the
 * next view that shows them. One per process.
 */
public class ImageCache {

    private static ImageCache instance;

    private final AssetManager assets;
    private final Resources resources;
    private final LruCache<String, BitmapDrawable> cache;
    /**
     * One thread decodes one asset at a time, in the order of the requests.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /**
     * Results go to the main thread, because views may be touched only there.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        assets = context.getAssets();
        resources = context.getResources();
        // The budget is in bytes. Example: a 256 MB heap allows 32 MB of bitmaps.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Bytes of decoded pixels, the same unit as the budget.
                return value.getBitmap().getByteCount();
            }
        };
    }

    /**
     * Synchronized so that two first callers cannot build two caches. The application context
     * keeps this process-wide object from holding an activity.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached image at once, else null; the asset is then decoded off the main thread,
     * cached, and handed to the request on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadRequest request) {
        // A miss for a path that is still being decoded queues a second decode. Both results are
        // cached and handed on.
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = assets.open(assetPath)) {
                    final BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
                    cache.put(assetPath, drawable);
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            request.onLoaded(drawable);
                        }
                    });
                } catch (IOException e) {
                    // A read failure is only logged. The request is never called, so the view
                    // keeps its tag and shows no image.
                    Log.w("ImageCache", "Cannot read " + assetPath, e);
                }
            }
        });
        return null;
    }
}
