/*
 * Keeps one InterstitialHelper in a static field for whichever activity asked last.
 * interstitialFor replaces it when a different activity calls, and onInterstitialFinished tells
 * that same helper to load again, doing nothing before any helper exists.
 */
package com.mivorio.dev648834.app807580;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import adservice.AdService;

/** Puts the ad service's banners into the screens and keeps the app's interstitial loaded. */
public final class AdLoader {
    private static InterstitialHelper interstitial;

    private AdLoader() {
    }

    /** Puts a banner into the layout, in place of any banner already there. */
    public static void loadBanner(Activity activity, LinearLayout layout, AdSettings.AdType type) {
        // Clearing first means a second call, as from a reload, replaces the banner instead of
        // adding one; a null banner leaves the layout empty.
        layout.removeAllViews();
        View banner = AdService.loadBanner(activity);
        if (banner != null) {
            layout.addView(banner);
        }
    }

    /** The interstitial helper for the activity, made anew when another activity asks. */
    static InterstitialHelper interstitialFor(Activity activity) {
        // Compared by identity, so a recreated instance of the same activity class also gets a new
        // helper, which starts loading in its constructor.
        if (interstitial == null || interstitial.activity != activity) {
            interstitial = new InterstitialHelper(activity);
        }
        return interstitial;
    }

    /** An interstitial was shown, closed or failed, or was passed over: the next is loaded. */
    public static void onInterstitialFinished() {
        if (interstitial != null) {
            interstitial.loadAd();
        }
    }
}
