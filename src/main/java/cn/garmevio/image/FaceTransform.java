package cn.garmevio.image;

import android.graphics.RectF;

import com.elnenor.face.FaceActionInfo;
import com.elnenor.face.FaceInfo;
import com.elnenor.face.IFace;

/**
 * Shared steps of turning a tracker's result into a PocoFace: the rect of the points, the order of
 * mirrored points, the face's actions, and rotated or cut copies of a face.
 */
public abstract class FaceTransform
{
	/**
	 * The actions of the face seen by transform, or null without one. Image type 0 holds x
	 * normalized by the height and y by the width, so the sizes are swapped for it.
	 */
	public static FaceActionInfo getFaceActionInfo(FaceInfo faceInfo, IFaceActionTransform transform, int imgWidth, int imgHeight, int imgType, int isUpRender)
	{
		if(faceInfo == null || transform == null || faceInfo.getPoints() == null)
		{
			return null;
		}
		int w = imgType == 0 ? imgHeight : imgWidth;
		int h = imgType == 0 ? imgWidth : imgHeight;
		float[] points = faceInfo.getPoints();
		FaceActionInfo info = new FaceActionInfo();
		info.openMouth = transform.isOpenMouth(points, w, h);
		info.tiaoMei = transform.isTiaoMei(points, w, h);
		info.zhaYan = transform.isZhayan(points, w, h);
		info.openEye = transform.isOpenEye(points, w, h);
		info.nodHead = transform.isNodHead(faceInfo.getPitch());
		info.raisedHead = transform.isRaisedHead(faceInfo.getPitch());
		info.turnLeft = transform.isTurnLeft(faceInfo.getYaw());
		info.turnRight = transform.isTurnRight(faceInfo.getYaw());
		info.frontalFace = transform.isFrontalFace(faceInfo.getYaw(), faceInfo.getPitch());
		return info;
	}

	/**
	 * After mirroring, each landmark stands where its left/right counterpart was. This puts every
	 * landmark back at its own index: the counterpart of a point is the one nearest to its
	 * reflection across the face's middle.
	 */
	public static void flipPoints(float[] points)
	{
		if(points == null || points.length < 4)
		{
			return;
		}
		int n = points.length / 2;
		float axis = 0;
		for(int i = 0; i < n; i++)
		{
			axis += points[i * 2];
		}
		axis /= n;
		float[] copy = points.clone();
		for(int i = 0; i < n; i++)
		{
			float rx = 2 * axis - copy[i * 2];
			float ry = copy[i * 2 + 1];
			int best = i;
			float bestDist = Float.MAX_VALUE;
			for(int j = 0; j < n; j++)
			{
				float dx = copy[j * 2] - rx;
				float dy = copy[j * 2 + 1] - ry;
				float d = dx * dx + dy * dy;
				if(d < bestDist)
				{
					bestDist = d;
					best = j;
				}
			}
			points[i * 2] = copy[best * 2];
			points[i * 2 + 1] = copy[best * 2 + 1];
		}
	}

	/**
	 * Sets rect to the bounds of the points, kept inside the image.
	 */
	public static void setFaceInfoRect(RectF rect, float[] points, int imgWidth, int imgHeight)
	{
		if(rect == null || points == null || points.length < 2)
		{
			return;
		}
		float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
		for(int i = 0; i + 1 < points.length; i += 2)
		{
			left = Math.min(left, points[i]);
			right = Math.max(right, points[i]);
			top = Math.min(top, points[i + 1]);
			bottom = Math.max(bottom, points[i + 1]);
		}
		int maxX = imgWidth;
		rect.set(Math.max(0, left), Math.max(0, top), Math.min(maxX, right), Math.min(imgHeight, bottom));
	}

	/**
	 * A copy of the face seen in the middle part of the picture that keeps ratio of its height.
	 */
	public static IFace faceTransformCut(PocoFace face, float ratio)
	{
		PocoFace out = new PocoFace(face);
		if(out.faceInfo == null || ratio <= 0)
		{
			return out;
		}
		float offset = (1 - ratio) / 2f;
		float[] points = out.faceInfo.getPoints();
		if(points != null)
		{
			for(int i = 1; i < points.length; i += 2)
			{
				points[i] = (points[i] - offset) / ratio;
			}
			out.faceInfo.setPoints(points);
		}
		RectF rect = out.faceInfo.getRect();
		if(rect != null)
		{
			out.faceInfo.setRect(new RectF(rect.left, (rect.top - offset) / ratio, rect.right, (rect.bottom - offset) / ratio));
		}
		return out;
	}

	/**
	 * Copies of the faces as seen after the picture lost cut of its size on each side (then
	 * stretched back): x' = (x - cut) / (1 - 2 cut), the same for y, for the points and rects.
	 */
	public static PocoFaceInfo[] faceInfoTransformCut(PocoFaceInfo[] faces, float cut)
	{
		if(faces == null)
		{
			return null;
		}
		float keep = 1 - 2 * cut;
		PocoFaceInfo[] out = new PocoFaceInfo[faces.length];
		for(int n = 0; n < faces.length; n++)
		{
			if(faces[n] == null)
			{
				continue;
			}
			out[n] = new PocoFaceInfo(faces[n]);
			float[] points = out[n].getPoints();
			if(points != null && keep > 0)
			{
				for(int i = 0; i < points.length; i++)
				{
					points[i] = (points[i] - cut) / keep;
				}
				out[n].setPoints(points);
			}
			RectF rect = out[n].getRect();
			if(rect != null && keep > 0)
			{
				out[n].setRect(new RectF((rect.left - cut) / keep, (rect.top - cut) / keep, (rect.right - cut) / keep, (rect.bottom - cut) / keep));
			}
		}
		return out;
	}

	/**
	 * A copy of the face in the picture turned clockwise by rotateState degrees (0, 90, 180, 270).
	 */
	public static IFace faceTransformRotate(PocoFace face, int rotateState)
	{
		PocoFace out = new PocoFace(face);
		int degree = ((rotateState % 360) + 360) % 360;
		if(out.faceInfo == null || degree == 0)
		{
			return out;
		}
		float[] points = out.faceInfo.getPoints();
		if(points != null)
		{
			for(int i = 0; i + 1 < points.length; i += 2)
			{
				float[] p = rotate(points[i], points[i + 1], degree);
				points[i] = p[0];
				points[i + 1] = p[1];
			}
			out.faceInfo.setPoints(points);
		}
		RectF rect = out.faceInfo.getRect();
		if(rect != null)
		{
			float[] a = rotate(rect.left, rect.top, degree);
			float[] b = rotate(rect.right, rect.bottom, degree);
			out.faceInfo.setRect(new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1])));
		}
		return out;
	}

	private static float[] rotate(float x, float y, int degree)
	{
		switch(degree)
		{
			case 90:
				return new float[]{1 - y, x};
			case 180:
				return new float[]{1 - x, 1 - y};
			case 270:
				return new float[]{y, 1 - x};
		}
		return new float[]{x, y};
	}
}
