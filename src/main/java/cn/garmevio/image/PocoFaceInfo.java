package cn.garmevio.image;

import android.graphics.RectF;

import com.elnenor.face.FaceInfo;

public class PocoFaceInfo extends FaceInfo
{
	//人脸框
	private float[] faceRect;
	//美妆点在完整关键点中的下标
	private final int indexs[] =  new int[]{};

	public float[] getFaceRect()
	{
		float[] result = null;
		if(faceRect != null && faceRect.length == 10)
		{
			result = new float[10];
			System.arraycopy(faceRect, 0, result, 0, 10);
		}
		return result;
	}

	public float[] getMakeUpFeatures()
	{
		float[] result = null;
		if(this.points != null && this.points.length >= 212)
		{
			result = new float[86];
			for(int i = 0; i < 86 / 2; i++)
			{
				int index = indexs[i];
				result[i * 2    ] = this.points[index * 2    ];
				result[i * 2 + 1] = this.points[index * 2 + 1];
			}
		}
		return result;
	}

	public void setFaceRect(float[] faceRect)
	{
		if(faceRect != null && faceRect.length == 10)
		{
			if(this.faceRect == null)
			{
				this.faceRect = new float[10];
			}
			System.arraycopy(faceRect, 0, this.faceRect, 0, 10);
		}
	}

	public void setMakeUpFeatures(float[] points)
	{
		if(points != null && points.length == 86)
		{
			if(this.points == null)
			{
				this.points = new float[212];
			}

			for(int i = 0; i < points.length / 2; i++)
			{
				int index = indexs[i];
				this.points[index * 2    ] = points[i * 2    ];
				this.points[index * 2 + 1] = points[i * 2 + 1];
			}
		}
	}

	public PocoFaceInfo()
	{
	}

	public PocoFaceInfo(PocoFaceInfo faceInfo)
	{
		if(faceInfo != null)
		{
			float[] faceRectValue = faceInfo.getFaceRect();
			if(faceRectValue != null && faceRectValue.length > 0)
			{
				this.faceRect = new float[faceRectValue.length];
				System.arraycopy(faceRectValue, 0, this.faceRect, 0, faceRectValue.length);
			}

			float[] pointsValue = faceInfo.getPoints();
			if(pointsValue != null && pointsValue.length > 0)
			{
				this.pointsCount = (pointsValue.length / 2);
				this.points = new float[pointsValue.length];
				System.arraycopy(pointsValue, 0, this.points, 0, pointsValue.length);
			}

			if(faceInfo.rect != null)
			{
				this.rect = new RectF(faceInfo.rect);
			}

			this.pitch = faceInfo.pitch;
			this.yaw = faceInfo.yaw;
			this.roll = faceInfo.roll;
		}
	}
}
