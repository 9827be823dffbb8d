/*
 * Runs an OpenGL live wallpaper whose GlRenderer is driven by preferences, scrolling, touch and
 * the accelerometer. onCreateEngine builds a GlEngine, which loads the shared preferences into the
 * renderer when it is created and again on every preference change, and draws only when
 * requestRender is called. Home-screen scroll offsets, or horizontal drags in preview, set
 * renderer.offset. Accelerometer readings become a tilt target that a self-reposting Runnable on
 * mHandler eases towards, while mHandler2 keeps advancing the rotation animation by the elapsed
 * milliseconds. Becoming visible registers the sensor and starts the rotation loop, becoming
 * hidden stops both, and onDestroy also cancels the tilt easing and releases the renderer.
 */
package uk.co.pridatia.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import uk.co.pridatia.wallpaper.gl.GLWallpaperService;

public class GlWallpaper extends GLWallpaperService {
	public static final String TAG = "GlWallpaper";
	
    /**
     * Name of the preferences file that every read and write in this class goes through; the
     * PREFS_ constants below are its keys.
     */
    public static final String SHARED_PREFS_NAME="glwallpaper_settings";
    public static final String PREFS_TILT="tilt_image";
    public static final String PREFS_CURRENT_WALLPAPER="current_wallpaper_id";
    public static final String PREFS_PARALLAX="parallax_image";
    public static final String PREFS_EDGE_OPACITY="edge_opacity";
    public static final String PREFS_BRIGHTNESS_OPACITY="brightness_opacity";
    public static final String PREFS_VIGNETTE_OPACITY="vignette_opacity";
    public static final String PREFS_SUNDOWN_OPACITY="sundown_opacity";
    public static final String PREFS_SMOOTH_TILT="smooth_tilt_image";
	public static final String PREFS_FILTER_INTENSITY="filter_intensity";
	public static final String PREFS_FILTER_NAME="filter_name";
	public static final String PREFS_OWN_TILT_INTENSITY="own_tilt_intensity";
	public static final String PREFS_OWN_WALLPAPER_ID="own_wallpaper_id";
	public static final String PREFS_VIGNETTE_LARGE="vignette_smooth";
    public static final String PREFS_ROTATION="rotate";
    public static final String PREFS_ROTATION_SMOOTH="rotate_smooth";

    /**
     * USES_OWN_IMAGES picks the default wallpaper id the engine starts with, and OPTIONS_LOCKED
     * gates the hiding of sundown and colour filters when not purchased.
     */
    public final static Boolean USES_OWN_IMAGES = true;
    public final static Boolean OWN_IMAGE_LOCKED = false;
    public final static Boolean OPTIONS_LOCKED = true;
    public final static Boolean ALLOW_TILT_PARALLAX_CHANGE = true;

    //Market purchase variables
    public static boolean Purchased=false;
	/**
	 * Reset to false by each new engine, so the locked-feature toast can appear once per engine.
	 */
	public static boolean PurchaseMessageShown=false;
	public static boolean FilterMessageShown=false;
	public static final String PREFS_SWITCH_TO_UPDATE="update_switch";

    //Development switch
    public final static Boolean DEVELOPMENT_MODE = false;

    /**
     * DEVELOPMENT_MODE selects between a test product id and the real one at class load.
     */
    public final static String PRODUCT_ID = DEVELOPMENT_MODE ? "android.test.purchased" : "simply_live";
    public final static String LICENSE_KEY = DEVELOPMENT_MODE ? null : "YOUR_LICENSE_KEY";
	
    /**
     * Assigned by the engine constructor and read again in onVisibilityChanged and
     * onSharedPreferenceChanged.
     */
    private SharedPreferences prefs;
    private GlEngine engine;
    private boolean pParallax;
    private boolean pTilt;
    private boolean pSmoothTilt;
    /**
     * Last x of the preview finger, so each ACTION_MOVE applies only the movement since the
     * previous event.
     */
    private float LastPreviewTouchX;
    /**
     * Simulated scroll position in pixels for preview mode, clamped to 50..width-50 and mapped to
     * renderer.offset.
     */
    private float LastPreviewX;
    
    @Override
    public WallpaperService.Engine onCreateEngine() {
    	// The service keeps a reference to the engine it most recently created.
    	engine= new GlEngine();
    	return engine;
    }

