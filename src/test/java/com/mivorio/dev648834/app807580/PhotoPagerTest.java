/*
 * Robolectric tests for the photo pager that the gallery index opens when a cell is tapped.
 * openPager goes through the real tap rather than building the pager directly, so the pager
 * receives the same intent a user's tap would produce. The page and captionVisibility helpers
 * reach a page's view through the adapter's fragment list, so they can only inspect pages whose
 * fragments are currently held. The tests therefore read only the current page and its immediate
 * neighbours.
 */
package com.mivorio.dev648834.app807580;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {

    /**
     * The pager is built from the very intent the index started, so any extras the click adds
     * reach it unchanged. The looper is idled afterwards so that posted work runs and the pages
     * exist before the caller reads them.
     */
    static ActivityController<Gallery154569_Content> openPager(int position) {
        Gallery154569 index = GalleryIndexTest.startIndex();
        GalleryIndexTest.cell(index, position).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        ActivityController<Gallery154569_Content> controller =
                Robolectric.buildActivity(Gallery154569_Content.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static View page(Gallery154569_Content activity, int position) {
        // The list element is unwrapped with get() to obtain the fragment, and the fragment's view
        // is then the page itself.
        Fragment fragment = activity.pagerAdapter.fragments.get(position).get();
        return fragment.getView();
    }

    static int captionVisibility(Gallery154569_Content activity, int position) {
        return page(activity, position).findViewById(R.id.caption_panel).getVisibility();
    }

    @Test
    public void theTappedPhotoShowsWithTitleCaptionAndPageMargin() throws Exception {
        Gallery154569_Content activity = openPager(2).get();
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(16, activity.pager.getPageMargin());
        View page = page(activity, 2);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A blue placeholder picture.", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        final ImageView photo = page.findViewById(R.id.photo);
        // The drawable arrives after the page is built, so the test waits for it before checking
        // the 480-pixel width.
        GalleryIndexTest.await(() -> photo.getDrawable() != null);
        assertEquals(480, photo.getDrawable().getIntrinsicWidth());

        // Scrolling right moves one page, from 2 to 3. Idling then lets the new page's fragment
        // attach before its title is read.
        activity.pager.arrowScroll(View.FOCUS_RIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.pager.getCurrentItem());
        assertEquals("Yellow", ((TextView) page(activity, 3).findViewById(R.id.photo_title)).getText().toString());
    }

    @Test
    public void theCaptionsItemTogglesEveryLivePageAndSurvivesRecreation() {
        ActivityController<Gallery154569_Content> controller = openPager(2);
        Gallery154569_Content activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.captions);
        // Positions 1 to 3 are the tapped page and one page either side. This loop checks that the
        // toggle reaches every live page, not only the shown one.
        for (int position = 1; position <= 3; position++) {
            assertEquals(View.GONE, captionVisibility(activity, position));
        }
        // A non-null animation shows that the panel is hidden with an animation rather than
        // switched off at once.
        assertNotNull(page(activity, 2).findViewById(R.id.caption_panel).getAnimation());

        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(activity, 1));
        assertEquals(View.VISIBLE, captionVisibility(activity, 2));

        // A third click hides the captions again, so the saved state below should hold false.
        shadowOf(activity).clickMenuItem(R.id.captions);
        Bundle saved = new Bundle();
        activity.onSaveInstanceState(saved);
        // The default of true means a false result proves the key was written as false, not merely
        // left absent.
        assertEquals(false, saved.getBoolean("CaptionState", true));
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(activity, activity.pager.getCurrentItem()));
    }
}
