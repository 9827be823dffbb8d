package uk.co.pridatia.wallpaper.gl;

import javax.microedition.khronos.opengles.GL10;

/**
 * What the current GL context allows, read again for each new context.
 */
public class Capabilities {
	private int maxTextureSize = 1024;

	public void reload(GL10 gl) {
		int[] size = new int[1];
		gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, size, 0);
		maxTextureSize = size[0];
	}

	public int getMaxTextureSize() {
		return maxTextureSize;
	}
}
