/*
 * Runs face tracking on a bitmap and reports the outcome synchronously through one of three
 * listener callbacks. The outcome is no face, more faces than allowed, or the detected faces.
 * Instances come only from create().
 */
package com.elnenor.selfie.e;

import android.graphics.Bitmap;

import cn.garmevio.image.PocoFace;

import com.elnenor.tracker.PocoFaceTracker;

public class FaceDetector
{
	private FaceDetector()
	{

	}

	public static FaceDetector create()
	{
		return new FaceDetector();
	}

	public void detect(Bitmap bitmap, int maxFaceCount, FaceDetectListener listener)
	{
		// A maxFaceCount of -1 means no limit. Any other value is used as is. For example, 2 with
		// three tracked faces goes to onTooManyFaces. A value like -2 makes every non-empty result
		// count as too many.
		int max = Integer.MAX_VALUE;
		if(maxFaceCount != -1) max = maxFaceCount;

		PocoFace[] result = null;
		try
		{
			// A tracker exception is printed and swallowed. result stays null, so the listener
			// hears onNoFace rather than an error.
			result = PocoFaceTracker.getInstance().trackFaces(bitmap, 0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		if(result == null || result.length == 0)
		{
			if(listener != null) listener.onNoFace();
		}
		else
		{
			if(result.length > max)
			{
				if(listener != null) listener.onTooManyFaces(bitmap, result.length, result);
			}
			else
			{
				if(listener != null) listener.onFacesDetected(bitmap, result.length, result);
			}
		}
	}

	public interface FaceDetectListener
	{
		void onNoFace();

		void onTooManyFaces(Bitmap bitmap, int faceCount, PocoFace[] faces);

		void onFacesDetected(Bitmap bitmap, int faceCount, PocoFace[] faces);
	}
}
