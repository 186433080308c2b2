package cn.garmevio.image;

import android.graphics.RectF;

import app.data.image.ByteImageData;

import com.elnenor.face.AbsFace;
import com.elnenor.face.FaceActionInfo;
import com.elnenor.face.IFace;
import com.uls.multifacetrackerlib.UlsMultiTracker;

/**
 * 人脸（特征点+人脸信息）
 */

public class PocoFace extends AbsFace<PocoFaceInfo,FaceActionInfo,ByteImageData> {


	public PocoFace() {
		super();
	}

	/**
	 * Null input leaves an empty face. Each non-null member is rebuilt through its own copy
	 * constructor.
	 */
	public PocoFace(PocoFace pocoFace)
	{
		if(pocoFace != null)
		{
			if(pocoFace.faceInfo != null)
			{
				this.faceInfo = new PocoFaceInfo(pocoFace.faceInfo);
			}
			if(pocoFace.faceActionInfo != null)
			{
				this.faceActionInfo = new FaceActionInfo(pocoFace.faceActionInfo);
			}
			if(pocoFace.segmentInfo != null)
			{
				this.segmentInfo = new ByteImageData(pocoFace.segmentInfo);
			}

			if(pocoFace.visibilityArray != null)
			{
				// New arrays, so later edits to the source arrays do not reach this copy.
				this.visibilityArray = new float[pocoFace.visibilityArray.length];
				System.arraycopy(pocoFace.visibilityArray,0,this.visibilityArray,0,pocoFace.visibilityArray.length);
			}

			if(pocoFace.extraPoints != null)
			{
				this.extraPoints = new float[pocoFace.extraPoints.length];
				System.arraycopy(pocoFace.extraPoints,0,this.extraPoints,0,pocoFace.extraPoints.length);
			}

			if(pocoFace.eyeBallCenter != null)
			{
				this.eyeBallCenter = new float[pocoFace.eyeBallCenter.length];
				System.arraycopy(pocoFace.eyeBallCenter,0,this.eyeBallCenter,0,pocoFace.eyeBallCenter.length);
			}

			if(pocoFace.eyeBallCounter != null)
			{
				this.eyeBallCounter = new float[pocoFace.eyeBallCounter.length];
				System.arraycopy(pocoFace.eyeBallCounter,0,this.eyeBallCounter,0,pocoFace.eyeBallCounter.length);
			}
		}
		updatePointFields();
	}


	@Override
	public IFace updateFace(final float rotateRatio)
	{
		return FaceTransform.faceTransformCut(PocoFace.this,rotateRatio);
	}

	@Override
	public String toString()
	{
		// Falls back to the superclass string when there is no rect.
		if(this.getRect() != null) {
			return this.getRect().toString();
		}
		else
		{
			return super.toString();
		}
	}

	@Override
	public IFace updateRotateFace(int rotateState) {
		return FaceTransform.faceTransformRotate(PocoFace.this, rotateState);
	}


	/**
	 * The face in the tracker's slot index, turned by ori degrees into the picture as shown and
	 * mirrored for the front camera. Points stay normalized, so scaleDown (how much the tracked
	 * frame was shrunk) does not change them.
	 */
	public PocoFace(UlsMultiTracker tracker, int index, int width, int height, int ori, boolean isFront, int scaleDown)
	{
		this.faceInfo = new PocoFaceInfo(tracker, index, width, height, PocoDetector.DetectMethod.ULS_DETECTOR, false);
		this.faceActionInfo = new FaceActionInfo();
		if(ori % 360 != 0)
		{
			this.faceInfo = ((PocoFace)FaceTransform.faceTransformRotate(this, ori)).faceInfo;
		}
		float[] points = this.faceInfo.getPoints();
		if(isFront && points != null)
		{
			for(int i = 0; i < points.length; i += 2)
			{
				points[i] = 1 - points[i];
			}
			FaceTransform.flipPoints(points);
			this.faceInfo.setPoints(points);
			RectF r = this.faceInfo.getRect();
			if(r != null)
			{
				this.faceInfo.setRect(new RectF(1 - r.right, r.top, 1 - r.left, r.bottom));
			}
		}
		updatePointFields();
	}

	/** PocoFace keeps nothing between frames, so there is nothing to clear when no face is tracked. */
	public static void resetAll()
	{
	}

	/** This face with its points and rect in OpenGL's [-1, 1] space, y up. */
	public PocoFace toOpenGLPoint()
	{
		calculateOpenGLPoints();
		if(this.faceInfo != null && getGLPoints() != null)
		{
			this.faceInfo.setPoints(getGLPoints());
			this.faceInfo.setRect(getGLRect());
		}
		updatePointFields();
		return this;
	}

}
