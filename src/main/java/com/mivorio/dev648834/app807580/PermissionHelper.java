/*
 * Both checks compare only SDK_INT with ECLAIR, so from API 5 on they return false and no prompt
 * is needed. showPrompt's OK button has a null listener, so it just closes the dialog.
 */
package com.mivorio.dev648834.app807580;

import android.app.Activity;
import android.os.Build;
import android.support.v7.app.AlertDialog;

/** Answers from the running release: WallpaperManager exists from ECLAIR (API 5) on. */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static boolean isWallpaperBlocked() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    public static boolean isPromptRequired() {
        return isWallpaperBlocked();
    }

    /** Tells the user that the picture can't be set as wallpaper here. */
    public static void showPrompt(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.wallpaper_not_supported)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }
}
