package cn.garmevio.imagecore;

import android.graphics.Matrix;

/**
 * Hit tests on shapes drawn through a matrix.
 */
public class ProcessorV2
{
	/**
	 * Whether the point (x, y) falls on a w x h shape drawn through the matrix whose nine values
	 * (Matrix.getValues order) are given.
	 */
	public static boolean IsSelectTarget(float[] values, float w, float h, float x, float y)
	{
		Matrix m = new Matrix();
		m.setValues(values);
		Matrix inverse = new Matrix();
		if(!m.invert(inverse)) return false;
		float[] p = {x, y};
		inverse.mapPoints(p);
		return p[0] >= 0 && p[0] <= w && p[1] >= 0 && p[1] <= h;
	}
}
