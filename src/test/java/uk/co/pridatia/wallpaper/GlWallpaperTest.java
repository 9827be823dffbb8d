/*
 * Robolectric tests that start the wallpaper through WallpaperHost and then change its
 * preferences, offsets, touches, sensor input and visibility. They then inspect the last frame's
 * calls as recorded by ShadowWallpaperSurface.latest. The helpers turn those calls back into
 * screen rectangles, colours and the clear colour, so each assertion reads what was drawn.
 * GlWallpaper.Purchased is static and would outlive a test, so it is reset after each one.
 */
package uk.co.pridatia.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import uk.co.pridatia.wallpaper.host.RecordingGL.Call;
import uk.co.pridatia.wallpaper.host.ShadowWallpaperSurface;
import uk.co.pridatia.wallpaper.host.WallpaperHost;

@RunWith(RobolectricTestRunner.class)
public class GlWallpaperTest {
	static final float[] HILLS_SKY = {110 / 255f, 170 / 255f, 230 / 255f};

	@After
	public void notPurchased() {
		GlWallpaper.Purchased = false;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(GlWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	static List<Call> frame() {
		return ShadowWallpaperSurface.latest.recorder.lastFrame();
	}

	/** Each quad of the last frame as {left, top, right, bottom, degrees turned}, on the screen. */
	static List<float[]> quads() {
		List<float[]> quads = new ArrayList<float[]>();
		// Replays the frame's transform calls: glLoadIdentity resets the running offset and angle,
		// translations and rotations add up, and each glVertexPointer emits one rectangle.
		// Translations are summed as given and are not turned by the angle.
		float x = 0, y = 0, angle = 0;
		for (Call call : frame()) {
			if (call.name.equals("glLoadIdentity")) {
				x = y = angle = 0;
			} else if (call.name.equals("glTranslatef")) {
				x += call.f(0);
				y += call.f(1);
			} else if (call.name.equals("glRotatef")) {
				angle += call.f(0);
			} else if (call.name.equals("glVertexPointer")) {
				float[] v = (float[]) call.args[3];
				// args[3] holds the floats RecordingGL copied from the vertex buffer. In Quad's
				// strip order, v[0], v[1] is the x, y corner and v[6], v[7] is the far corner. So
				// a quad at 10, 20 of 100 by 50, under a translation of 5, 0, gives {15, 20, 115,
				// 70, angle}.
				quads.add(new float[] {x + v[0], y + v[1], x + v[6], y + v[7], angle});
			}
		}
		return quads;
	}

	static boolean drewColour(float r, float g, float b, float a) {
		for (Call call : frame()) {
			// A colour counts as drawn when the summed absolute difference of its four parts from
			// some glColor4f call in the last frame is under 1e-4.
			if (call.name.equals("glColor4f") && Math.abs(call.f(0) - r) + Math.abs(call.f(1) - g) + Math.abs(call.f(2) - b) + Math.abs(call.f(3) - a) < 1e-4) {
				return true;
			}
		}
		return false;
	}

	static float[] clearColour() {
		// Only the first glClearColor of the last frame is read; the result is null when the frame
		// has none.
		for (Call call : frame()) {
			if (call.name.equals("glClearColor")) {
				return new float[] {call.f(0), call.f(1), call.f(2)};
			}
		}
		return null;
	}

	static void tilt(float x, float y) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The event carries x and y as given and 9 on the third axis. WallpaperHost.tick(1000)
		// follows, before the caller reads a frame.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, 9f}).build());
		WallpaperHost.tick(1000);
	}

	static void touch(WallpaperService.Engine engine, int action, float x) {
		// Down time and event time are 0 and y is 900; only the action and x vary.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 900, 0));
	}

	@Test
	public void liveWallpaperDrawsItsLayersCoveringTheSurface() {
		WallpaperHost.start(false);
		// With no stored choice, the engine shows a three-layer wallpaper whose first layer covers
		// the whole surface, and it clears with a red part of 40/255.
		assertEquals(3, quads().size());
		float[] sky = quads().get(0);
		assertTrue(sky[0] <= 0 && sky[1] <= 0 && sky[2] >= WallpaperHost.WIDTH && sky[3] >= WallpaperHost.HEIGHT);
		assertEquals(40 / 255f, clearColour()[0], 1e-4);
	}

	@Test
	public void rendererSizedOnlyAfterItsSurfaceIsCreatedLoadsItsLayersOnTheFirstFrame() {
		// The renderer's own mode: GL calls onSurfaceCreated before onSurfaceChanged gives it a size.
		GLSurfaceView view = new GLSurfaceView(RuntimeEnvironment.getApplication());
		// ShadowWallpaperSurface calls onSurfaceCreated, onSurfaceChanged and onDrawFrame in one
		// step once surfaceChanged supplies a size. So the renderer learns its size on the same
		// pass as its first frame. The context is set before any surface call.
		GlRenderer renderer = new GlRenderer();
		renderer.CurrentWallpaper = 1;
		renderer.setContext(RuntimeEnvironment.getApplication());
		view.setRenderer(renderer);
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBX_8888, WallpaperHost.WIDTH, WallpaperHost.HEIGHT);
		assertEquals(3, quads().size());
	}

