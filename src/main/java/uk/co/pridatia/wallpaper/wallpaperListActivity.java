package uk.co.pridatia.wallpaper;

import android.app.ListActivity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

/**
 * The wallpaper's settings screen: one row per wallpaper, the own image first, as GlRenderer
 * numbers them. Tapping a row stores its id, which the running engine picks up.
 */
public class wallpaperListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		String[] names = res.getStringArray(R.array.wallpaper_names);
		String[] descriptions = res.getStringArray(R.array.wallpaper_description);
		String[] thumbnails = res.getStringArray(R.array.wallpaper_background_id);
		int[] locked = res.getIntArray(R.array.wallpaper_locked);

		// Row 0 is the own image, so each array gets one entry in front.
		String[] title = new String[names.length + 1];
		String[] description = new String[names.length + 1];
		String[] image_id = new String[names.length + 1];
		int[] is_locked = new int[names.length + 1];
		title[0] = "Own wallpaper";
		description[0] = "";
		image_id[0] = "";
		is_locked[0] = GlWallpaper.OWN_IMAGE_LOCKED ? 1 : 0;
		System.arraycopy(names, 0, title, 1, names.length);
		System.arraycopy(descriptions, 0, description, 1, names.length);
		System.arraycopy(thumbnails, 0, image_id, 1, names.length);
		System.arraycopy(locked, 0, is_locked, 1, names.length);

		int current = getSharedPreferences(GlWallpaper.SHARED_PREFS_NAME, MODE_PRIVATE).getInt(GlWallpaper.PREFS_CURRENT_WALLPAPER, 1);
		setListAdapter(new MySimpleArrayAdapter(this, title, description, image_id, is_locked, current));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		getSharedPreferences(GlWallpaper.SHARED_PREFS_NAME, MODE_PRIVATE).edit().putInt(GlWallpaper.PREFS_CURRENT_WALLPAPER, position).commit();
	}
}
