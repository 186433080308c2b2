package com.elnenor.selfie.b;

import cn.garmevio.image.PocoFaceInfo;

/**
 * Plain data holder; nothing here keeps faceCount in step with the lengths of the arrays.
 */
public class FaceDetectResult
{
	public int faceCount;
	public PocoFaceInfo[] faces;
	public float[] landmarks;
	public int mode;
	public float[] confidences;
}
