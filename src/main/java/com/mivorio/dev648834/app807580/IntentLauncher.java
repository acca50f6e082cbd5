/*
 * Passes the start of the intent to the activity's shared interstitial helper as its show action,
 * so when the activity opens depends on the helper's state and on whether an ad is loaded.
 */
package com.mivorio.dev648834.app807580;

import android.app.Activity;
import android.content.Intent;

/** Starts activities through the app's interstitial helper. */
public final class IntentLauncher {
    private IntentLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        AdLoader.interstitialFor(activity).show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
