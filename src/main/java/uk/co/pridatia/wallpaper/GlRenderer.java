/*
 * Draws a multi-layer wallpaper with OpenGL ES 1.x. Wallpaper and layer definitions come from
 * parallel resource arrays, and GL state comes from the surface callbacks. reloadLayers turns the
 * current wallpaper's layers into textured quads, and resizeLayers fits them to the screen through
 * one shared Scale. Each frame, onDrawFrame positions every quad from the scroll offset, the tilt
 * and the animation angles that updateRotationAnimationFrame advances, then draws the overlay
 * quads on top. onDrawFrame compares public settings fields with their Old* copies to decide when
 * to reload, and reloadLayers brings the copies back in step.
 */
package uk.co.pridatia.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLU;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import uk.co.pridatia.wallpaper.gl.Capabilities;
import uk.co.pridatia.wallpaper.gl.GLWallpaperService;
import uk.co.pridatia.wallpaper.gl.Quad;
import uk.co.pridatia.wallpaper.gl.Texture;
import uk.co.pridatia.wallpaper.gl.TextureLoader;

public class GlRenderer implements GLWallpaperService.Renderer
{
	/**
	 * Index 0 is always the own-image wallpaper; resource wallpaper k sits at index k + 1.
	 */
	List<WallpaperC> WallpaperList = new ArrayList<WallpaperC>(); 	
	/**
	 * Scratch list that defineWallpapers fills with one wallpaper's layers before building that
	 * WallpaperC.
	 */
	List<LayersC> ImageLayers = new ArrayList<LayersC>();
	/**
	 * Index into WallpaperList; most methods read it without bounds checks.
	 */
	public int CurrentWallpaper;
	/**
	 * Set by reloadLayers to CurrentWallpaper whenever that wallpaper is not locked.
	 */
	public int LastFreeWallpaper;
	/**
	 * CurrentWallpaper as of the last completed reload; a mismatch triggers a reload on the next
	 * frame.
	 */
	private int OldWallpaper;

	/**
	 * Horizontal scroll offset; onDrawFrame uses 0.5 - offset, so 0.5 gives no parallax shift and
	 * 0 gives half the Shift distance.
	 */
	public float offset = 0f;
	/**
	 * Tilt readings; onDrawFrame divides each component by 19.6, so a reading of 9.8 moves a layer
	 * by half its Tilt value.
	 */
	public PointF TiltIntensity = new PointF(); 
	public float RotationIntensity;
	private boolean imagesTilting;
	public boolean allowRotation;
	public boolean allowShift;
	public float VignetteOpacity;
	public float SundownOpacity;
	public float EdgeOpacity;
	public boolean largeVignette;
	public boolean largeVignetteOLD;
	public float FilterIntensityR;
	public float FilterIntensityG;
	public float FilterIntensityB;
	public float BrightnessOpacity;
	/**
	 * Percentage of half the wallpaper size kept as tilt margin in resizeLayers; compared with
	 * OldOwnTiltIntensity to trigger reloads.
	 */
	public int OwnTiltIntensity;
	public int OldOwnTiltIntensity;
	public boolean OwnWallpaperSettingsChanged;
	public String OwnWallpaperID;
	private String OldOwnWallpaperID;
	private PointF OldScreenSize  = new PointF();
	public boolean PreserveEGLContextOnPause = false;
	/**
	 * Screen pixels per wallpaper unit, set by resizeLayers and applied to all positions, shifts
	 * and quad sizes.
	 */
	float Scale;

	private Context context;
	private GL10 gl;

	private Capabilities capabilities = new Capabilities();
	private TextureLoader textureLoader = new TextureLoader(capabilities);

	public int width;
	public int height;
	boolean NewW = true;

	/**
	 * One quad per layer of the current wallpaper, at the same index as its entry in Layers.
	 */
	private List<Quad> layers = new ArrayList<Quad>(); 
	/**
	 * Five overlay quads at fixed indices: 0 vignette, 1 vignette edge, 2 top gradient, 3 bottom
	 * gradient, 4 sundown.
	 */
	private List<Quad> layersAdditional = new ArrayList<Quad>(); 

