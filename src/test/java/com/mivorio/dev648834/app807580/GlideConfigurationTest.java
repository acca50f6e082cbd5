/*
 * Loads one asset through Glide into a 48 by 32 target and checks the bitmap config to show that
 * the app's Glide module was read. The load runs on background threads and delivers to the target
 * through the main looper, so await polls until the result lands.
 */
package com.mivorio.dev648834.app807580;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {
    @Test
    public void glideReadsTheModuleAndDecodesArgb8888() throws Exception {
        // A one-element array lets the anonymous target hand the result out.
        final Bitmap[] decoded = new Bitmap[1];
        Glide.with(RuntimeEnvironment.getApplication())
                .load(Uri.parse("file:///android_asset/Gallery154569/gallery_807580_648834_154569/red.jpg"))
                .asBitmap().into(new SimpleTarget<Bitmap>(48, 32) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        decoded[0] = resource;
                    }
                });
        GalleryIndexTest.await(() -> decoded[0] != null);
        // Glide 3 prefers RGB_565 by default, so ARGB_8888 for a JPEG points to the app's module
        // setting.
        assertEquals(Bitmap.Config.ARGB_8888, decoded[0].getConfig());
    }
}
