package android.app.wallpaper;

/**
 * Test host only: Robolectric's ShadowWallpaperManager names this class (Android 16) in a method
 * signature, so WallpaperManager cannot load on the Android 15 runtime the tests use without it.
 * Nothing calls it.
 */
public final class WallpaperDescription {
}
