/*
 * Keeps decoded asset drawables in a memory-bounded LRU map that every screen shares. A caller
 * passes getDrawable a ready ImageLoadTask, which runs only on a miss and stores its result back
 * through put. getInstance rebuilds the singleton, with an empty map, when a different application
 * context asks.
 */
package com.mivorio.dev648834.app807580;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/** The app's one cache of decoded pictures, keyed by asset path. */
public final class ImageCache {
    private static ImageCache instance;

    private final Context appContext;
    /**
     * The budget is an eighth of the VM's maximum heap, and sizeOf charges each bitmap's byte
     * count against it, so eviction follows memory: with a 256 MB heap, about 32 MB of bitmaps
     * stay before the least recently used are dropped.
     */
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String url, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized ImageCache getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context starts a new, empty cache, and the old instance and its
        // drawables are no longer reachable from here.
        if (instance == null || instance.appContext != appContext) {
            instance = new ImageCache(appContext);
        }
        return instance;
    }

    /** Returns the drawable held for the url, or null after starting the task that loads it. */
    public BitmapDrawable getDrawable(String url, ImageLoadTask task) {
        // On a miss the caller's task is started here, so callers build the task before knowing
        // whether it is needed; on a hit the task is never executed.
        BitmapDrawable drawable = drawables.get(url);
        if (drawable == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String url, BitmapDrawable drawable) {
        drawables.put(url, drawable);
    }
}
