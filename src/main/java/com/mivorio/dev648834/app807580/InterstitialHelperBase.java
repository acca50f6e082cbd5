package com.mivorio.dev648834.app807580;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs a caller's action around an interstitial ad. getState decides whether the action runs
 * before the ad, after it shows, on dismissal, or on dismissal or failure.
 */
public abstract class InterstitialHelperBase {
    static Context appContext;

    /** Handle to a broadcast receiver used to listen for broadcasts from the
     * audio service. */
    static AudioServiceReceiver audioReceiver;
    /** The audio item most recently paused. */
    static AudioItem pausedAudioItem;
    /** Flag indicating whether we're waiting for the audio service to report
     * information about the current audio item. */
    static boolean pendingAudioCapture;

    boolean interstitialEnabled = true;
    /**
     * Holds at most one action; a new show call replaces one that has not run yet.
     */
    private Runnable pendingAction;

    protected abstract int getState();

    protected abstract boolean isLoaded();

    protected abstract boolean canShow();

    protected abstract void loadAd();

    protected abstract boolean tryShow(Activity activity);

    protected abstract boolean isReady();

    /** Receiver for broadcast messages from the audio service. */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("".equals(intent.getAction())) {
                    final AudioItem audioItem;
                    String playbackStateValue = intent.getStringExtra("");
                    switch (AudioServiceBase.PlaybackState.valueOf(playbackStateValue)) {
                        case Preparing:
                            break;
                        case Stopped:
                            break;
                        case Playing:
                            break;
                        case Paused:
                            // Only a pause seen while pendingAudioCapture is set records the item.
                            // The flag is cleared so later pauses do not overwrite it.
                            if (pendingAudioCapture) {
                                audioItem = intent.getParcelableExtra("");
                                pausedAudioItem = audioItem;
                                pendingAudioCapture = false;
                            }
                            break;
                    }
                }
            }
        }
    }

    protected void onAdClosed() {
    }

    /**
     * Cleared after running, so an action runs at most once even when several callbacks fire.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected final void onAdDismissed() {
        if ((getState() == AdState.RUN_ON_DISMISS) || (getState() == AdState.RUN_ON_DISMISS_OR_FAIL)) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    protected final void onAdFailed() {
        if (getState() == AdState.RUN_ON_DISMISS_OR_FAIL) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    /** Tries to show an ad; the pending action runs before or after it,
     * depending on the state. */
    public final boolean show(Runnable action) {
        boolean result = false;
        pendingAction = action;
        // In RUN_BEFORE_SHOW the action has already run and been cleared, so the later
        // runPendingAction does nothing.
        if (getState() == AdState.RUN_BEFORE_SHOW) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }
        result = canShow();
        // If the ad cannot be shown the action runs at once, so the caller is never left waiting.
        // RUN_AFTER_SHOW also runs it here.
        if ((!result) || (getState() == AdState.RUN_AFTER_SHOW)) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }

        return result;
    }
}
