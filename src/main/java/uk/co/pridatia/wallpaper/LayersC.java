/*
 * Holds one wallpaper layer's image asset, position, tilt and shift factors, and its
 * shift-rotation, spin and rocking animation parameters, plus working fields that animation code
 * updates. The constructor copies its arguments into these public fields and seeds old_Tilt and
 * old_Shift with the same values as Tilt and Shift. The remaining fields, including CurrentAngle,
 * the tilt caches and TextureSize, start at zero.
 */
package uk.co.pridatia.wallpaper;

import android.content.Context;
import android.graphics.PointF;

public class LayersC {

	public PointF Tilt;
	public PointF old_Tilt;
	public PointF Shift;
	public PointF old_Shift;
	public PointF Position;
	public boolean ModeAdd;
	public String Asset_ID;
	//Animation properties
	//Shift Rotations
	public float TotalRotationAngle;
	public float CurrentAngle;
	public float InitialRotationAngle;
	public PointF RotateShift;
	
	//Rotations
	public float animateRotationAngle;
	public float animateRotationAngleOwn;
	public float animateAnglePerSecond;
	public float RPSownCentreAngle;
	
	//Rocking
	public float RockAngle;
	public float RockOutputAngle;
	public float RockFrequency;
	// Milliseconds into the rocking cycle.
	public float RockTime;
	
	public Context context;
	
	//Tilt loc caches
	public PointF CurrentTilt;
	public PointF LastTilt;
	
	//Texture sizes
	public PointF TextureSize;
	
	public LayersC(Context c,
			String Picture_Asset,
			float PositionX,
			float PositionY,
			float TiltX, 
			float TiltY,
			float ShiftX,
			float ShiftRotationAngle,
			float RotateShiftX,
			float RotateShiftY,
			float initialRotateAngle,
			float animateRotationPerSecond,
			float animateRPSownCentre,
			float RockAngle,
			float RockFrequency,
			boolean DrawModeAdd) 
	{
			Tilt = new PointF();
			old_Tilt = new PointF();
			Shift = new PointF();
			old_Shift = new PointF();
			Position = new PointF();
			CurrentTilt = new PointF();
			LastTilt = new PointF();
			TextureSize = new PointF();
			RotateShift = new PointF();
			
			Tilt.set(TiltX, TiltY);
			old_Tilt.set(TiltX, TiltY);
			// Shift takes only an x value; its y stays 0.
			Shift.set(ShiftX, 0.0f);
			old_Shift.set(ShiftX, 0.0f);
			Position.set(PositionX, PositionY);
			RotateShift.set(RotateShiftX, RotateShiftY);
			
			Asset_ID = Picture_Asset;
			ModeAdd = DrawModeAdd;
			// The shift rotation argument becomes the total angle to cover, while progress in
			// CurrentAngle starts at 0.
			TotalRotationAngle = ShiftRotationAngle;
			CurrentAngle = 0.0f;
			InitialRotationAngle = initialRotateAngle;
			animateAnglePerSecond = animateRotationPerSecond;
			RPSownCentreAngle = animateRPSownCentre;
			
			this.RockAngle = RockAngle;
			this.RockFrequency = RockFrequency;
			
			context = c;
	}
	
	
}
