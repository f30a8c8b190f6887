package android.app.wallpaper;

/**
 * Test host only: WallpaperManager in this Robolectric build names this class, which its Android
 * jar lacks; an empty class lets WallpaperManager load.
 */
public final class WallpaperDescription {
}
