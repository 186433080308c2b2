package com.elnenor.selfie.b;

import cn.garmevio.image.PocoFaceInfo;

/**
 * Plain data holder for a face template: the face image and mask (drawable ids), its faces,
 * landmarks and texture coordinates.
 */
public class FaceDetectResult
{
	public int faceImageId;
	public PocoFaceInfo[] faces;
	public float[] landmarks;
	public int maskImageId;
	public float[] texCoords;
}
