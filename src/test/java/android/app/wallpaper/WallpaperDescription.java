/* Robolectric 4.18.1's wallpaper shadow names this SDK 36 class, which its SDK 35 jar lacks. */
package android.app.wallpaper;

/**
 * Only the presence of the class is relied on, so it has no members.
 */
public final class WallpaperDescription {
}
