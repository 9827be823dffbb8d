/*
 * STAND-IN for Android's wallpaper host, which starts GlWallpaper on a phone as the home screen
 * does: service, engine, surface, visible. Run alone (see README) it also scrolls a little, lets
 * the animation tick, and prints the GL calls of each frame and the renderer's log.
 */
package uk.co.pridatia.wallpaper.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.android.internal.view.BaseSurfaceHolder;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import uk.co.pridatia.wallpaper.GlWallpaper;

@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {
	public static final int WIDTH = 1080;
	public static final int HEIGHT = 1920;

	/** A live wallpaper, or a preview, shown on a phone-sized surface. */
	public static WallpaperService.Engine start(boolean preview) {
		ShadowWallpaperEngine.preview = preview;
		// A phone has an accelerometer; Robolectric's SensorManager has none until one is added.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

		WallpaperService.Engine engine = Robolectric.setupService(GlWallpaper.class).onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		SurfaceHolder.Callback[] callbacks = ((BaseSurfaceHolder) holder).getCallbacks();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		for (SurfaceHolder.Callback callback : callbacks) {
			callback.surfaceCreated(holder);
		}
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, WIDTH, HEIGHT);
		for (SurfaceHolder.Callback callback : callbacks) {
			callback.surfaceChanged(holder, PixelFormat.RGBX_8888, WIDTH, HEIGHT);
		}
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** Runs the main looper, where the engine's animation and tilt easing tick. */
	public static void tick(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void run() throws InterruptedException {
		ShadowLog.stream = System.out;
		WallpaperService.Engine engine = start(false);
		for (float offset : new float[] {0.25f, 0.5f, 0.75f}) {
			engine.onOffsetsChanged(offset, 0f, 0.25f, 0f, 0, 0);
		}
		for (int i = 0; i < 3; i++) {
			Thread.sleep(100);
			tick(100);
		}
		List<List<RecordingGL.Call>> frames = ShadowWallpaperSurface.latest.recorder.frames;
		for (int i = 0; i < frames.size(); i++) {
			System.out.println("frame " + (i + 1));
			for (RecordingGL.Call call : frames.get(i)) {
				System.out.println("  " + call);
			}
		}
	}
}
