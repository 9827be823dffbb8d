/*
 * Runs purchaseActivity against the test BillingProcessor. That processor posts its initialisation
 * to the main looper and refuses every purchase with error 3; PaidStore is the only path to a
 * successful purchase. GlWallpaper.Purchased is static, so it is reset after each test.
 */
package uk.co.pridatia.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anjlab.android.iab.v3.PaidStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class purchaseActivityTest {

	@After
	public void notPurchased() {
		GlWallpaper.Purchased = false;
	}

	@Test
	public void unlockIsRefusedUnpaidAndLaterCloses() {
		// setupActivity runs the main looper, so billing has initialised before Unlock is clicked.
		// The refusal's code 3 therefore reaches the toast.
		purchaseActivity activity = Robolectric.setupActivity(purchaseActivity.class);
		activity.findViewById(R.id.buttonUnlock).performClick();
		assertEquals("Unable to purchase - Error code:3", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing() || GlWallpaper.Purchased);

		activity.findViewById(R.id.buttonLater).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unlockWaitsForBilling() {
		// With the main looper paused, the posted onBillingInitialized stays queued, so the click
		// finds billing not ready.
		shadowOf(Looper.getMainLooper()).pause();
		ActivityController<purchaseActivity> controller = Robolectric.buildActivity(purchaseActivity.class);
		shadowOf(Looper.getMainLooper()).runPaused(() -> controller.create());
		controller.get().findViewById(R.id.buttonUnlock).performClick();
		assertEquals("Unable to purchase - Billing not ready.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void purchaseMarksTheAppPurchased() {
		purchaseActivity activity = Robolectric.setupActivity(purchaseActivity.class);
		// PaidStore calls the activity's billing handler with onProductPurchased directly, just as
		// a successful store answer would.
		PaidStore.buy(activity.BP, GlWallpaper.PRODUCT_ID);
		assertTrue(GlWallpaper.Purchased);
		assertTrue(GlWallpaperTest.prefs().getBoolean(GlWallpaper.PREFS_SWITCH_TO_UPDATE, false));
		assertTrue(activity.isFinishing());
	}
}
