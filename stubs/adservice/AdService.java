/*
 * STAND-IN for the ad service, which is not rebuilt here. It serves no ad until a test's own
 * call gives one with give(); then a banner is a plain view labelled as an ad, and an
 * interstitial a plain dialog whose closing reports dismissal. A given ad can be made to fail:
 * its interstitial then reports a failure where it would show.
 */
package adservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public final class AdService {
    private static String ad;
    private static boolean failing;

    private AdService() {
    }

    /** Gives the app an ad with this label (null for none); when fails is true it fails to show. */
    public static void give(String label, boolean fails) {
        ad = label;
        failing = fails;
    }

    /** A banner labelled as an ad, or null when there is no ad. */
    public static View loadBanner(Context context) {
        if (ad == null) {
            return null;
        }
        TextView banner = new TextView(context);
        banner.setText("Ad: " + ad);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setPadding(16, 16, 16, 16);
        return banner;
    }

    public interface Listener {
        void onClosed();

        void onFailed();
    }

    public static final class Interstitial {
        private final Listener listener;
        private boolean loaded;

        public Interstitial(Listener listener) {
            this.listener = listener;
        }

        public void load() {
            loaded = ad != null;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void show(Activity activity) {
            loaded = false;
            if (failing) {
                listener.onFailed();
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("Ad")
                    .setMessage(ad)
                    .setPositiveButton("Close", null)
                    .create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    listener.onClosed();
                }
            });
            dialog.show();
        }
    }
}
