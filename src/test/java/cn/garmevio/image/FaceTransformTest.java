/*
 * The tests call FaceTransform's static methods and getFaceFeaturesMakeUp on faces built by
 * face(). face() takes a flat x,y array, sets the point count to half its length, and gives every
 * face the rect 0.25..0.75. All coordinates lie in the 0..1 range.
 */
package cn.garmevio.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The face geometry the editors rely on: a face seen after the picture lost a border, a face
 * turned with the picture, and the 43 make-up points picked out of the 106 tracked ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceTransformTest
{
	private static PocoFaceInfo face(float... points)
	{
		PocoFaceInfo info = new PocoFaceInfo();
		info.setPoints(points);
		info.setPointsCount(points.length / 2);
		info.setRect(new RectF(0.25f, 0.25f, 0.75f, 0.75f));
		return info;
	}

	@Test
	public void cutBorderMovesPointsOutward()
	{
		// Worked case for a 0.1 cut on each side: x becomes (x − 0.1) / 0.8, so 0.1 → 0 and 0.9 →
		// 1, the rect's left 0.25 → 0.1875, and y = 0.5 stays 0.5. A null face stays null.
		PocoFaceInfo[] out = FaceTransform.faceInfoTransformCut(new PocoFaceInfo[]{face(0.1f, 0.5f, 0.9f, 0.5f), null}, 0.1f);

		assertArrayEquals(new float[]{0f, 0.5f, 1f, 0.5f}, out[0].getPoints(), 1e-5f);
		assertEquals(0.1875f, out[0].getRect().left, 1e-5f);
		assertNull(out[1]);
		assertNull(FaceTransform.faceInfoTransformCut(null, 0.1f));
	}

	@Test
	public void turningAQuarterMovesTheFace()
	{
		PocoFace f = new PocoFace();
		f.faceInfo = face(0.2f, 0.1f);
		// A quarter turn maps (x, y) to (1 − y, x), so (0.2, 0.1) becomes (0.9, 0.2); the next
		// assertion checks that the input face is unchanged.
		PocoFace turned = (PocoFace)FaceTransform.faceTransformRotate(f, 90);

		assertArrayEquals(new float[]{0.9f, 0.2f}, turned.faceInfo.getPoints(), 1e-5f);
		assertArrayEquals(new float[]{0.2f, 0.1f}, f.faceInfo.getPoints(), 1e-5f);
	}

	@Test
	public void makeUpPointsComeFromTheTrackedShape()
	{
		// Point i is set to (i, −i), so each output value shows which tracked point it was taken
		// from.
		float[] points = new float[212];
		for(int i = 0; i < 106; i++)
		{
			points[i * 2] = i;
			points[i * 2 + 1] = -i;
		}
		float[] makeUp = face(points).getFaceFeaturesMakeUp();

		// 43 points give 86 values; the first picked point is number 7 and the last is number 105.
		assertEquals(86, makeUp.length);
		assertEquals(7f, makeUp[0], 0f);
		assertEquals(105f, makeUp[84], 0f);
		assertEquals(-105f, makeUp[85], 0f);
		assertNull(face(1f, 2f).getFaceFeaturesMakeUp());
	}
}
