/*
 * Converts float arrays to and from their bracketed text form and gives sine and cosine for angles
 * in degrees.
 */
package com.garmevio.changeface_mp;

import android.text.TextUtils;

import java.util.Arrays;

public class MathUtil {
	public static String floatToString(float[] floats) {
		return floats == null ? null : Arrays.toString(floats);
	}

	public static float[] stringToFloat(String floatStr) {
		if (TextUtils.isEmpty(floatStr))
			return null;
		// substring drops the first and last characters, which are the brackets Arrays.toString
		// writes; "[1.0, 2.5]" splits into "1.0" and " 2.5", and Float.valueOf ignores the leading
		// space.
		String[] strArray = floatStr.substring(1, floatStr.length() - 1)
				.split(",");
		float[] resultFloat = new float[strArray.length];
		for (int i = 0; i < strArray.length; i++) {
			resultFloat[i] = Float.valueOf(strArray[i]);
		}
		return resultFloat;
	}

    public static float sin(float ang){
        // Converts degrees to radians first: 90 becomes π/2, giving 1.
        return (float) Math.sin(ang*Math.PI/180.0);
    }
    public static float cos(float ang){
        return (float) Math.cos(ang*Math.PI/180.0);
    }
}
