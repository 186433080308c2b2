/*
 * Checks that StickersManager gives a tracked face both as it came (mOriPocoFace, normalised) and
 * in OpenGL coordinates (mPocoFace), that several faces are chosen by index, and that FacePoints
 * scales a full landmark set to picture pixels. The manager is a shared singleton from
 * getInstance, so the first two tests clear it with setFaceData(null) before they end.
 */
package com.elnenor.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.RectF;

import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.face.FacePoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * A tracked face handed to the sticker manager is read through rect / points_array /
 * points_count: as it came (normalised) and as OpenGL points (y up, -1..1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StickerFacePointsTest {

    /**
     * Builds a face with a fixed rect from 0.25 to 0.75 and two points, the first at (x, y) and
     * the second at the centre (0.5, 0.5).
     */
    private static PocoFace face(float x, float y) {
        PocoFaceInfo info = new PocoFaceInfo();
        info.setRect(new RectF(0.25f, 0.25f, 0.75f, 0.75f));
        info.setPoints(new float[]{x, y, 0.5f, 0.5f});
        info.setPointsCount(2);
        PocoFace face = new PocoFace();
        face.faceInfo = info;
        return face;
    }

    @Test
    public void oneFaceGivesOriginalAndGlPoints() {
        StickersManager m = StickersManager.getInstance();
        m.setFaceData(face(0.25f, 0.75f));
        assertEquals(1, m.getFaceSize());
        assertEquals(2, m.mOriPocoFace.points_count);
        assertEquals(0.25f, m.mOriPocoFace.points_array[0].x, 1e-6);
        assertEquals(0.75f, m.mOriPocoFace.points_array[0].y, 1e-6);
        assertEquals(0.25f, m.mOriPocoFace.rect.left, 1e-6);
        // GL: x' = 2(x - 0.5), y' = -2(y - 0.5)
        assertEquals(-0.5f, m.mPocoFace.points_array[0].x, 1e-6);
        assertEquals(-0.5f, m.mPocoFace.points_array[0].y, 1e-6);
        m.setFaceData(null);
        assertEquals(0, m.getFaceSize());
        assertNull(m.mPocoFace);
    }

    @Test
    public void severalFacesAreChosenByIndex() {
        StickersManager m = StickersManager.getInstance();
        ArrayList<PocoFace> faces = new ArrayList<>();
        faces.add(face(0.1f, 0.1f));
        faces.add(face(0.9f, 0.9f));
        m.setFacesData(faces);
        assertEquals(2, m.getFaceSize());
        m.changeFace(1);
        assertEquals(0.9f, m.mOriPocoFace.points_array[0].x, 1e-6);
        // The GL x for 0.9 is 2(0.9 - 0.5) = 0.8.
        assertEquals(0.8f, m.mPocoFace.points_array[0].x, 1e-6);
        m.changeFace(5); // out of range keeps the face
        assertEquals(0.9f, m.mOriPocoFace.points_array[0].x, 1e-6);
        m.setFaceData(null);
    }

    @Test
    public void facePointsTakeAFullLandmarkSet() {
        // the tracker's full layout: 106 landmarks and the extra head points up to index 113
        PocoFaceInfo info = new PocoFaceInfo();
        info.setRect(new RectF(0.25f, 0.25f, 0.75f, 0.75f));
        // 228 floats hold 114 (x, y) pairs.
        float[] p = new float[228];
        // The x values run evenly from 0.25 at i = 0 to 0.75 at i = 113, and every y is 0.5.
        for (int i = 0; i < 114; i++) {
            p[i * 2] = 0.25f + 0.5f * i / 113f;
            p[i * 2 + 1] = 0.5f;
        }
        info.setPoints(p);
        info.setPointsCount(114);
        PocoFace face = new PocoFace();
        face.faceInfo = info;
        FacePoints points = new FacePoints(face, 200, 100);
        assertNotNull(points);
        assertEquals(114, face.points_count);
        // scaled to the picture's pixels
        assertEquals(50f, face.points_array[105].y, 1e-4);
        // The expected centre is landmark 46's x times the width of 200: (0.25 + 0.5 * 46 / 113) *
        // 200 ≈ 90.71.
        assertEquals(200f * (0.25f + 0.5f * 46 / 113f), points.getCenterX(), 1e-3);
    }
}
