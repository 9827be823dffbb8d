package uk.co.pridatia.wallpaper.gl;

/**
 * A loaded GL texture: its name, the size its quad is drawn at, and the texture coordinates of
 * the image's far corner inside the power-of-two texture.
 */
public class Texture {
	public final int name;
	public final float width;
	public final float height;
	public final float u;
	public final float v;

	public Texture(int name, float width, float height, float u, float v) {
		this.name = name;
		this.width = width;
		this.height = height;
		this.u = u;
		this.v = v;
	}
}
