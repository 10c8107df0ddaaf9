// Stand-in for an SDK 36 class that is missing from the SDK 35 host: Robolectric's ShadowWallpaperManager
// names it in a method, so WallpaperManager cannot even load without it. Nothing uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
