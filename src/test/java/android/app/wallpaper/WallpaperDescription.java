package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18's WallpaperManager shadow names this Android 16 type, which the
 * Android 15 runtime the tests run on lacks; without it WallpaperManager cannot even load. It is
 * never built or used here.
 */
public final class WallpaperDescription {
}
