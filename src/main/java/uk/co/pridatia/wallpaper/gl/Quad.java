/*
 * Holds one texture and a rectangle's position and size, and draws them as a four-vertex triangle
 * strip through GL10 client arrays. setTexture must come before draw, because draw reads the
 * texture's name. setX, setY, setWidth and setHeight take effect on the next draw.
 */
package uk.co.pridatia.wallpaper.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured rectangle at x, y of width, height, in the current projection's units.
 */
public class Quad {
	private Texture texture;
	private float x;
	private float y;
	private float width;
	private float height;
	private final FloatBuffer vertices = newBuffer();
	private final FloatBuffer coordinates = newBuffer();

	private static FloatBuffer newBuffer() {
		return ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/** Takes the texture and the size it is to be drawn at. */
	public void setTexture(Texture texture) {
		this.texture = texture;
		width = texture.width;
		height = texture.height;
		// Texture coordinates follow draw's vertex order, so (u, v) lands on the corner at x +
		// width, y + height and only the image's part of the texture shows. position(0) rewinds
		// the buffer for GL.
		coordinates.put(new float[] {0, 0, 0, texture.v, texture.u, 0, texture.u, texture.v}).position(0);
	}

	public float getWidth() { return width; }

	public float getHeight() { return height; }

	public void setWidth(float width) { this.width = width; }

	public void setHeight(float height) { this.height = height; }

	public void setX(float x) { this.x = x; }

	public void setY(float y) { this.y = y; }

	public void draw(GL10 gl) {
		// The strip is rebuilt from the current fields on each draw: for x 10, y 20, width 100 and
		// height 50 it is (10,20), (10,70), (110,20), (110,70).
		vertices.put(new float[] {x, y, x, y + height, x + width, y, x + width, y + height}).position(0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.name);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, coordinates);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
