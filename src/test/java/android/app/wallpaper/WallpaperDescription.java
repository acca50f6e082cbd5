package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this class of SDK 36 in its methods; the
 * SDK 35 jar has none, so WallpaperManager can't load in tests without it.
 */
public final class WallpaperDescription {
}
