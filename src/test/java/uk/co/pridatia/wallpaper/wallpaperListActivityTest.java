/*
 * Builds wallpaperListActivity and reads its rows through the list adapter. The tests check the
 * titles, the highlighted stored choice and the lock icons, and that a tap reaches an engine
 * started by WallpaperHost.
 */
package uk.co.pridatia.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.pridatia.wallpaper.host.WallpaperHost;

@RunWith(RobolectricTestRunner.class)
public class wallpaperListActivityTest {

	@After
	public void notPurchased() {
		GlWallpaper.Purchased = false;
	}

	static View row(ListView list, int position) {
		// A null convertView asks the adapter for a fresh row on every call, so each check reads
		// rows made at that moment, after any change to Purchased.
		return list.getAdapter().getView(position, null, list);
	}

	static int locks(ListView list) {
		int shown = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Sets bit i when row i shows its lock: 1 << 3 means only the fourth row, Galaxy, is
			// locked, and 0 means none are.
			shown += row(list, i).findViewById(R.id.iLock).getVisibility() == View.VISIBLE ? 1 << i : 0;
		}
		return shown;
	}

	@Test
	public void listsEveryWallpaperWithTheStoredOneSelected() {
		GlWallpaperTest.prefs().edit().putInt(GlWallpaper.PREFS_CURRENT_WALLPAPER, 2).commit();
		ListView list = Robolectric.setupActivity(wallpaperListActivity.class).getListView();
		String[] titles = {"Own wallpaper", "Hills", "Windmill", "Galaxy"};
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) row(list, i).findViewById(R.id.tTitleM)).getText().toString());
			// Only the stored choice, row 2, gets a ColorDrawable background.
			assertEquals(i == 2, row(list, i).getBackground() instanceof ColorDrawable);
		}
		assertEquals(1 << 3, locks(list));

		GlWallpaper.Purchased = true;
		assertEquals(0, locks(list));
	}

	@Test
	public void tappingARowSwitchesTheRunningWallpaper() {
		WallpaperHost.start(false);
		ListView list = Robolectric.setupActivity(wallpaperListActivity.class).getListView();
		// The click stores position 2. The running engine then draws wallpaper 2, whose clear
		// colour has a red part of 150/255.
		shadowOf(list).performItemClick(2);
		assertEquals(2, GlWallpaperTest.prefs().getInt(GlWallpaper.PREFS_CURRENT_WALLPAPER, -1));
		assertEquals(150 / 255f, GlWallpaperTest.clearColour()[0], 1e-4);
	}
}
