package cn.garmevio.image;

import app.data.image.ByteImageData;

import com.elnenor.face.AbsFace;
import com.elnenor.face.FaceActionInfo;
import com.elnenor.face.IFace;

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
				this.faceInfo = new PocoFaceInfo((PocoFaceInfo)pocoFace.faceInfo);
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


}
