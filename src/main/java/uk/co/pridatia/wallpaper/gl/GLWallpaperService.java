package uk.co.pridatia.wallpaper.gl;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A wallpaper service whose engines draw with OpenGL ES. Each engine draws through a GLSurfaceView
 * that uses the engine's own surface holder, so the surface callbacks Android makes on that holder
 * reach the view, which owns the EGL context and the GL thread.
 */
public abstract class GLWallpaperService extends WallpaperService {

	public interface Renderer extends GLSurfaceView.Renderer {
	}

	public class GLEngine extends Engine {
		// Keeps the GL context while hidden; the engine then hands the surface size to the
		// renderer itself.
		public boolean PreserveEGLContextOnPause = true;
		private final WallpaperGLSurfaceView glSurfaceView = new WallpaperGLSurfaceView();

		public void setRenderer(Renderer renderer) {
			glSurfaceView.setPreserveEGLContextOnPause(PreserveEGLContextOnPause);
			glSurfaceView.setRenderer(renderer);
		}

		public void setRenderMode(int renderMode) {
			glSurfaceView.setRenderMode(renderMode);
		}

		public void requestRender() {
			glSurfaceView.requestRender();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				glSurfaceView.onResume();
			} else {
				glSurfaceView.onPause();
			}
		}

		@Override
		public void onDestroy() {
			glSurfaceView.onDetachedFromWindow();
		}

		private class WallpaperGLSurfaceView extends GLSurfaceView {
			WallpaperGLSurfaceView() {
				super(GLWallpaperService.this);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			@Override
			public void onDetachedFromWindow() {
				super.onDetachedFromWindow();
			}
		}
	}
}
