/*
 * STAND-IN for the wallpaper host's attach record, which Engine.isPreview() reads and which an
 * engine made outside Android's host lacks: isPreview() answers what the run sets.
 */
package uk.co.pridatia.wallpaper.host;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
	public static boolean preview;

	@Implementation
	public boolean isPreview() {
		return preview;
	}
}
