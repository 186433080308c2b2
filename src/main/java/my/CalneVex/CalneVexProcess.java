/*
 * Holds the settings for a blur whose shape is either a linear band or a circle, as static state
 * shared by the whole process. Callers change the current values through the setters, then call
 * process() on a bitmap. It scales the fractional settings to pixel sizes for that bitmap, hands
 * the pixel array to the native routine for the current mode, and writes the result back into the
 * same bitmap. save, restore and isChanged keep a snapshot of every current value, so an edit
 * session can be compared against the snapshot or rolled back.
 */
package my.CalneVex;

import android.graphics.Bitmap;


public class CalneVexProcess {

	/**
	 * Loads the native library when the class initializes. Every native method below depends on
	 * it; where it is missing LOADED stays false and process() leaves the picture as it is.
	 */
	static  
	{
		boolean loaded = false;
		try { System.loadLibrary("gauss_blur"); loaded = true; } catch (UnsatisfiedLinkError e) { e.printStackTrace(); }
		LOADED = loaded;
	}
	public static final boolean LOADED;

	private static final String TAG = "CalneVexProcess";

	/**
	 * Snapshot fields, written only by save() and read by isChanged() and restore(); their
	 * defaults match the current fields below.
	 */
	protected static float sSaveLinearCenX = 0.5f;
	protected static float sSaveLinearCenY = 0.5f;
	protected static float sSaveLinearOuter = 0.2f;
	protected static float sSaveLinearInner = 0.2f;

	protected static float sSaveLinearAngle = 0;

	protected static float sSaveCircleCenX = 0.5f;
	protected static float sSaveCircleCenY = 0.5f;
	protected static float sSaveCircleRadius = 0.2f;
	protected static float sSaveCircleSpace = 0.2f;

	protected static int   sSaveBlur = 3;

	/**
	 * process() acts only on MODE_CIRCLE and MODE_LINEAR; any other value returns the bitmap
	 * untouched.
	 */
	public static final int MODE_CIRCLE = 0;
	public static final int MODE_LINEAR = 1;
	public static final int MODE_NONE = 2;
	public static final int MODE_NOCHANGE = 3;

	public static int sSaveMode = MODE_NONE;


	/**
	 * Current settings: centers are fractions of the bitmap's width and height (0.5 is the
	 * middle), and sizes are fractions scaled per bitmap in linearProcess/circleProcess.
	 */
	protected static float sLinearCenX = 0.5f;
	protected static float sLinearCenY = 0.5f;
	protected static float sLinearOuter = 0.2f;
	protected static float sLinearInner = 0.2f;

	protected static float sLinearAngle = 0;

	protected static float sCircleCenX = 0.5f;
	protected static float sCircleCenY = 0.5f;
	protected static float sCircleRadius = 0.2f;
	protected static float sCircleSpace = 0.2f;

	protected static int   sBlur = 3;

	protected static int sMode = MODE_NONE;

	static public void save()
	{
		sSaveLinearCenX = sLinearCenX;
		sSaveLinearCenY = sLinearCenY;
		sSaveLinearOuter = sLinearOuter;
		sSaveLinearInner = sLinearInner;
		sSaveLinearAngle = sLinearAngle;
		sSaveCircleCenX = sCircleCenX;
		sSaveCircleCenY = sCircleCenY;
		sSaveCircleRadius = sCircleRadius;
		sSaveCircleSpace = sCircleSpace;
		sSaveBlur = sBlur;
		sSaveMode = sMode;
	}

	static public boolean isChanged()
	{
		// Floats are compared exactly, so any assignment of a different value counts as a change,
		// even one that is later undone arithmetically.
		return (sSaveLinearCenX != sLinearCenX || sSaveLinearCenY != sLinearCenY
				|| sSaveLinearOuter != sLinearOuter || sSaveLinearInner != sLinearInner || sSaveLinearAngle != sLinearAngle
				|| sSaveCircleCenX != sCircleCenX || sSaveCircleCenY != sCircleCenY || sSaveCircleRadius != sCircleRadius
				|| sSaveCircleSpace != sCircleSpace || sSaveBlur != sBlur || sSaveMode != sMode);
	}

	static public void restore()
	{
		sLinearCenX = sSaveLinearCenX;
		sLinearCenY = sSaveLinearCenY;
		sLinearOuter = sSaveLinearOuter;
		sLinearInner = sSaveLinearInner;
		sLinearAngle = sSaveLinearAngle;
		sCircleCenX = sSaveCircleCenX;
		sCircleCenY = sSaveCircleCenY;
		sCircleRadius = sSaveCircleRadius;
		sCircleSpace = sSaveCircleSpace;
		sBlur = sSaveBlur;
		sMode = sSaveMode;
	}

	static public void setLinearInfo(float cenX, float cenY, float outer, float inner, float linearAngle)
	{
		sLinearCenX = cenX;
		sLinearCenY = cenY;
		sLinearOuter = outer;
		sLinearInner = inner;
		sLinearAngle = linearAngle;
		sSaveMode = MODE_LINEAR;
	}

	static public void setCircelInfo(float cenX, float cenY, float radius, float space)
	{
		sCircleCenX = cenX;
		sCircleCenY = cenY;
		sCircleRadius = radius;
		sCircleSpace  = space;
		sSaveMode = MODE_CIRCLE;
	}

