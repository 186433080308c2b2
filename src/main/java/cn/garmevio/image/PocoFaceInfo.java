/*
 * Extends the base face record with a ten-float face box and a mapping between the full landmark
 * array and a 43-point make-up subset. Points are stored as interleaved x,y floats in the
 * inherited points array. The make-up getter and setter translate through the indexs table, so the
 * full array must hold at least 212 floats (106 points). An instance starts empty, is copied from
 * another instance, or is filled from one tracker slot with each coordinate divided by the image
 * size.
 */
package cn.garmevio.image;

import android.graphics.RectF;

import com.elnenor.face.FaceInfo;
import com.uls.multifacetrackerlib.UlsMultiTracker;

public class PocoFaceInfo extends FaceInfo
{
	//人脸框
	private float[] faceRect;
	//美妆点在完整关键点中的下标
	private final int indexs[] =  new int[]{7, 16, 25, 33,35,67,65,42,40,68,70,52,72,55,73,61,75,58,76,46,82,49,83,84,85,86,87,88,89,
			90,91,92,93,94,95,97,98,99,101,102,103,104,105};

	/**
	 * Returns a copy only when the stored box has exactly ten floats and null otherwise, so
	 * callers never hold the internal array.
	 */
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
		// The largest table entry, 105, reads points[210] and points[211], hence the 212-float
		// minimum; shorter arrays give null. For i = 0 the table gives 7, so points[14] and
		// points[15] become result[0] and result[1].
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
		// Accepts exactly 86 floats and scatters them into the slots named by indexs, leaving
		// every other point as it was. A null array is first replaced by 212 zeros, and
		// pointsCount is not changed here.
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
			// getFaceRect gives null unless the source box has ten floats, so only a complete box
			// is carried over.
			float[] faceRectValue = faceInfo.getFaceRect();
			if(faceRectValue != null && faceRectValue.length > 0)
			{
				this.faceRect = new float[faceRectValue.length];
				System.arraycopy(faceRectValue, 0, this.faceRect, 0, faceRectValue.length);
			}

			float[] pointsValue = faceInfo.getPoints();
			if(pointsValue != null && pointsValue.length > 0)
			{
				// pointsCount follows from the copied length, two floats per point.
				this.pointsCount = (pointsValue.length / 2);
				this.points = new float[pointsValue.length];
				System.arraycopy(pointsValue, 0, this.points, 0, pointsValue.length);
			}

			if(faceInfo.rect != null)
			{
				// The RectF copy gives this instance its own rect, separate from the source's.
				this.rect = new RectF(faceInfo.rect);
			}

			this.pitch = faceInfo.pitch;
			this.yaw = faceInfo.yaw;
			this.roll = faceInfo.roll;
		}
	}

	/**
	 * The face the tracker holds in slot index, its points normalized by the tracked image's size
	 * (x 360 in width 720 gives 0.5). Without a shape in that slot the info stays empty.
	 */
	public PocoFaceInfo(UlsMultiTracker detector, int index, int width, int height, PocoDetector.DetectMethod method, boolean isReplay)
	{
		float[] shape = detector.getShape(index);
		if(shape != null && shape.length > 0 && width > 0 && height > 0)
		{
			this.pointsCount = shape.length / 2;
			this.points = new float[this.pointsCount * 2];
			for(int k = 0; k < this.pointsCount; k++)
			{
				this.points[k * 2] = shape[k * 2] / width;
				this.points[k * 2 + 1] = shape[k * 2 + 1] / height;
			}
			// The rect is derived from the already normalized points, so it is in the same
			// image-relative units.
			this.rect = new RectF();
			FaceTransform.setFaceInfoRect(this.rect, this.points, 1, 1);
			float[] angles = detector.getRotationAngles(index);
			if(angles != null && angles.length >= 3)
			{
				this.pitch = angles[0];
				// Yaw is stored with its sign flipped relative to the tracker's value, while pitch
				// and roll are copied as given.
				this.yaw = -angles[1];
				this.roll = angles[2];
			}
		}
	}

	/** All the points, x and y in turn. */
	public float[] getFaceFeaturesAll()
	{
		// A clone, so edits by the caller do not reach this record.
		return this.points == null ? null : this.points.clone();
	}

	/** The 43 make-up points. */
	public float[] getFaceFeaturesMakeUp()
	{
		return getMakeUpFeatures();
	}
}
