/*
 * Decides wallpaper support from Build.MANUFACTURER alone, compared ignoring case, so the answer
 * depends on the device and not on any app state.
 */
package com.mivorio.dev648834.app807580;

import android.os.Build;

public final class DeviceFeatures {
    private DeviceFeatures() {
    }

    /** Tablets made by Amazon offer apps no wallpaper to set. */
    public static boolean isWallpaperDisabled() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