	static public void setBlur(int blurVal)
	{
		sBlur = blurVal;
	}

	static public void setMode(int val)
	{
		sMode = val;
	}

	static public float getOuterVal()
	{
		// Scales the active mode's outer spread by four, e.g. the default 0.2 gives 0.8; MODE_NONE
		// and MODE_NOCHANGE give 0.
		return (sMode == MODE_LINEAR ? sLinearOuter * 4.0f : (sMode == MODE_CIRCLE ? sCircleSpace * 4.0f : 0.0f));
	}

	static public int getBlur()
	{
		return sBlur;
	}

	static public int getMode()
	{
		return sMode;
	}

	static public void reset()
	{
		// Linear center fields are not touched here and keep their current values; everything else
		// returns to its field default.
		sLinearOuter = 0.2f;
		sLinearInner = 0.2f;
		sLinearAngle = 0;
		sCircleCenX = 0.5f;
		sCircleCenY = 0.5f;
		sCircleRadius = 0.2f;
		sCircleSpace = 0.2f;
		sBlur = 3;
		sMode = MODE_NONE;
	}

	static public Bitmap process(Bitmap bmpSrc)
	{
		// Without the native library the input is returned as it is, whatever the mode.
		if (!LOADED) return bmpSrc;
		if (sMode == MODE_CIRCLE)
		{
			bmpSrc = circleProcess(bmpSrc);
		}
		else if (sMode == MODE_LINEAR)
		{
			bmpSrc = linearProcess(bmpSrc);
		}
		return bmpSrc;
	}

	static public Bitmap linearProcess(Bitmap bmpSrc)
	{
		// A null bitmap, or both band sizes zero, skips the native call and returns the input.
		if (bmpSrc == null || (sLinearInner == 0 && sLinearOuter == 0)) {
			return bmpSrc;
		}
		int bmpW = bmpSrc.getWidth();
		int bmpH = bmpSrc.getHeight();

		int []pixelsBlur = new int[bmpW * bmpH];
		// Copies the whole bitmap as packed ARGB ints, row stride equal to width, so the native
		// call works on one flat array.
		bmpSrc.getPixels(pixelsBlur, 0, bmpW, 0, 0, bmpW, bmpH);

		int maxSize = (bmpW > bmpH ? bmpW : bmpH);
		// Blur strength is scaled to a 480-pixel reference on the longer side: sBlur 3 on 960x720
		// gives 3*960/480 = 6; integer division makes it 0 when the longer side is under 160 with
		// sBlur 3.
		int blurVal = sBlur * maxSize / 480;
		int cenx = (int)(bmpW * sLinearCenX);
		int ceny = (int)(bmpH * sLinearCenY);
		// Both band sizes use height: 0.2 on a 720-pixel-high bitmap gives 144.
		int outer = (int)(bmpH * sLinearOuter);
		int inner = (int)(bmpH * sLinearInner);
		linearBlur(pixelsBlur, bmpW, bmpH, inner, outer, sLinearAngle, cenx , ceny, 5, blurVal);

		// Writes back into the source bitmap, so it must be mutable; the returned object is the
		// same instance.
		bmpSrc.setPixels(pixelsBlur, 0, bmpW, 0, 0, bmpW, bmpH);
		return bmpSrc;
	}

	static public Bitmap circleProcess(Bitmap bmpSrc)
	{
		if (bmpSrc == null || (sCircleRadius == 0 && sCircleSpace == 0)) {
			return bmpSrc;
		}
		int bmpW = bmpSrc.getWidth();
		int bmpH = bmpSrc.getHeight();

		int []pixelsBlur = new int[bmpW * bmpH];
		bmpSrc.getPixels(pixelsBlur, 0, bmpW, 0, 0, bmpW, bmpH);

		int maxSize = (bmpW > bmpH ? bmpW : bmpH);
		int blurVal = sBlur * maxSize / 480;

		// Radius scales with width but the spread with the longer side: default 0.2 on 960x720
		// gives radius 192, space 192, outer 384.
		int radius  = (int)(bmpW * sCircleRadius); 
		int space   = (int)(maxSize * sCircleSpace); 
		int outer = radius + space;


		// Center converts fractions to pixels, e.g. 0.5 gives (480, 360) on 960x720; step is fixed
		// at 5 as in the linear path.
		cricleBlur(pixelsBlur, bmpW, bmpH, radius, outer, (int)(bmpW* sCircleCenX), (int)(bmpH * sCircleCenY), 5, blurVal);

		bmpSrc.setPixels(pixelsBlur, 0, bmpW, 0, 0, bmpW, bmpH);

		return bmpSrc;
	}

	/**
	 * Native entry points from the gauss_blur library; they receive the pixel array in place, and
	 * calling them when LOADED is false throws UnsatisfiedLinkError.
	 */
	public static native int linearMask(int []pixels, int width, int height, int inner, int outer, float angle, int cenX, int cenY);
	public static native int linearBlur(int []pixels, int width, int height, int inner, int outer, float angle, int cenX, int cenY,   int step, int blurVal);

	public static native int circleMask(int []pixels, int width, int height, int innerRadius, int outerRadius, int cenX, int cenY);
	public static native int cricleBlur(int []pixels, int width, int height, int innerRadius, int outerRadius, int cenX, int cenY,   int step, int blurVal);

	public static native int blur(int []pixels, int width, int height, double radius, int length);

}
