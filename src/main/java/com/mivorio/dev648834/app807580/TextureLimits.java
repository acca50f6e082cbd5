/*
 * Two mutable statics that ImageLoadTask.decode reads on every call; they outlive any activity, so
 * GalleryIndexTest puts both back to 2048 after each test.
 */
package com.mivorio.dev648834.app807580;

/** The largest bitmap the display can draw, recorded by MaxTextureSizeLinearLayout. */
public final class TextureLimits {
    /** A size every device can draw, until a hardware-accelerated draw tells the real one. */
    public static int maxBitmapWidth = 2048;
    public static int maxBitmapHeight = 2048;

    private TextureLimits() {
    }
}