	/**
	 * Rebuilds WallpaperList from resources and replaces every LayersC, so all animation angles
	 * start again from their initial values.
	 */
	public void defineWallpapers () { 
		String[] Wallpaper_names;
		String[] Wallpaper_background_id;
		String[] Image_asset_id;
		String[] RPS;
		String[] RPSown;
		String[] RockAngle;
		String[] RockFrequency;
		String[] WallpaperBackgroundRGB;
		int[] Wallpaper_Width;
		int[] Wallpaper_Height;
		int[] Wallpaper_Crop_Width;
		int[] Wallpaper_Crop_Height;
		int[] Wallpaper_total_layers;
		int[] Wallpaper_locked;
		int[] Image_Pos_X;
		int[] Image_Pos_Y;
		int[] Image_Tilt_X;
		int[] Image_Tilt_Y;
		int[] Image_Rotate_Angle;
		int[] Image_Rotate_Shift_X;
		int[] Image_Rotate_Shift_Y;
		int[] Image_Shift_X;
		int[] Image_Draw_Add;
		int[] Image_Initial_Angle;

		WallpaperList.clear();
		ImageLayers.clear();
		// The own-image wallpaper gets a single empty layer; its real image and size are filled in
		// by reloadLayers.
		ImageLayers.add(new LayersC(context, "",0,0,0,0,0,0,0,0,0, 0f, 0f,0f,0f, false));
		WallpaperList.add( new WallpaperC("Own wallpaper", Color.rgb(0, 0, 0), "", 10, 10, 0, 0, GlWallpaper.OWN_IMAGE_LOCKED, ImageLayers) );

		// The per-wallpaper arrays share one index i, and the per-layer arrays are flat, holding
		// all wallpapers' layers back to back.
		Wallpaper_names 			= context.getResources().getStringArray(R.array.wallpaper_names);
		Wallpaper_background_id 	= context.getResources().getStringArray(R.array.wallpaper_background_id);
		Wallpaper_Width 			= context.getResources().getIntArray(R.array.wallpaper_width);
		Wallpaper_Height 			= context.getResources().getIntArray(R.array.wallpaper_height);
		Wallpaper_Crop_Width        = context.getResources().getIntArray(R.array.wallpaper_crop_width);
		Wallpaper_Crop_Height       = context.getResources().getIntArray(R.array.wallpaper_crop_height);
		Wallpaper_total_layers 		= context.getResources().getIntArray(R.array.wallpaper_total_layers);
		Wallpaper_locked 			= context.getResources().getIntArray(R.array.wallpaper_locked);
		WallpaperBackgroundRGB      = context.getResources().getStringArray(R.array.wallpaper_background_RGB);
		Image_asset_id 				= context.getResources().getStringArray(R.array.image_id);
		Image_Pos_X 				= context.getResources().getIntArray(R.array.image_pos_x);
		Image_Pos_Y 				= context.getResources().getIntArray(R.array.image_pos_y);
		Image_Tilt_X 				= context.getResources().getIntArray(R.array.image_tilt_x);
		Image_Tilt_Y 				= context.getResources().getIntArray(R.array.image_tilt_y);
		Image_Shift_X 				= context.getResources().getIntArray(R.array.image_shift_x);
		Image_Rotate_Angle 			= context.getResources().getIntArray(R.array.image_rotate_angle);
		Image_Rotate_Shift_X 		= context.getResources().getIntArray(R.array.image_rotate_shift_x);
		Image_Rotate_Shift_Y 		= context.getResources().getIntArray(R.array.image_rotate_shift_y);
		Image_Draw_Add 				= context.getResources().getIntArray(R.array.image_draw_add);
		RPS 		                = context.getResources().getStringArray(R.array.image_animate_APS);
		RPSown 		                = context.getResources().getStringArray(R.array.image_animate_APS_own_centre);
		RockAngle 	                = context.getResources().getStringArray(R.array.image_rock_angle);   
		RockFrequency 	            = context.getResources().getStringArray(R.array.image_rock_frequency);
		Image_Initial_Angle		    = context.getResources().getIntArray(R.array.image_initial_angle);
		
		// Walks the flat layer arrays; with total_layers {2,3}, wallpaper 0 uses entries 0–1 and
		// wallpaper 1 uses entries 2–4.
		int LayerCounter = 0;

		ImageLayers.clear();

		//iterate over wallpapers
		for (int i = 0; i < Wallpaper_names.length; i++) {
			//iterate over layers
			for (int i2 = 0; i2 < Wallpaper_total_layers[i]; i2++) {

				// The string arrays hold decimal numbers, so Float.parseFloat throws on malformed
				// text; draw_add equal to 1 selects additive blending.
				ImageLayers.add(new LayersC(context, 
						Image_asset_id[LayerCounter],
						Image_Pos_X[LayerCounter],
						Image_Pos_Y[LayerCounter],
						Image_Tilt_X[LayerCounter],
						Image_Tilt_Y[LayerCounter],
						Image_Shift_X[LayerCounter],
						Image_Rotate_Angle[LayerCounter],
						Image_Rotate_Shift_X[LayerCounter],
						Image_Rotate_Shift_Y[LayerCounter],
						Image_Initial_Angle[LayerCounter],
						Float.parseFloat(RPS[LayerCounter]),
						Float.parseFloat(RPSown[LayerCounter]),
						Float.parseFloat(RockAngle[LayerCounter]),
						Float.parseFloat(RockFrequency[LayerCounter]),
						Image_Draw_Add[LayerCounter] == 1));

				LayerCounter ++;

			}

			// Background colour is stored as "r,g,b" text with 0–255 components, e.g. "12,34,56".
			String[] RGB = WallpaperBackgroundRGB[i].split(",");

			int bgr = Color.rgb(Integer.parseInt(RGB[0]), Integer.parseInt(RGB[1]), Integer.parseInt(RGB[2]));

			WallpaperList.add( new WallpaperC(Wallpaper_names[i], bgr, Wallpaper_background_id[i], Wallpaper_Width[i], Wallpaper_Height[i], Wallpaper_Crop_Width[i], Wallpaper_Crop_Height[i], Wallpaper_locked[i] == 1, ImageLayers) );

			// Cleared so the next wallpaper's layers start from an empty list.
			ImageLayers.clear();

		}
	}