    class GlEngine extends GLEngine
                        implements SensorEventListener, SharedPreferences.OnSharedPreferenceChangeListener {
                public GlRenderer renderer;
                private boolean visible=true;
                private SensorManager mSensorManager;
                private Sensor mAccelerometer;
                private long timeBeforeRotate;
                private float[] mOrientation= new float[3];
                /**
                 * mHandler schedules the tilt easing and mHandler2 the rotation loop, so either
                 * can be cancelled without touching the other.
                 */
                private final Handler mHandler = new Handler();
                private final Handler mHandler2 = new Handler();
                private int pCurrentWallpaper;
                
                /**
                 * Milliseconds between rotation frames; onSharedPreferenceChanged sets it to 30
                 * for smooth rotation or 110 otherwise.
                 */
                public int animateRotateDelay = 100;
                        
                /**
                 * True while an updateFrameWithSensorData chain is scheduled, so new sensor
                 * readings only move Target instead of starting a second chain.
                 */
                private boolean UpdatingSensorFrame=false;
                private int TimeBetweenFrames=24;
                /**
                 * Tilt value the renderer's TiltIntensity is eased towards; ManageSensorChanges
                 * moves it only on changes larger than 0.1.
                 */
                private PointF Target = new PointF();
                    	
                public GlEngine() {
                	super();
    				prefs = GlWallpaper.this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    				
    				int pNewPref;
    				// With own images enabled the default wallpaper id is 1, otherwise 0.
    				if (GlWallpaper.USES_OWN_IMAGES) {pNewPref = prefs.getInt(PREFS_CURRENT_WALLPAPER,1); }
    				else {pNewPref = prefs.getInt(PREFS_CURRENT_WALLPAPER,0); }
    				// Registered before the renderer exists, so onSharedPreferenceChanged checks
    				// renderer for null before using it.
    				prefs.registerOnSharedPreferenceChangeListener (this);
                	
                	renderer = new GlRenderer();
                	pCurrentWallpaper = pNewPref;
                	renderer.CurrentWallpaper = pCurrentWallpaper;
                	renderer.setContext(GlWallpaper.this);
    				renderer.PreserveEGLContextOnPause=PreserveEGLContextOnPause;
    				
    				PurchaseMessageShown=false;
    				FilterMessageShown=false;

    				setTouchEventsEnabled(true);
           	        setRenderer(renderer);
           	        //Render only when requested
           	        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
           	     
           	        // A null key makes the handler load every setting, pushing the stored state
           	        // into the new renderer before the first frame.
           	        onSharedPreferenceChanged(prefs, null);
           	        requestRender();
           	   
                }
                
                @Override
                public void onOffsetsChanged(float xOffset, float yOffset,
        				float xOffsetStep, float yOffsetStep, int xPixelOffset,
        				int yPixelOffset) {
        				
        			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
        					yPixelOffset);
        			
        			// A preview has no launcher to scroll, so it stays centred and horizontal
        			// movement comes from onTouchEvent instead.
        			if (isPreview()){
            			xOffset=0.5f;
                	}
        			
        			synchronized (renderer) {
        				// Fraction of the scroll range from 0 to 1, for example 0.5 when the
        				// launcher sits on its middle page.
        				renderer.offset = xOffset;
        			}
        			
        			requestRender();
        			
        	}
                
                @Override
        	    public void onTouchEvent(MotionEvent event) {
        		  // Touch only drives the image in preview, standing in for the launcher scrolling
        		  // that the preview lacks.
        		  if (isPreview()){
        	    	if(event.getAction() == MotionEvent.ACTION_DOWN) {
              		  GlWallpaper.this.LastPreviewTouchX = event.getX();
              	  }
        			if(event.getAction() == MotionEvent.ACTION_MOVE) { 
        				
        				
        				// Moving the finger right lowers the position, so the image follows the
        				// finger like a scrolled page.
        				GlWallpaper.this.LastPreviewX -= event.getX() -  GlWallpaper.this.LastPreviewTouchX;
        				
        				if (GlWallpaper.this.LastPreviewX>renderer.width-50) {
        					GlWallpaper.this.LastPreviewX = renderer.width-50;
        				}
        				if (GlWallpaper.this.LastPreviewX<50) {
        					GlWallpaper.this.LastPreviewX = 50;
        				}
        				
        				synchronized (renderer) {
        					// Maps the clamped pixel position to 0..1; with width 1080, position
        					// 50 gives 0, 540 gives (540-50)/980 = 0.5 and 1030 gives 1.
        					renderer.offset = (GlWallpaper.this.LastPreviewX-50)/(renderer.width-100);
        				}
        				
            			GlWallpaper.this.LastPreviewTouchX = event.getX();
            			
            			requestRender();
            	  }
        	  }
        	}
                
