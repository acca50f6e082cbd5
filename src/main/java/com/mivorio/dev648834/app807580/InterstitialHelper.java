/*
 * Adapts the ad service's interstitial to InterstitialHelperBase. The inherited show drives the
 * flow while this class answers its questions about state, loading and readiness. It forwards the
 * service's close and failure callbacks to onAdDismissed and onAdFailed.
 */
package com.mivorio.dev648834.app807580;

import android.app.Activity;

import adservice.AdService;

/** The app's interstitial helper: shows the ad service's interstitial over the activity it was made for. */
public class InterstitialHelper extends InterstitialHelperBase {
    final Activity activity;
    /**
     * Starts at RUN_ON_DISMISS_OR_FAIL; AdsTest assigns each AdState code to it directly before
     * calling show.
     */
    int state = AdState.RUN_ON_DISMISS_OR_FAIL;

    private final AdService.Interstitial interstitial = new AdService.Interstitial(new AdService.Listener() {
        @Override
        public void onClosed() {
            onAdDismissed();
        }

        @Override
        public void onFailed() {
            onAdFailed();
        }
    });

    InterstitialHelper(Activity activity) {
        this.activity = activity;
        // Loading starts as soon as the helper exists, so the first show has a chance to find an
        // ad ready.
        loadAd();
    }

    @Override
    protected int getState() {
        return state;
    }

    @Override
    protected boolean isLoaded() {
        return interstitial.isLoaded();
    }

    @Override
    protected boolean isReady() {
        return interstitialEnabled && isLoaded();
    }

    @Override
    protected boolean canShow() {
        // tryShow always returns true after asking the service to show, so canShow equals isReady,
        // with showing the ad as a side effect.
        return isReady() && tryShow(activity);
    }

    @Override
    protected void loadAd() {
        interstitial.load();
    }

    @Override
    protected boolean tryShow(Activity activity) {
        interstitial.show(activity);
        return true;
    }
}