	@Test
	public void launcherOffsetShiftsAndTurnsLayersByTheirDepth() {
		// Wallpaper 3 shows a lock unless purchased, so Purchased is set to let the live engine
		// show it.
		GlWallpaper.Purchased = true;
		prefs().edit().putInt(GlWallpaper.PREFS_CURRENT_WALLPAPER, 3).commit();
		WallpaperService.Engine engine = WallpaperHost.start(false);
		// Offsets 0 and 1 are the two ends of the launcher's pages at a step of 0.25. Moving
		// between them shifts the stars left, shifts the glow further, and turns the glow by 20
		// degrees. The stars still cover the right edge.
		engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
		float[] stars = quads().get(0), glow = quads().get(1);
		engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
		float starsMoved = stars[0] - quads().get(0)[0], glowMoved = glow[0] - quads().get(1)[0];
		assertTrue(starsMoved > 0 && glowMoved > starsMoved);
		assertEquals(20, glow[4] - quads().get(1)[4], 1e-3);
		assertTrue(quads().get(0)[2] >= WallpaperHost.WIDTH);

		prefs().edit().putBoolean(GlWallpaper.PREFS_PARALLAX, false).commit();
		// The glow is read again after the commit, so the next comparison measures only the offset
		// change with parallax off.
		glow = quads().get(1);
		engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(glow[0], quads().get(1)[0], 1e-3);
		assertEquals(glow[4], quads().get(1)[4], 1e-3);
	}

	@Test
	public void accelerometerEasesLayersTowardsTheTilt() {
		WallpaperService.Engine engine = WallpaperHost.start(false);
		float[] level = quads().get(0);
		// A tilt of 4, 2 moves the first layer left by over 40 and to a larger y by over 20.
		tilt(4f, 2f);
		float[] tilted = quads().get(0);
		assertTrue(tilted[0] < level[0] - 40 && tilted[1] > level[1] + 20);

		// Changes of 0.1 or less are noise.
		tilt(4.05f, 2.05f);
		assertEquals(tilted[0], quads().get(0)[0], 1e-3);

		prefs().edit().putBoolean(GlWallpaper.PREFS_TILT, false).commit();
		// With tilt off, an opposite tilt leaves the layer at its level y instead of pushing it
		// the other way.
		tilt(-4f, -2f);
		assertEquals(level[1], quads().get(0)[1], 1e-3);

		// A destroyed engine hears no more settings, so it can't listen to the accelerometer again.
		engine.onDestroy();
		prefs().edit().putBoolean(GlWallpaper.PREFS_TILT, true).commit();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The engine is itself the SensorEventListener being checked, hence the cast.
		assertFalse(shadowOf(sensors).hasListener((SensorEventListener) engine));
	}

