/*
 * Drives the ad flow through screens built by Robolectric. AdService.give sets the ad text, which
 * banners show after "Ad: ", and a flag that the last test treats as failure; noAd resets both
 * after each test so no ad carries over. A shown interstitial is found as the latest dialog that
 * is still showing. The show helper packs, for each AdState code, whether the action ran at show
 * time or after closing, and whether the ad was on screen then.
 */
package com.mivorio.dev648834.app807580;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import adservice.AdService;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void noAd() {
        AdService.give(null, false);
    }

    private static LinearLayout banners(Activity activity) {
        return activity.findViewById(R.id.contentAdLayout);
    }

    private static Dialog shownAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns a dismissed dialog, so isShowing is what separates a shown
        // ad from a closed one.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void withNoAdTheBannersStayEmptyAndATapOpensThePagerAtOnce() {
        Gallery154569 index = GalleryIndexTest.startIndex();
        assertEquals(0, banners(index).getChildCount());
        assertEquals(0, banners(PhotoPagerTest.openPager(0).get()).getChildCount());
    }

    @Test
    public void anAdFillsBothBannerAreasAgainOnReload() {
        AdService.give("Test ad", false);
        MivorioActivity[] screens = {GalleryIndexTest.startIndex(),
                Robolectric.buildActivity(Gallery154569_Content.class).setup().get()};
        for (MivorioActivity screen : screens) {
            assertEquals("Ad: Test ad", ((TextView) banners(screen).getChildAt(0)).getText().toString());
            // One banner after reloadAds means the reload replaced its banner rather than adding a
            // second.
            screen.reloadAds();
            assertEquals(1, banners(screen).getChildCount());
        }
    }

    @Test
    public void aTapShowsTheInterstitialThenOpensThePagerWhenItIsClosed() {
        AdService.give("Test ad", false);
        Gallery154569 index = GalleryIndexTest.startIndex();
        GalleryIndexTest.cell(index, 1).performClick();
        // The start waits for the ad: nothing is started until the dialog is dismissed and idling
        // the looper has delivered the close callback.
        assertNull(shadowOf(index).getNextStartedActivity());

        shownAd().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Gallery154569_Content.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        // Closing leads to a fresh load, so the same helper reports an ad again, which the later
        // show calls in the last test depend on.
        assertTrue(AdLoader.interstitialFor(index).isLoaded());
    }

    /** Shows with the state; says whether the ad showed each time the action ran, at show() and after closing. */
    private static String show(InterstitialHelper helper, int state) {
        // Each run of the action records whether an ad dialog was on screen; e.g. "[] then
        // [false]" means nothing ran at show and one run came after closing.
        final List<Boolean> runs = new ArrayList<>();
        helper.state = state;
        helper.show(() -> runs.add(shownAd() != null));
        String atShow = runs.toString();
        if (shownAd() != null) {
            shownAd().dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return atShow + " then " + runs;
    }

    @Test
    public void showRunsTheActionWhenTheStateSays() {
        InterstitialHelper helper = AdLoader.interstitialFor(GalleryIndexTest.startIndex());
        // With no ad loaded, even RUN_ON_DISMISS runs the action at once, with nothing on screen.
        assertEquals("[false] then [false]", show(helper, AdState.RUN_ON_DISMISS));

        AdService.give("Test ad", false);
        helper.loadAd();
        assertEquals("[false] then [false]", show(helper, AdState.RUN_BEFORE_SHOW));
        // Only RUN_AFTER_SHOW runs the action while the ad is visible; RUN_BEFORE_SHOW runs it
        // just before.
        assertEquals("[true] then [true]", show(helper, AdState.RUN_AFTER_SHOW));
        // Both dismissal codes wait: nothing runs at show time, and the one run comes after the
        // dialog has gone.
        assertEquals("[] then [false]", show(helper, AdState.RUN_ON_DISMISS));
        assertEquals("[] then [false]", show(helper, AdState.RUN_ON_DISMISS_OR_FAIL));

        AdService.give("Test ad", true);
        // With failure, RUN_ON_DISMISS never runs the action, while RUN_ON_DISMISS_OR_FAIL runs it
        // during show with no ad on screen.
        assertEquals("[] then []", show(helper, AdState.RUN_ON_DISMISS));
        assertEquals("[false] then [false]", show(helper, AdState.RUN_ON_DISMISS_OR_FAIL));
    }
}
