/*
 * Holds one wallpaper's settings: its name, its background colour as red, green and blue floats in
 * 0..1, its size, its crop size, a locked flag and its layer list. The constructor builds a new
 * LayersC for each supplied layer from that layer's fields, so Layers holds its own objects rather
 * than the caller's. Thumbnail_Asset_ID is accepted but not stored.
 */
package uk.co.pridatia.wallpaper;

import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class WallpaperC {
	public String 		Name;
	public float 		Background_red;
	public float 		Background_green;
	public float 		Background_blue;
	public PointF 		Size 			= new PointF();
	public PointF 		ImageCropSize 	= new PointF();
	public List<LayersC> Layers;
	public Boolean		Locked;
	

	
	/* Constructor */
	public WallpaperC(
					String 			Wallpaper_name, 
					int 			Background_color,
					String 			Thumbnail_Asset_ID,
					float 			Size_x,
					float 			Size_y,
					float 			Image_crop_x,
					float 			Image_crop_y,
					Boolean    		Locked,
					List<LayersC> 	WallpaperLayers
					)
	{
		/* Set the wallpaper name */
		Name = Wallpaper_name;
		/* Background colour components scaled to 0..1 */
		Background_red   = Color.red(Background_color)/255f;
		// Alpha is dropped; e.g. colour 0xFF804000 gives red 128/255 ≈ 0.502, green 64/255 ≈
		// 0.251, blue 0.
		Background_green = Color.green(Background_color)/255f;
		Background_blue	 = Color.blue(Background_color)/255f;
		/* Set wallpaper Size */
		Size.set(Size_x, Size_y);
		/* Set Image Crop Size */
		ImageCropSize.set(Image_crop_x, Image_crop_y);
		/* Initialise the layer array */
		Layers = new ArrayList<LayersC>();
		/* Set locked flag */
		this.Locked = Locked;
		
		/* Populate each of the layers */
		for (int i = 0; i < WallpaperLayers.size(); i++)
		{
			// Arguments are positional and must follow the LayersC constructor's parameter order;
			// of Shift, only x is passed.
			Layers.add(new LayersC(
					WallpaperLayers.get(i).context,
					WallpaperLayers.get(i).Asset_ID, 
					WallpaperLayers.get(i).Position.x, 
					WallpaperLayers.get(i).Position.y, 
					WallpaperLayers.get(i).Tilt.x, 
					WallpaperLayers.get(i).Tilt.y, 
					WallpaperLayers.get(i).Shift.x,
					WallpaperLayers.get(i).TotalRotationAngle,
					WallpaperLayers.get(i).RotateShift.x,
					WallpaperLayers.get(i).RotateShift.y,
					WallpaperLayers.get(i).InitialRotationAngle,
					WallpaperLayers.get(i).animateAnglePerSecond,
					WallpaperLayers.get(i).RPSownCentreAngle,
					WallpaperLayers.get(i).RockAngle,
					WallpaperLayers.get(i).RockFrequency,
					WallpaperLayers.get(i).ModeAdd
					));		
		}
	}
	
}