	@Test
	public void timeSpinsAndRocksTheLayersThatHaveRates() throws InterruptedException {
		prefs().edit().putInt(GlWallpaper.PREFS_CURRENT_WALLPAPER, 2).commit();
		WallpaperHost.start(false);
		// Two ticks with real time slept between them let the time-driven angles move. Layer 0
		// stays at exactly 0.
		WallpaperHost.tick(100);
		float sails = quads().get(1)[4], boat = quads().get(2)[4];
		Thread.sleep(300);
		WallpaperHost.tick(100);
		assertNotEquals(sails, quads().get(1)[4], 1e-3);
		assertNotEquals(boat, quads().get(2)[4], 1e-3);
		assertEquals(0, quads().get(0)[4], 0);

		// Without rotation only the sails' initial angle stays.
		prefs().edit().putBoolean(GlWallpaper.PREFS_ROTATION, false).commit();
		assertEquals(15, quads().get(1)[4], 1e-3);
		assertEquals(0, quads().get(2)[4], 0);
	}

	@Test
	public void previewDragMovesTheOffsetInsteadOfTheLauncher() {
		// In preview the launcher's offsets are ignored and a horizontal drag sets the offset
		// instead. Dragging from 540 to 300 moves the layer over 100 left of centre; dragging on
		// to 1080 moves it over 100 right of centre.
		WallpaperService.Engine engine = WallpaperHost.start(true);
		float[] centre = quads().get(0);
		engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(centre[0], quads().get(0)[0], 1e-3);

		touch(engine, MotionEvent.ACTION_DOWN, 540);
		touch(engine, MotionEvent.ACTION_MOVE, 300);
		assertTrue(quads().get(0)[0] < centre[0] - 100);
		touch(engine, MotionEvent.ACTION_MOVE, 1080);
		assertTrue(quads().get(0)[0] > centre[0] + 100);
	}

	@Test
	public void settingsChangeTheNextFrame() {
		WallpaperHost.start(false);
		// The frame after the commit shows the new values: the stored 70 and 30 appear as white at
		// alphas 0.7 and 0.3. The seven quads are the three layers plus four more that these
		// settings add.
		prefs().edit().putInt(GlWallpaper.PREFS_BRIGHTNESS_OPACITY, 50).putString(GlWallpaper.PREFS_FILTER_NAME, "Flame red")
				.putInt(GlWallpaper.PREFS_FILTER_INTENSITY, 40).putInt(GlWallpaper.PREFS_VIGNETTE_OPACITY, 70)
				.putInt(GlWallpaper.PREFS_EDGE_OPACITY, 30).commit();
		assertTrue(drewColour(0.5f, 0.3f, 0.3f, 1f));
		assertTrue(drewColour(1f, 1f, 1f, 0.7f));
		assertTrue(drewColour(1f, 1f, 1f, 0.3f));
		assertEquals(3 + 2 + 2, quads().size());

		// A larger tilt margin enlarges the layers.
		float skyWidth = width(0);
		prefs().edit().putInt(GlWallpaper.PREFS_OWN_TILT_INTENSITY, 40).commit();
		assertTrue(width(0) > skyWidth * 1.1f);

		// Switching to wallpaper 2 changes the clear colour's red part to 150/255 on the next
		// frame.
		prefs().edit().putInt(GlWallpaper.PREFS_CURRENT_WALLPAPER, 2).commit();
		assertEquals(150 / 255f, clearColour()[0], 1e-4);
	}

