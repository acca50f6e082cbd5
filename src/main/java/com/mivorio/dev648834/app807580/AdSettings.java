/*
 * Holds the ad type that callers pass to AdLoader.loadBanner; TYPE_PAGE is its only value.
 */
package com.mivorio.dev648834.app807580;

public final class AdSettings {
    private AdSettings() {
    }

    public enum AdType {
        TYPE_PAGE
    }
}
