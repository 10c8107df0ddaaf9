// Host gap, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, missing from
// the SDK 35 host, so WallpaperManager cannot even load without it. Nothing uses it.
package android.app.wallpaper;

/**
 * Must keep this exact package and name, since the shadow finds it by that name.
 */
public final class WallpaperDescription {
}