                @Override
        		public void onCreate(SurfaceHolder surfaceHolder) {
        			super.onCreate(surfaceHolder);

        			// Looked up here because onVisibilityChanged and onSharedPreferenceChanged
        			// register the accelerometer through these fields.
        			mSensorManager = (SensorManager) GlWallpaper.this.getSystemService(Context.SENSOR_SERVICE);
    	        	mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);   			
        		}
                
                @Override
				public void onSurfaceChanged(SurfaceHolder holder, int format,
						int width, int height) {
					// Surface size and the superclass call are passed on only when the EGL context
					// is kept on pause; notifyAll wakes any thread waiting on the renderer's
					// monitor for the new size.
					if (PreserveEGLContextOnPause){
						synchronized (renderer) {
							renderer.height = height;
							renderer.width = width;
							renderer.notifyAll();
						}
						super.onSurfaceChanged(holder, format, width, height);
					}
					// Recentres the simulated preview scroll on the middle of the new surface.
					if (isPreview()){
						//Sort the offset
						GlWallpaper.this.LastPreviewTouchX = width/2;
						GlWallpaper.this.LastPreviewX = width/2;
						synchronized (renderer) {
							renderer.offset = 0.5f;
						}
					}
				}
        		  
        		@Override
            	public void onVisibilityChanged(boolean visible) {
            		// Stored so ManageSensorChanges ignores readings that arrive while the
            		// wallpaper is hidden.
            		this.visible = visible;
            		if (visible) {
	            		//Start the sensor stuff
	        			
	        			if (pTilt) {
	        				// SENSOR_DELAY_UI delivers readings more often than
	        				// SENSOR_DELAY_NORMAL, giving smoother tilt at higher cost.
	        				if (pSmoothTilt) {
	        	        		mSensorManager.registerListener(this,
	        	        	        mAccelerometer, SensorManager.SENSOR_DELAY_UI);
	        				} else {
	        					mSensorManager.registerListener(this,
	            	        	    mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	        				}
	        			}

	           			//Set the offset to 0.5 for preview mode
	        			if (isPreview()){
	        				GlWallpaper.this.LastPreviewTouchX = renderer.width/2;
	        				GlWallpaper.this.LastPreviewX = renderer.width/2;
	        				synchronized (renderer) {
	        					renderer.offset = 0.5f;
	        					//Check whether paid features are in use
	        					if (renderer.isPaidOnly()) {
		        					// Only sets the flag; no message is shown from here.
		        					if (PurchaseMessageShown==false && Purchased==false) {
		        						PurchaseMessageShown=true;
		        					}
	        					}
	        					// Both toasts share FilterMessageShown, so at most one of them
	        					// appears per engine even when sundown and a filter are both
	        					// active.
	        					if (renderer.SundownOpacity!=0.0f && FilterMessageShown==false && Purchased==false && OPTIONS_LOCKED) {
	        						Toast.makeText(GlWallpaper.this.getBaseContext(), "Sundown & Filters locked: Only visible in preview.",Toast.LENGTH_LONG).show();
			        				FilterMessageShown=true;
	        					}
	        					if ((renderer.FilterIntensityB!=1.0f || renderer.FilterIntensityG!=1.0f || renderer.FilterIntensityR!=1.0f) && FilterMessageShown==false && Purchased==false && OPTIONS_LOCKED) {
	        						Toast.makeText(GlWallpaper.this.getBaseContext(), "Sundown & Filters locked: Only visible in preview.",Toast.LENGTH_LONG).show();
	        						FilterMessageShown=true;
	        					}
	        				}
	        			} else {
	        				//Live wallpaper mode: drop paid-only features if not purchased
	        				synchronized (renderer) {
		        				// Live mode with an unpurchased paid-only wallpaper opens the
		        				// purchase screen (NEW_TASK because it starts from a service
		        				// context) and stores the last free wallpaper id, which triggers
		        				// onSharedPreferenceChanged to switch the renderer back.
		        				if (renderer.isPaidOnly() && Purchased==false) {
		        					Intent intent = new Intent(GlWallpaper.this.getBaseContext(), purchaseActivity.class);
		        					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        					GlWallpaper.this.getBaseContext().startActivity(intent);
		        					prefs.edit().putInt(PREFS_CURRENT_WALLPAPER, renderer.LastFreeWallpaper).commit();
		        				}
		        				// Sundown and filters are reset only in the renderer; the stored
		        				// preferences keep their values, so the preview still shows them.
		        				if (renderer.SundownOpacity!=0.0f && Purchased==false && OPTIONS_LOCKED) {
		        					synchronized (renderer) {
			        					renderer.SundownOpacity = 0.0f;
			        				}
		        				}
		        				if (((renderer.FilterIntensityB!=1.0f || renderer.FilterIntensityG!=1.0f || renderer.FilterIntensityR!=1.0f) && Purchased==false) && OPTIONS_LOCKED) {
		        					synchronized (renderer) {
			        					renderer.FilterIntensityR = 1.0f;
			        					renderer.FilterIntensityG = 1.0f;
			        					renderer.FilterIntensityB = 1.0f;
			        				}
		        				}
	        				}
	        			}
	        			
	        			// Resets the clock so the first rotation frame after becoming visible does
	        			// not receive the whole hidden period as elapsed time.
	        			timeBeforeRotate = System.currentTimeMillis();
	        			mHandler2.post(updateFrameWithRotation);
            		} else {
	        			//Stop listening for sensor events
	        			if (mSensorManager!=null) {
	        				mSensorManager.unregisterListener(this);
	        			}
	        			// Stops the rotation loop while hidden; a tilt easing chain already on
	        			// mHandler finishes on its own.
	        			if (mHandler2!=null) {
	        				mHandler2.removeCallbacks(updateFrameWithRotation);
	        			}
            		}
                	super.onVisibilityChanged(visible);
            	}
        	
        		@Override
        		public void onDestroy(){
        			// After the renderer is released and set to null, any Runnable still queued
        			// sees null and does not repost.
        			super.onDestroy();
        			if ((mHandler!=null)) {
        				mHandler.removeCallbacks(updateFrameWithSensorData);  
        			}
        			if ((mHandler2!=null)) {
        				mHandler2.removeCallbacks( updateFrameWithRotation);
        			}
        			mSensorManager.unregisterListener(this);
        			prefs.unregisterOnSharedPreferenceChangeListener(this);
     			    if (renderer!=null) { renderer.release(); }
        			renderer = null;
        		}

                @Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
					String key) {
							// Reads the same file by name and re-registers this listener before
							// copying every setting, not just the changed key.
							SharedPreferences updated_prefs = GlWallpaper.this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
							updated_prefs.registerOnSharedPreferenceChangeListener(this);
							pParallax = updated_prefs.getBoolean(PREFS_PARALLAX, true);
							pTilt = updated_prefs.getBoolean(PREFS_TILT, true);
							pSmoothTilt = updated_prefs.getBoolean(PREFS_SMOOTH_TILT, true);
							int pNewPref = updated_prefs.getInt(PREFS_CURRENT_WALLPAPER,1);
							int pNewV =  updated_prefs.getInt(PREFS_VIGNETTE_OPACITY,0);
							int pNewTI = updated_prefs.getInt(PREFS_OWN_TILT_INTENSITY,20);
							float pNewSD = updated_prefs.getFloat(PREFS_SUNDOWN_OPACITY,0.0f);
							int pNewFI = updated_prefs.getInt(PREFS_FILTER_INTENSITY,0);
							String pNewFilterName = updated_prefs.getString(PREFS_FILTER_NAME, "Hot red");
			        		int pNewB = updated_prefs.getInt(PREFS_BRIGHTNESS_OPACITY,100);
			        		int pNewS = updated_prefs.getInt(PREFS_EDGE_OPACITY,0);
			        		boolean pRotate = updated_prefs.getBoolean(PREFS_ROTATION,true);
			        		boolean pVLarge = updated_prefs.getBoolean(PREFS_VIGNETTE_LARGE,true);
			        		boolean pRotateSmooth = updated_prefs.getBoolean(PREFS_ROTATION_SMOOTH,true);
			        		String OwnWallpaperID = prefs.getString(PREFS_OWN_WALLPAPER_ID, "");
		        		  	// Wallpaper id 0 always has rotation turned off and, further down,
		        		  	// sets OwnWallpaperSettingsChanged.
		        		  	if (pNewPref==0) {pRotate = false;}
		        		  	
		        		  	if (pRotateSmooth) { animateRotateDelay = 30; }
		        		  	else { animateRotateDelay = 110; }
		        		  	
		        		  	
		        		  	// Turning parallax off cancels the pending rotation frame, which stops
		        		  	// the self-reposting rotation loop.
		        		  	if (pParallax) {
		        		  		if (mHandler2 == null) {
		        		  			timeBeforeRotate = System.currentTimeMillis();
		        		  			mHandler2.post(updateFrameWithRotation);
		        		  		}
		        		  	} else {
		        		  		if (mHandler2 != null) { mHandler2.removeCallbacks(updateFrameWithRotation); }
		        		  	}
		        		  	
		        		  	if (pTilt) {
		        		  		// Unregistering first drops the previous registration so the
		        		  		// listener runs at only the newly chosen rate.
		        		  		if (pSmoothTilt) {
		        		  			if (mSensorManager!=null) { 
		        		  				mSensorManager.unregisterListener(this);
	        		        			mSensorManager.registerListener(this,
	        		        	        mAccelerometer, SensorManager.SENSOR_DELAY_UI);
		        		  			}
		        		  		} else {
		        		  			if (mSensorManager!=null) { 
		        		  				mSensorManager.unregisterListener(this);
	        		        			mSensorManager.registerListener(this,
	            		        	    mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		        		  			}
		        		  		}
		        		  	} else {
		        		  		if (mSensorManager!=null) { 
        		  					mSensorManager.unregisterListener(this);
        		  				} 
		        		  	}
		        		  	
		        		  	
		        		    
			    // renderer is null after onDestroy, in which case only the flags and sensor
			    // registration above are updated.
			    if (renderer !=null) {
				synchronized (renderer) {
					renderer.CurrentWallpaper=pNewPref;
					
			        // Stored percentages become 0..1 factors, for example brightness 75 becomes
			        // 0.75.
			        renderer.EdgeOpacity = (float)pNewS/100.0f;
			        renderer.BrightnessOpacity = (float)pNewB/100.0f;
			        renderer.VignetteOpacity = (float)pNewV/100.0f;
			        
			        // Channels start at neutral 1.0 and each named filter lowers some of them by
			        // FI over a per-channel divisor; for Sapia with FI 30, G = 1 - 30/150 = 0.8
			        // and B = 1 - 30/50 = 0.4. An unknown name leaves all three at 1.0.
			        renderer.FilterIntensityR = 1.0f;
			        renderer.FilterIntensityG = 1.0f;
			        renderer.FilterIntensityB = 1.0f;
			        if (pNewFilterName.equals("Flame red")) {
			        	renderer.FilterIntensityG = (1.0f-((float)pNewFI/100.0f));
			        	renderer.FilterIntensityB = (1.0f-((float)pNewFI/100.0f));
			        } else if(pNewFilterName.equals("Yolk yellow")) {
			        	renderer.FilterIntensityB = (1.0f-((float)pNewFI/100.0f));
			        } else if(pNewFilterName.equals("Sapia")) {
			        	renderer.FilterIntensityG = (1.0f-((float)pNewFI/150.0f));
			        	renderer.FilterIntensityB = (1.0f-((float)pNewFI/50.0f));
			        } else if(pNewFilterName.equals("Midnight")) {
			        	renderer.FilterIntensityR = (1.0f-((float)pNewFI/150.0f));
			        	renderer.FilterIntensityG = (1.0f-((float)pNewFI/90.0f));
			        } else if(pNewFilterName.equals("Lime green")) {
			        	renderer.FilterIntensityR = (1.0f-((float)pNewFI/150.0f));
			        	renderer.FilterIntensityB = (1.0f-((float)pNewFI/80.0f));
			        } else if(pNewFilterName.equals("Pinkish")) {
			        	renderer.FilterIntensityG = (1.0f-((float)pNewFI/80.0f));
			        	renderer.FilterIntensityB = (1.0f-((float)pNewFI/150.0f));
			        } else if(pNewFilterName.equals("Icy blue")) {
			        	renderer.FilterIntensityR = (1.0f-((float)pNewFI/50.0f));
			        	renderer.FilterIntensityG = (1.0f-((float)pNewFI/150.0f));
			        	}
			        renderer.SundownOpacity = pNewSD;
			        
			        renderer.largeVignette = pVLarge;
			        
			        renderer.allowRotation = pRotate;
			        renderer.allowShift = pParallax;
			        
			        renderer.OwnWallpaperID = OwnWallpaperID;
			        renderer.OwnTiltIntensity = pNewTI;
			        
			        if (pNewPref==0) { renderer.OwnWallpaperSettingsChanged = true; }
			        
					// Called last, after all other fields are set, with requestRender issued while
					// the renderer lock is still held.
					renderer.setTilting(pTilt);
					requestRender();
				}
			    } //end if renderer null
			}
			
			/**
			 * Converts the latest accelerometer x and y into a tilt target and starts the easing
			 * chain if one is not already running.
			 */
			private void ManageSensorChanges() {
				PointF TC = new PointF();
					if (visible) {
						if (renderer!=null) {
							// Portrait uses (-x, y) and landscape swaps the axes to (-y, x), so
							// tilting moves the image along the screen's own axes.
							if (renderer.height>renderer.width) {
								TC.set(-mOrientation[0],mOrientation[1]);
							} else {
								TC.set(-mOrientation[1],mOrientation[0]);
							}
							// Readings within 0.1 of the current target on both axes are ignored;
							// target 0 and reading 0.05 leave Target unchanged.
							if (Math.abs(Target.x-TC.x)>0.1 || Math.abs(Target.y-TC.y)>0.1) {
								Target.set(TC);
								if (UpdatingSensorFrame==false) {
									mHandler.post(updateFrameWithSensorData);
								}
							}
						}
					}
			}
			
			@Override
    		public void onAccuracyChanged(Sensor sensor, int accuracy) {

    		}
			
			@Override
    		public void onSensorChanged(SensorEvent event) {
    			// Only x and y are used; the z component is ignored.
    			if (event.sensor == mAccelerometer) {
    				mOrientation[0]=event.values[0];
    				mOrientation[1]=event.values[1];
    				ManageSensorChanges();
    			}
    		}

    		/**
    		 * Each step moves TiltIntensity one sixth of the remaining distance to Target and
    		 * reposts after 24 ms; from 0 towards 3 the steps are 0.5, then about 0.42, and the
    		 * chain stops once both steps drop below 0.03, that is, within 0.18 of the target.
    		 */
    		private final Runnable updateFrameWithSensorData = new Runnable() {
        		public void run() {
        				if (renderer!=null) {
        					UpdatingSensorFrame=true;
		    				synchronized (renderer) {
			    				float changeX = (Target.x-renderer.TiltIntensity.x)/6.0f;
			    				float changeY = (Target.y-renderer.TiltIntensity.y)/6.0f;
			    				renderer.TiltIntensity.x += changeX;
			    				renderer.TiltIntensity.y += changeY;
			    				requestRender();
			    				if (Math.abs(changeX)>=0.03 || Math.abs(changeY)>=0.03) {
			    					mHandler.postDelayed(updateFrameWithSensorData,TimeBetweenFrames);
			    				} else {
			    					UpdatingSensorFrame=false;
			    				}
		    				}
        				}
        		  }
        	};
        	
    /**
     * Passes the milliseconds since the previous frame, about animateRotateDelay, to the renderer,
     * then reposts itself for as long as the renderer exists.
     */
    private final Runnable updateFrameWithRotation = new Runnable() {
        		public void run() {
        			if (renderer != null) {
	        			synchronized (renderer) {
		      		    	renderer.updateRotationAnimationFrame(System.currentTimeMillis()-timeBeforeRotate);
		      		    	requestRender();
	        			}
	      		    	
	      		    	// Timestamp taken after the frame, so the next elapsed value covers the
	      		    	// delay plus any scheduling lag.
	      		    	timeBeforeRotate = System.currentTimeMillis();
	      		    	mHandler2.postDelayed(updateFrameWithRotation, animateRotateDelay);
        			}
        		  }
        	};
    }        	
}
