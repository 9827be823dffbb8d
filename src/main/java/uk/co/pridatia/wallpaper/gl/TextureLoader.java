package uk.co.pridatia.wallpaper.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loads images into GL textures. GL10 wants power-of-two sides, so each image is drawn into the
 * top left of such a texture, scaled down where it exceeds the largest size the GL allows. The
 * width and height given are the surface's; the quad size is what the returned texture is drawn
 * at.
 */
public class TextureLoader {
	private final Capabilities capabilities;
	private final List<Integer> loaded = new ArrayList<Integer>();

	public TextureLoader(Capabilities capabilities) {
		this.capabilities = capabilities;
	}

	/** A built-in layer, drawn at the given quad size; null when the asset can't be read. */
	public Texture loadGLTextureFromAssets(GL10 gl, String asset, Context context, int width, int height, int quadWidth, int quadHeight) {
		try (InputStream in = context.getAssets().open(asset)) {
			return load(gl, BitmapFactory.decodeStream(in), quadWidth, quadHeight);
		} catch (IOException e) {
			return null;
		}
	}

	/** An image file, drawn at its own size; null when the file can't be decoded. */
	public Texture loadGLTextureFromFile(GL10 gl, String path, Context context, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap == null ? null : load(gl, bitmap, bitmap.getWidth(), bitmap.getHeight());
	}

	/** A drawable, drawn at the given quad size. */
	public Texture loadGLTextureFromResource(GL10 gl, int resourceId, Context context, int width, int height, int quadWidth, int quadHeight) {
		return load(gl, BitmapFactory.decodeResource(context.getResources(), resourceId), quadWidth, quadHeight);
	}

	/** Deletes every texture loaded since the last clear. */
	public void clear(GL10 gl) {
		int[] names = new int[loaded.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = loaded.get(i);
		}
		gl.glDeleteTextures(names.length, names, 0);
		loaded.clear();
	}

	private Texture load(GL10 gl, Bitmap bitmap, float quadWidth, float quadHeight) {
		int textureWidth = powerOfTwo(bitmap.getWidth());
		int textureHeight = powerOfTwo(bitmap.getHeight());
		float scale = Math.min(1f, Math.min((float)textureWidth / bitmap.getWidth(), (float)textureHeight / bitmap.getHeight()));
		int imageWidth = Math.round(bitmap.getWidth() * scale);
		int imageHeight = Math.round(bitmap.getHeight() * scale);

		Bitmap texture = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
		new Canvas(texture).drawBitmap(bitmap, null, new Rect(0, 0, imageWidth, imageHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
		bitmap.recycle();

		int[] name = new int[1];
		gl.glGenTextures(1, name, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, name[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);
		texture.recycle();
		loaded.add(name[0]);

		return new Texture(name[0], quadWidth, quadHeight, (float)imageWidth / textureWidth, (float)imageHeight / textureHeight);
	}

	/** The smallest power of two that holds size, but no more than the GL allows. */
	private int powerOfTwo(int size) {
		int power = 1;
		while (power < size && power < capabilities.getMaxTextureSize()) {
			power *= 2;
		}
		return power;
	}
}