	@Test
	public void ownImageShowsTheFileOwnOrThePlaceholder() throws Exception {
		prefs().edit().putInt(GlWallpaper.PREFS_CURRENT_WALLPAPER, 0).commit();
		WallpaperHost.start(false);
		// With no file yet, the own-image choice shows one placeholder quad of aspect 1.2.
		assertEquals(1, quads().size());
		assertEquals(1.2f, width(0) / height(0), 1e-3);

		File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "own");
		// A 300 by 200 PNG is written to the files directory as own. Changing
		// PREFS_OWN_WALLPAPER_ID then brings it in, giving aspect 300 / 200 = 1.5 and a quad at
		// least as tall as the surface.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", own);
		prefs().edit().putString(GlWallpaper.PREFS_OWN_WALLPAPER_ID, "b").commit();
		assertEquals(1.5f, width(0) / height(0), 1e-3);
		assertTrue(quads().get(0)[3] - quads().get(0)[1] >= WallpaperHost.HEIGHT);
	}

	static float width(int quad) {
		// Each helper call replays the last frame again, so it always reflects the frame drawn
		// most recently.
		return quads().get(quad)[2] - quads().get(quad)[0];
	}

	static float height(int quad) {
		return quads().get(quad)[3] - quads().get(quad)[1];
	}

	@Test
	public void liveLockedWallpaperOpensPurchaseAndFallsBackToTheLastFreeOne() {
		WallpaperService.Engine engine = WallpaperHost.start(false);
		// Choosing locked wallpaper 3 without a purchase still draws its two layers at once. The
		// purchase screen and the fall back to wallpaper 1 come only once the engine becomes
		// visible again; after that the three-layer wallpaper and its clear colour are back.
		prefs().edit().putInt(GlWallpaper.PREFS_CURRENT_WALLPAPER, 3).commit();
		assertEquals(2, quads().size());
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(purchaseActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, prefs().getInt(GlWallpaper.PREFS_CURRENT_WALLPAPER, -1));
		assertEquals(3, quads().size());
		assertEquals(40 / 255f, clearColour()[0], 1e-4);
	}

	static void storeLockedOptions() {
		// Sundown is stored as a float, and the filter as a name with an intensity.
		prefs().edit().putFloat(GlWallpaper.PREFS_SUNDOWN_OPACITY, 0.5f).putString(GlWallpaper.PREFS_FILTER_NAME, "Icy blue")
				.putInt(GlWallpaper.PREFS_FILTER_INTENSITY, 25).commit();
	}

	@Test
	public void liveDropsLockedSundownAndFilterUnlessPurchased() {
		storeLockedOptions();
		WallpaperHost.start(false);
		// Without a purchase the live engine draws white at full alpha, not the stored 0.5, and
		// shows no toast. The second start makes a new engine that reads Purchased as true.
		assertTrue(drewColour(1f, 1f, 1f, 1f));
		assertFalse(drewColour(1f, 1f, 1f, 0.5f));
		assertFalse(ShadowToast.showedToast("Sundown & Filters locked: Only visible in preview."));

		GlWallpaper.Purchased = true;
		WallpaperHost.start(false);
		assertTrue(drewColour(0.5f, 1 - 25 / 150f, 1f, 1f));
		assertTrue(drewColour(1f, 1f, 1f, 0.5f));
	}

	@Test
	public void previewShowsLockedOptionsWithOneToast() {
		storeLockedOptions();
		prefs().edit().putInt(GlWallpaper.PREFS_CURRENT_WALLPAPER, 3).commit();
		WallpaperService.Engine engine = WallpaperHost.start(true);
		// Without a purchase, preview still shows the locked wallpaper and the locked options: two
		// layers plus one more quad, with the sundown and filter colours. A visibility change
		// leaves the toast count at one and starts no purchase screen.
		assertEquals(2 + 1, quads().size());
		assertTrue(drewColour(1f, 1f, 1f, 0.5f));
		assertTrue(drewColour(0.5f, 1 - 25 / 150f, 1f, 1f));
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Sundown & Filters locked: Only visible in preview.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