	/**
	 * Reports whether the selected wallpaper is locked, or false before defineWallpapers has
	 * filled the list.
	 */
	public boolean isPaidOnly ()
	{
		return WallpaperList.size() != 0 ? WallpaperList.get(CurrentWallpaper).Locked : false;
	}

	public void setContext(Context context)
	{
		this.context  = context;
	}

	public void setTilting(boolean t)
	{
		this.imagesTilting = t;
	}

	/**
	 * Resets the projection to a pixel-based orthographic view with y growing downward (top 0,
	 * bottom height). Later translations and rotations apply to this matrix, so each call drops
	 * the previous layer's transforms.
	 */
	private void resetView() 
	{
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glViewport(0, 0, width, height); 	//View Scale
		gl.glLoadIdentity();
		GLU.gluOrtho2D(gl, 0, width, height, 0); 						//View Projection
	} 

	//rotation
	public void updateRotationAnimationFrame(long elapsedMS) 
{
	// Advances the animation state of every layer of every wallpaper, not just the current one, by
	// elapsedMS. For example, 30 degrees per second over 100 ms adds 3 degrees. On leaving 0–360
	// the angle jumps to 0 or 360, dropping the overshoot.
	for (int i = 0; i < this.WallpaperList.size(); i++)
	{
	   for (int i2 = 0; i2 < this.WallpaperList.get(i).Layers.size(); i2++)
		{
			if (WallpaperList.get(i).Layers.get(i2).animateAnglePerSecond != 0) {

		     WallpaperList.get(i).Layers.get(i2).animateRotationAngle += WallpaperList.get(i).Layers.get(i2).animateAnglePerSecond * (elapsedMS / 1000.0f);

			 if (WallpaperList.get(i).Layers.get(i2).animateRotationAngle > 360){
			  WallpaperList.get(i).Layers.get(i2).animateRotationAngle = 0;
			 }
			 
			 if (WallpaperList.get(i).Layers.get(i2).animateRotationAngle < 0){
			   WallpaperList.get(i).Layers.get(i2).animateRotationAngle = 360;
			 }
			}

		  if (WallpaperList.get(i).Layers.get(i2).RPSownCentreAngle != 0) {
    
		  WallpaperList.get(i).Layers.get(i2).animateRotationAngleOwn += WallpaperList.get(i).Layers.get(i2).RPSownCentreAngle * (elapsedMS / 1000.0f);
		
			 if (WallpaperList.get(i).Layers.get(i2).animateRotationAngleOwn > 360){
			  WallpaperList.get(i).Layers.get(i2).animateRotationAngleOwn = 0;
			 }
			 
			 if (WallpaperList.get(i).Layers.get(i2).animateRotationAngleOwn < 0){
			   WallpaperList.get(i).Layers.get(i2).animateRotationAngleOwn = 360;
			 }
			}
		
		 if (WallpaperList.get(i).Layers.get(i2).RockAngle != 0) {
   
		   WallpaperList.get(i).Layers.get(i2).RockTime += elapsedMS;
		   // 2000 / RockFrequency ms is one full period of sin(RockFrequency·π·t); a frequency of
		   // 0.5 restarts every 4000 ms.
		   if (WallpaperList.get(i).Layers.get(i2).RockTime > 2000 / WallpaperList.get(i).Layers.get(i2).RockFrequency){
			    WallpaperList.get(i).Layers.get(i2).RockTime = 0;
			   }
			   
		   // With RockAngle 10 and frequency 0.5, at 1000 ms sin(0.5π) = 1, giving a 10-degree
		   // swing.
		   float seconds = WallpaperList.get(i).Layers.get(i2).RockTime / 1000;
		   WallpaperList.get(i).Layers.get(i2).RockOutputAngle = (float)(WallpaperList.get(i).Layers.get(i2).RockAngle * Math.sin(WallpaperList.get(i).Layers.get(i2).RockFrequency * Math.PI * seconds));
		  }
		}
   	}
	}

