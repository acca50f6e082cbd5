/*
 * Covers the index screen and the image pipeline behind it. The static helpers are shared with the
 * other test classes: startIndex builds the screen and drains the main looper, await polls for
 * background work, and cell and thumbnail reach a grid position's views. TextureLimits is global,
 * so resetLimits restores both values after every test; otherwise a limit set in one test would
 * shrink the decodes of the next.
 */
package com.mivorio.dev648834.app807580;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {

    static Gallery154569 startIndex() {
        Gallery154569 activity = Robolectric.buildActivity(Gallery154569.class).setup().get();
        // Idling runs whatever setup posted to the main thread, so callers see the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idle plus a 10 ms sleep, about five seconds; the sleep gives pool
        // threads time and the idle delivers their onPostExecute, and the assert fails if time
        // runs out.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static View cell(Gallery154569 activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
        // the visible positions 0 to 3 are used here.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static ImageView thumbnail(Gallery154569 activity, int position) {
        return cell(activity, position).findViewById(R.id.thumbnail);
    }

    @After
    public void resetLimits() {
        TextureLimits.maxBitmapWidth = 2048;
        TextureLimits.maxBitmapHeight = 2048;
    }

    @Test
    public void launcherOpensTheIndexWithTitleGridAndBannerArea() {
        Gallery154569 activity = startIndex();
        assertFalse(activity.isFinishing());
        assertEquals("Gallery", activity.getSupportActionBar().getTitle());
        assertEquals(0, activity.sourceId);

        RecyclerView grid = activity.findViewById(R.id.recycler);
        assertEquals(4, grid.getChildCount());
        // The 320 x 470 px display: a third of 320 is 106, 320 / 106 rounds up to 4 columns of 80 px.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(80, thumbnail(activity, 0).getLayoutParams().width);
        Rect offsets = new Rect();
        grid.getItemDecorationAt(0).getItemOffsets(offsets, grid.getChildAt(0), grid, new RecyclerView.State());
        // Two pixels on each side puts neighbouring cells 4 px apart.
        assertEquals(new Rect(2, 2, 2, 2), offsets);

        assertNotNull(activity.findViewById(R.id.contentAdLayout));
    }

    @Test
    public void onlyTheFreeGateOpens() {
        MivorioActivity.AppHelper gate = new MivorioActivity.AppHelper();
        assertTrue(gate.isFeatureEnabled(RuntimeEnvironment.getApplication(), "none"));
        // Any key other than the exact string "none" is refused.
        assertFalse(gate.isFeatureEnabled(RuntimeEnvironment.getApplication(), "premium"));
    }

    @Test
    public void thumbnailsLoadFromTheAssetsThenFromTheCache() throws Exception {
        final Gallery154569 activity = startIndex();
        for (int i = 0; i < 4; i++) {
            final ImageView cell = thumbnail(activity, i);
            // Both checks are needed: a cache hit sets the drawable and clears the tag at once,
            // while a miss keeps the tag until the task applies the image.
            await(() -> cell.getDrawable() != null && cell.getTag() == null);
            assertEquals(96, cell.getDrawable().getIntrinsicWidth());
        }

        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Rebinding position 1 after its image is cached must take the hit path, with the drawable
        // set and the tag cleared during layout and no await.
        grid.getAdapter().notifyItemChanged(1);
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 470);
        ImageView rebound = thumbnail(activity, 1);
        assertNotNull(rebound.getDrawable());
        assertNull(rebound.getTag());
    }

    @Test
    public void decodingStaysWithinTheTextureLimits() {
        String path = "Gallery154569/gallery_807580_648834_154569/red.jpg";
        Bitmap full = ImageLoadTask.decode(RuntimeEnvironment.getApplication().getAssets(), path);
        // Full size first: 480 wide fits the 2048 default, so the sample size stays 1.
        assertEquals(480, full.getWidth());

        TextureLimits.maxBitmapWidth = 200;
        // Against a 200 px width limit, 480 needs a sample size of 4 because 240 is still too
        // wide, giving 120 wide; the 80 height means the source is 320 high.
        Bitmap halved = ImageLoadTask.decode(RuntimeEnvironment.getApplication().getAssets(), path);
        assertEquals(120, halved.getWidth());
        assertEquals(80, halved.getHeight());
    }

    @Test
    public void aHardwareDrawRecordsTheTextureLimits() {
        MaxTextureSizeLinearLayout layout = (MaxTextureSizeLinearLayout) Robolectric
                .buildActivity(Gallery154569_Content.class).setup().get().findViewById(R.id.pager).getParent();
        // Per TextureLimits, only a hardware-accelerated draw records the sizes, so this canvas
        // reports acceleration and different width and height maxima, letting the asserts tell
        // them apart.
        layout.onDraw(new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 4096;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 8192;
            }
        });
        assertEquals(4096, TextureLimits.maxBitmapWidth);
        assertEquals(8192, TextureLimits.maxBitmapHeight);
    }

    @Test
    public void tappingAThumbnailOpensThePagerAtItsPosition() {
        Gallery154569 activity = startIndex();
        cell(activity, 2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery154569_Content.class.getName(), started.getComponent().getClassName());
        // The pager receives the tapped position in index_position; the default of -1 would show
        // the extra was missing.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }
}
