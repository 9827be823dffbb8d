/*
 * STAND-IN for GLSurfaceView's GL thread, whose EGL can't load here. It calls the renderer as
 * that thread does, on the caller's thread and with a RecordingGL: onSurfaceCreated once the
 * surface has a size, onSurfaceChanged on a new size, onDrawFrame on each render request while
 * the surface is there and the view is not paused; a request made before then is kept.
 */
package uk.co.pridatia.wallpaper.host;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowWallpaperSurface extends ShadowSurfaceView {
	/** The view that was given a renderer last. */
	public static ShadowWallpaperSurface latest;

	public final RecordingGL recorder = new RecordingGL();
	private GLSurfaceView.Renderer renderer;
	private boolean hasSurface;
	private boolean created;
	private boolean paused;
	private boolean detached;
	private boolean sizeChanged;
	private boolean requested;
	private int width;
	private int height;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
		latest = this;
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	@Implementation
	protected void requestRender() {
		requested = true;
		step();
	}

	@Implementation
	protected void onPause() {
		paused = true;
	}

	@Implementation
	protected void onResume() {
		paused = false;
		requested = true;
		step();
	}

	@Implementation
	protected void onDetachedFromWindow() {
		detached = true;
	}

	@Implementation
	protected void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
	}

	@Implementation
	protected void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Implementation
	protected void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		sizeChanged |= width != this.width || height != this.height;
		this.width = width;
		this.height = height;
		requested = true;
		step();
	}

	private void step() {
		if (!hasSurface || paused || detached || width == 0 || height == 0) {
			return;
		}
		if (!created) {
			created = true;
			renderer.onSurfaceCreated(recorder.gl, null);
		}
		if (sizeChanged) {
			sizeChanged = false;
			renderer.onSurfaceChanged(recorder.gl, width, height);
		}
		if (requested) {
			requested = false;
			recorder.newFrame();
			renderer.onDrawFrame(recorder.gl);
		}
	}
}