	/**
	 * Reloads and refits layers when a tracked setting has changed, clears to the wallpaper's
	 * background colour, and draws each layer. Each layer is centred on the screen, moved by its
	 * offset, parallax shift and tilt, and rotated. The overlays are drawn last with alpha
	 * blending.
	 */
	@Override
	public void onDrawFrame(GL10 gl)
	{
		PointF Position = new PointF();
		PointF HalfSize = new PointF();
		PointF HalfScreen = new PointF();

		Boolean BlendModeAdd = false;
		float offsetT = 0.5f - offset;

		HalfScreen.set(width / 2, height / 2);

		// Non-short-circuit ORs; all operands are cheap comparisons.
		boolean imagesChanged = (OwnTiltIntensity != OldOwnTiltIntensity) | (CurrentWallpaper != OldWallpaper);

		// The ID test compares String references, so assigning any new String object triggers a
		// reload.
		if (((largeVignetteOLD ^ largeVignette) | imagesChanged) | (OldOwnWallpaperID != OwnWallpaperID) | OwnWallpaperSettingsChanged) {

			reloadLayers();
			resizeLayers();

		}

		gl.glClearColor(WallpaperList.get(CurrentWallpaper).Background_red, WallpaperList.get(CurrentWallpaper).Background_green, WallpaperList.get(CurrentWallpaper).Background_blue, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// With GL_MODULATE texturing, this colour tints and darkens every layer texture; alpha
		// stays 1.
		gl.glColor4f(BrightnessOpacity * FilterIntensityR, BrightnessOpacity * FilterIntensityG, BrightnessOpacity * FilterIntensityB, 1f);

		for (int i = 0; i < layers.size(); i++)
		{

			Quad bgQuad = layers.get(i);

			// Resetting per layer keeps one layer's rotations from carrying into the next.
			resetView();

			HalfSize.set(bgQuad.getWidth() / 2.0f, bgQuad.getHeight() / 2.0f);

			// Work relative to the screen centre; starting Position at minus half the size centres
			// the quad there.
			gl.glTranslatef(HalfScreen.x, HalfScreen.y, 0);

			Position.x = -HalfSize.x;
			Position.y = -HalfSize.y;
			Position.x += WallpaperList.get(CurrentWallpaper).Layers.get(i).Position.x * Scale;
			Position.y += WallpaperList.get(CurrentWallpaper).Layers.get(i).Position.y * Scale;

			WallpaperList.get(CurrentWallpaper).Layers.get(i).CurrentAngle = 0;

			if (allowShift){
				Position.x += (WallpaperList.get(CurrentWallpaper).Layers.get(i).Shift.x * offsetT) *  Scale;
				// The scroll offset also turns the layer, by TotalRotationAngle scaled by the same
				// 0.5 - offset factor.
				WallpaperList.get(CurrentWallpaper).Layers.get(i).CurrentAngle = WallpaperList.get(CurrentWallpaper).Layers.get(i).TotalRotationAngle * offsetT;

			}
			
			if (imagesTilting)
			{
			  Position.x += Scale * (WallpaperList.get(CurrentWallpaper).Layers.get(i).Tilt.x * (TiltIntensity.x / (9.8 * 2)));
		      Position.y += Scale * (WallpaperList.get(CurrentWallpaper).Layers.get(i).Tilt.y * (TiltIntensity.y / (9.8 * 2)));
			}
			 
			// BlendModeAdd starts false each frame because the previous frame and onSurfaceCreated
			// both leave alpha blending set; the blend function changes only when a layer's mode
			// differs.
			if (BlendModeAdd != WallpaperList.get(CurrentWallpaper).Layers.get(i).ModeAdd)
			{
				BlendModeAdd = WallpaperList.get(CurrentWallpaper).Layers.get(i).ModeAdd;
				if (BlendModeAdd) {
					gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
				}
				else
				{
					gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				}
			}

			if (allowRotation){
				WallpaperList.get(CurrentWallpaper).Layers.get(i).CurrentAngle += WallpaperList.get(CurrentWallpaper).Layers.get(i).animateRotationAngle;	
			}
		
			WallpaperList.get(CurrentWallpaper).Layers.get(i).CurrentAngle += WallpaperList.get(CurrentWallpaper).Layers.get(i).InitialRotationAngle;	
		
			if (WallpaperList.get(CurrentWallpaper).Layers.get(i).CurrentAngle != 0)
			{
				// Rotates around the layer centre moved by RotateShift: translate to the pivot,
				// rotate, translate back.
				gl.glTranslatef(Position.x + HalfSize.x + (Scale * WallpaperList.get(CurrentWallpaper).Layers.get(i).RotateShift.x), Position.y + HalfSize.y + (Scale * WallpaperList.get(CurrentWallpaper).Layers.get(i).RotateShift.y), 0f);
				gl.glRotatef(WallpaperList.get(CurrentWallpaper).Layers.get(i).CurrentAngle, 0.0f, 0.0f, 1.0f);
				gl.glTranslatef(-Position.x - HalfSize.x - (Scale * WallpaperList.get(CurrentWallpaper).Layers.get(i).RotateShift.x), -Position.y - HalfSize.y - (Scale * WallpaperList.get(CurrentWallpaper).Layers.get(i).RotateShift.y), 0f);
			}
            
			//apply own rocking / rotation 
			Boolean rotating = WallpaperList.get(CurrentWallpaper).Layers.get(i).animateRotationAngleOwn != 0;
			rotating |= WallpaperList.get(CurrentWallpaper).Layers.get(i).RockOutputAngle != 0;
			
			// Own-centre spin and rocking are combined into one rotation about the layer's centre,
			// and they run only when rotation is allowed.
			if (allowRotation && rotating)
		    {
				gl.glTranslatef(Position.x + HalfSize.x, Position.y + HalfSize.y, 0f);
				gl.glRotatef(WallpaperList.get(CurrentWallpaper).Layers.get(i).animateRotationAngleOwn + WallpaperList.get(CurrentWallpaper).Layers.get(i).RockOutputAngle, 0.0f, 0.0f, 1.0f);
			    gl.glTranslatef(-Position.x - HalfSize.x, -Position.y - HalfSize.y, 0f);
			
			}
			
			bgQuad.setX(Position.x);
			bgQuad.setY(Position.y);
			bgQuad.draw(gl);

		}
		resetView();
		gl.glTranslatef(HalfScreen.x, HalfScreen.y, 0);

		// Overlays always use alpha blending, whatever mode the last layer used; this also leaves
		// the state the next frame assumes.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Empty until reloadLayers has run with a valid surface; otherwise indices 0–4 are all
		// present.
		if (layersAdditional.size() > 0) {
			if (EdgeOpacity > 0) {
				gl.glColor4f(1f, 1f, 1f, EdgeOpacity);
				layersAdditional.get(2).draw(gl);
				layersAdditional.get(3).draw(gl);
			}
			if (VignetteOpacity > 0) {
				gl.glColor4f(1f, 1f, 1f, VignetteOpacity);
				layersAdditional.get(0).draw(gl);
				layersAdditional.get(1).draw(gl);
			}
			if (SundownOpacity > 0) {
				gl.glColor4f(1f, 1f, 1f, SundownOpacity);
				layersAdditional.get(4).draw(gl);
			}
		}
	}

	/**
	 * Stores the new surface size and refits layers only when the size really differs from the
	 * last fitted one.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{

		Log.d("TEST", "Surface changed");

		this.width = width;
		this.height = height;

		// Resizes when the width or the height differs from the last size.
		if (OldScreenSize.x != width || OldScreenSize.y != height) 
		{
			OldScreenSize.set(width, height);	
			resizeLayers();
		} 
	}

	/**
	 * Keeps the GL handle for later texture work and sets texturing, modulation, alpha blending
	 * and dithering. It then rebuilds all wallpaper definitions and reloads the current
	 * wallpaper's textures.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig)
	{
		Log.d("TEST", "Surface Created");

		this.gl = gl;
		capabilities.reload(gl);		

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glTexEnvf (GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glEnable (GL10.GL_BLEND);

		gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_DITHER);

		defineWallpapers ();
		reloadLayers();

		// With a preserved context the sizes are left to onSurfaceChanged; forgetting the last
		// size makes it size the new layers even when the surface keeps that size.
		if (!PreserveEGLContextOnPause) {
			resizeLayers();
		} else {
			OldScreenSize.set(0, 0);
		}
	}

	public void release() {
	}

	/**
	 * Creates the overlay quads at the fixed indices onDrawFrame and resizeLayers rely on, with
	 * textures loaded at the current screen size.
	 */
	private void reloadAdditionalLayers() {

		layersAdditional.clear();

		Quad quad = new Quad();

		if (largeVignette){	
			quad.setTexture(textureLoader.loadGLTextureFromResource(gl, R.drawable.vignette_large, context, width, height, width, height));
		} else {
			quad.setTexture(textureLoader.loadGLTextureFromResource(gl, R.drawable.vignette_small, context, width, height, width, height));
		}
		layersAdditional.add(0, quad);

		quad = new Quad();
		quad.setTexture(textureLoader.loadGLTextureFromResource(gl, R.drawable.vignette_edge, context, width, height, width, height));
		layersAdditional.add(1, quad);

		quad = new Quad();
		quad.setTexture(textureLoader.loadGLTextureFromResource(gl, R.drawable.gradient_top, context, width, height, width, height));
		layersAdditional.add(2, quad);

		quad = new Quad();
		quad.setTexture(textureLoader.loadGLTextureFromResource(gl, R.drawable.gradient_bottom, context, width, height, width, height));
		layersAdditional.add(3, quad);

		quad = new Quad();
		quad.setTexture(textureLoader.loadGLTextureFromResource(gl, R.drawable.sundown, context, width, height, width, height));
		layersAdditional.add(4, quad);
	}

	/**
	 * Loads textures for the current wallpaper's layers and records their sizes, then brings the
	 * Old* change trackers in line. Calls without a GL surface or size still update
	 * LastFreeWallpaper.
	 */
	public void reloadLayers() {

		SharedPreferences settings = context.getSharedPreferences(GlWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

		// Textures are loaded only once a surface and a nonzero size exist; otherwise the change
		// tracking is left as it was, so the next frame tries again.
		if (gl != null && width != 0 && height != 0) {

			// reset
			layers.clear();
			// Clearing every texture also drops the overlay textures, so reloadAdditionalLayers
			// must run again below.
			textureLoader.clear(gl);

			for (int i = 0; i < WallpaperList.get(CurrentWallpaper).Layers.size(); i++)
			{
				Texture texture = null;
				Quad quad = new Quad();

				// load built-in wallpaper from assets
				if (CurrentWallpaper != 0)
				{
				 texture  = textureLoader.loadGLTextureFromAssets(gl, WallpaperList.get(CurrentWallpaper).Layers.get(i).Asset_ID, context, width, height,
						      (int)WallpaperList.get(CurrentWallpaper).ImageCropSize.x, (int)WallpaperList.get(CurrentWallpaper).ImageCropSize.y);
				}
				else
				{
					// own wallpaper
					String pWallPath = settings.getString(GlWallpaper.PREFS_OWN_WALLPAPER_ID, "");
					// The preference value is kept only as the layer's Asset_ID for change
					// tracking; the image itself is read from the fixed file "own" in the app
					// files directory.
					WallpaperList.get(0).Layers.get(0).Asset_ID = pWallPath;
					OldOwnWallpaperID = WallpaperList.get(0).Layers.get(0).Asset_ID;

					File wallpaperFile = new File(context.getFilesDir(), "own");
					if (wallpaperFile.exists()) {
						texture = textureLoader.loadGLTextureFromFile(gl, wallpaperFile.getAbsolutePath(), context, width, height);
					}
				}

				// When no image could be loaded, the placeholder is used; decoding bounds only
				// gives its pixel size without loading the bitmap, and that size is passed as the
				// crop size.
				if (texture == null){

					//load default (when no image could be loaded)
					BitmapFactory.Options sizeOptions = new BitmapFactory.Options();  
					sizeOptions.inJustDecodeBounds = true;  
					BitmapFactory.decodeResource(context.getResources(), R.drawable.image_not_set_full, sizeOptions);  
					texture = textureLoader.loadGLTextureFromResource(gl, R.drawable.image_not_set_full, context, width, height, sizeOptions.outWidth, sizeOptions.outHeight);  

				}

				quad.setTexture(texture);
				layers.add(i, quad);

				// resizeLayers multiplies this size by Scale to get the on-screen quad size.
				WallpaperList.get(CurrentWallpaper).Layers.get(i).TextureSize.set( layers.get(i).getWidth(), layers.get(i).getHeight() );

				if (CurrentWallpaper == 0)
				{
					// The own wallpaper has no resource size, so its texture size becomes the
					// wallpaper size that Scale is fitted to.
					WallpaperList.get(0).Size.set( layers.get(i).getWidth(), layers.get(i).getHeight() );
					OwnWallpaperSettingsChanged = false;
				}

			}

			reloadAdditionalLayers();

			this.OldWallpaper = CurrentWallpaper;
			OwnWallpaperSettingsChanged = false;
			OwnWallpaperID = WallpaperList.get(0).Layers.get(0).Asset_ID;
			OldOwnWallpaperID = WallpaperList.get(0).Layers.get(0).Asset_ID;
			largeVignetteOLD = largeVignette;
		}

		if (!WallpaperList.get(CurrentWallpaper).Locked)
		{
		  // Save the last free wallpaper
			LastFreeWallpaper = CurrentWallpaper;
		}
	}

	/**
	 * Computes Scale so the wallpaper covers the screen (the larger of the two axis ratios),
	 * recalculates parallax shifts and sizes all quads. It needs layers and the five overlay quads
	 * that reloadLayers creates together.
	 */
	public void resizeLayers()
	{
		if (WallpaperList.size() > 0 && layers.size() > 0){

			float ImageWidth;
			float ImageHeight;
			float AspectX;
			float TiltValueX = 0;
			float TiltValueY = 0;

			//change the tilting after the image resize
			if (CurrentWallpaper == 0 | GlWallpaper.ALLOW_TILT_PARALLAX_CHANGE)
			{

				if (imagesTilting)
				{

					// Keeps OwnTiltIntensity percent of half the size as tilt margin: a 2000×1000
					// wallpaper at 20 gives 200 and 100.
					TiltValueX = ((float)OwnTiltIntensity / 100) * (WallpaperList.get(CurrentWallpaper).Size.x / 2);
					TiltValueY = ((float)OwnTiltIntensity / 100) *  (WallpaperList.get(CurrentWallpaper).Size.y / 2);

					for (int i2 = 0; i2 < WallpaperList.get(CurrentWallpaper).Layers.size(); i2++){
						WallpaperList.get(CurrentWallpaper).Layers.get(i2).Tilt.set(WallpaperList.get(CurrentWallpaper).Layers.get(i2).old_Tilt.x + TiltValueX, WallpaperList.get(CurrentWallpaper).Layers.get(i2).old_Tilt.y + TiltValueY);
					}
				}

				// Continuing the example on a 1080×1920 screen: 1920/900 ≈ 2.133 and 1080/1800 =
				// 0.6, so Scale ≈ 2.133.
				ImageHeight = (this.height) / (WallpaperList.get(CurrentWallpaper).Size.y - TiltValueY);
				ImageWidth = (this.width) / (WallpaperList.get(CurrentWallpaper).Size.x - TiltValueX);

				Scale = Math.max(ImageHeight, ImageWidth);
				
				// Width left over beyond what the screen shows, in wallpaper units: 1800 −
				// 1080/2.133 ≈ 1293.75, used as the scroll parallax distance.
				AspectX = (WallpaperList.get(CurrentWallpaper).Size.x - TiltValueX) - (this.width / Scale);
				
				//recalculate shift
				for (int i2 = 0; i2 < WallpaperList.get(CurrentWallpaper).Layers.size(); i2++){
					WallpaperList.get(CurrentWallpaper).Layers.get(i2).Shift.set(WallpaperList.get(CurrentWallpaper).Layers.get(i2).old_Shift.x + AspectX, 0);
				}
			} else {
				ImageHeight = this.height / WallpaperList.get(CurrentWallpaper).Size.y;
			    ImageWidth = this.width / WallpaperList.get(CurrentWallpaper).Size.x;
				Scale = Math.max(ImageHeight, ImageWidth);
			}

		
			// Marks the tilt intensity as applied, so onDrawFrame stops seeing a change.
			OldOwnTiltIntensity = OwnTiltIntensity;

			for (int i = 0; i < layers.size(); i++)
			{

				Quad bgQuad = layers.get(i);
				bgQuad.setWidth(Scale * WallpaperList.get(CurrentWallpaper).Layers.get(i).TextureSize.x);
				bgQuad.setHeight(Scale * WallpaperList.get(CurrentWallpaper).Layers.get(i).TextureSize.y);

			}

			// Overlay coordinates are relative to the screen centre, so -(width/2), -(height/2) is
			// the top-left corner.
			layersAdditional.get(0).setWidth(width);
			layersAdditional.get(0).setHeight(height);
			layersAdditional.get(0).setX(-(width / 2));
			layersAdditional.get(0).setY(-(height / 2));

			layersAdditional.get(1).setWidth(width);
			layersAdditional.get(1).setHeight(height);
			layersAdditional.get(1).setX(-(width / 2));
			layersAdditional.get(1).setY(-(height / 2));

			// The gradients keep their texture height and are only stretched across the width; the
			// bottom one is placed flush with the bottom edge.
			layersAdditional.get(2).setWidth(width);
			layersAdditional.get(2).setX(-(width / 2));
			layersAdditional.get(2).setY(-(height / 2));

			layersAdditional.get(3).setWidth(width);
			layersAdditional.get(3).setX(-(width / 2));
			layersAdditional.get(3).setY((height / 2) - layersAdditional.get(3).getHeight());

			layersAdditional.get(4).setWidth(width);
			layersAdditional.get(4).setHeight(height);
			layersAdditional.get(4).setX(-(width / 2));
			// The sundown quad sits one pixel above the top edge.
			layersAdditional.get(4).setY(-(height / 2) - 1);

		}
	}
}
