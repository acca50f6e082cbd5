/*
 * Loads one asset into one ImageView in three steps. The constructor captures the resources and
 * the shared ImageCache on the calling thread, doInBackground decodes and caches on a pool thread,
 * and onPostExecute applies the result on the main thread. decode is static, and tests also call
 * it directly.
 */
package com.mivorio.dev648834.app807580;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread into the ImageCache, then shows it on the view if the
 * view's tag still names that asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String url;
    private final Resources resources;
    private final ImageCache imageCache;

    public ImageLoadTask(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
        resources = imageView.getResources();
        imageCache = ImageCache.getInstance(imageView.getContext());
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        Bitmap bitmap = decode(resources.getAssets(), url);
        // A missing asset or unreadable data ends here as null; nothing is cached and
        // onPostExecute leaves the view as it was.
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        // Cached before returning, so a later view of the same path hits the cache even if this
        // view has moved on and drops the result.
        imageCache.put(url, drawable);
        return drawable;
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // The tag check drops the result when the view was rebound to another path in the
        // meantime; clearing the tag marks the view as done, which GalleryIndexTest waits for.
        if (drawable != null && url.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }

    /** Decodes the asset, halving it until it fits within TextureLimits. */
    static Bitmap decode(AssetManager assets, String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // The first pass fills only outWidth and outHeight, with no pixels; the sample size
            // then doubles until both sides fit, e.g. 480 wide against a limit of 200 goes 480,
            // 240, 120, giving an inSampleSize of 4.
            options.inJustDecodeBounds = true;
            decodeStream(assets, url, options);
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > TextureLimits.maxBitmapWidth
                    || options.outHeight / options.inSampleSize > TextureLimits.maxBitmapHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return decodeStream(assets, url, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The asset is opened afresh for each pass because the bounds pass consumes its stream; the
     * finally block closes it even when decoding throws.
     */
    private static Bitmap decodeStream(AssetManager assets, String url, BitmapFactory.Options options) throws IOException {
        InputStream in = assets.open(url);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
