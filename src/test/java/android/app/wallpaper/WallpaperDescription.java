package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class in its
 * methods, and the SDK 35 framework jar lacks it, so WallpaperManager cannot load without it.
 */
public final class WallpaperDescription {
}
