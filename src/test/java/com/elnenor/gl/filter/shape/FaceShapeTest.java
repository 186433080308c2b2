/*
 * Puts one synthetic tracked face into the FaceDataHelper singleton and draws the face-shape
 * filters of BeautifyFilterGroup, or the BeautifyFilterV3 stage. GlRecorder runs as a shadow, and
 * each test checks the warp operations sent as uniforms. The warp program is the one whose source
 * declares opA[16]; opA and opB are read as vec4 slots, and the second operation starts at index
 * 4. The face's GL points map to texture space by (v + 1) / 2. tearDown clears the singleton that
 * setUp filled.
 */
package com.elnenor.gl.filter.shape;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.RectF;

import app.data.image.ImageData;
import app.gpu.GlRecorder;

import com.elnenor.face.IFace;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.data.shape.ShapeDataImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The face shape stage on a tracked face: the warps worked out from the shape values, and the
 * passes it chains.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlRecorder.class)
public class FaceShapeTest {
    /**
     * A 4x4 identity, used as both the position and texture matrix so that no transform is added.
     */
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    private Context context;

    /** A face whose 106 landmarks are all at the middle, but for the ones set. */
    private static IFace face(final float[] glPoints) {
        // Only getGLPoints and the count of 106 carry data; every other getter returns null or
        // zero, and the update and clone methods return this same face.
        return new IFace() {
            public IFace clone() { return this; }
            public float[] get3DPoints() { return null; }
            public int get3DPointsCount() { return 0; }
            public float[] get66Points() { return null; }
            public float[] getExtraPoints() { return null; }
            public float[] getEyeballCenter() { return null; }
            public float[] getEyeballContour() { return null; }
            public boolean getFaceAction(int actionType) { return false; }
            public float[] getGLPoints() { return glPoints; }
            public RectF getGLRect() { return null; }
            public float getPitch() { return 0; }
            public float[] getPoints() { return null; }
            public int getPointsCount() { return 106; }
            public RectF getRect() { return null; }
            public float getRoll() { return 0; }
            public ImageData getSegmentInfo() { return null; }
            public float getYaw() { return 0; }
            public IFace updateFace(float ratio) { return this; }
            public IFace updateRotateFace(int type) { return this; }
            public void calculateOpenGLPoints() { }
        };
    }

    /** GL coordinates ([-1, 1], y up) of a face: eyes at (-0.2, 0.2) and (0.2, 0.2), nose at (0, 0), chin at (0, -0.6). */
    private static float[] glFace() {
        // 212 floats hold x and y for each of the 106 landmarks; any point left unset stays at (0,
        // 0), the middle in GL coordinates. Indices 4 and 28 are the cheeks, at x -0.5 and 0.5.
        float[] p = new float[212];
        set(p, 104, -0.2f, 0.2f);
        set(p, 105, 0.2f, 0.2f);
        set(p, 46, 0f, 0f);
        set(p, 16, 0f, -0.6f);
        set(p, 4, -0.5f, 0f);
        set(p, 28, 0.5f, 0f);
        return p;
    }

    /**
     * Point i takes slots 2i and 2i + 1, so point 104 sits at p[208] and p[209].
     */
    private static void set(float[] p, int i, float x, float y) {
        p[i * 2] = x;
        p[i * 2 + 1] = y;
    }

    private static ShapeDataImpl neutral() {
        // Sets eight shape values to 50 and leaves bigEye and thinFace as constructed for the
        // tests to set; the last test shows that these values build no warp.
        ShapeDataImpl d = new ShapeDataImpl();
        d.eyeSpan = d.canthus = d.noseWing = d.noseHeight = d.mouth = d.mouthHeight = d.forehead = d.chin = 50f;
        return d;
    }

    @Before
    public void setUp() {
        GlRecorder.reset();
        context = RuntimeEnvironment.getApplication();
        ArrayList<IFace> faces = new ArrayList<>();
        faces.add(face(glFace()));
        // setFaceData comes before checkAndConvertData; because the helper is a singleton, every
        // filter drawn in the test sees this face.
        FaceDataHelper.getInstance().setFaceData(faces);
        FaceDataHelper.getInstance().checkAndConvertData();
    }

    @After
    public void tearDown() {
        // Clears the singleton so that the face from setUp does not stay behind for later tests.
        FaceDataHelper.getInstance().clearAll();
    }

    private static void draw(com.elnenor.gl.filter.base.AbstractFilter filter, int texture) {
        Drawable2d quad = new Drawable2d();
        // Passes the counts directly: 4 vertices, 2 coordinates each, a stride of 8 bytes (two
        // 4-byte floats), and 8 for the texture coordinates.
        filter.onDraw(IDENTITY, quad.getVertexArray(), 0, 4, 2, 8, IDENTITY, quad.getTexCoordArray(), texture, 8);
    }

    /**
     * Unlike a first-match search, this keeps the last program in key-set order whose source
     * declares opA[16]; -1 means none was built.
     */
    private static int warpProgram() {
        int found = -1;
        for (int program : GlRecorder.uniforms.keySet()) {
            if (GlRecorder.source(program).contains("uniform vec4 opA[16];")) found = program;
        }
        return found;
    }

    @Test
    public void bigEyesScaleRoundBothPupils() {
        BeautifyFilterGroup group = new BeautifyFilterGroup(context);
        group.setViewSize(720, 720);
        ShapeDataImpl d = neutral();
        d.bigEye = 100f;
        group.getFilter(BeautifyFilterGroup.ID_FEATURES).setShapeData(d);
        draw(group.getFilter(BeautifyFilterGroup.ID_FEATURES), 42);

        int program = warpProgram();
        // Two operations, one for each pupil.
        assertEquals(2f, GlRecorder.value(program, "opCount")[0], 0f);
        // The left pupil at GL (-0.2, 0.2) maps to texture (0.4, 0.6); the eyes are 0.6 - 0.4 =
        // 0.2 apart, and 0.45 * 0.2 = 0.09.
        float[] a = GlRecorder.value(program, "opA");
        float[] b = GlRecorder.value(program, "opB");
        // the left pupil at texture (0.4, 0.6), radius 0.45 of the eyes' distance (0.2)
        assertArrayEquals(new float[]{0.4f, 0.6f, 0.09f, 0f}, new float[]{a[0], a[1], a[2], a[3]}, 1e-5f);
        assertEquals(0.3f, b[2], 1e-6f);
        // The second operation starts at a[4]: the right pupil's GL x of 0.2 maps to (0.2 + 1) / 2
        // = 0.6.
        assertEquals(0.6f, a[4], 1e-6f);
    }

    @Test
    public void thinFacePullsTheCheeksToTheNose() {
        BeautifyFilterGroup group = new BeautifyFilterGroup(context);
        group.setViewSize(720, 720);
        ShapeDataImpl d = neutral();
        d.thinFace = 60f;
        group.getFilter(BeautifyFilterGroup.ID_OUTLINE).setShapeData(d);
        draw(group.getFilter(BeautifyFilterGroup.ID_OUTLINE), 42);

        int program = warpProgram();
        float[] a = GlRecorder.value(program, "opA");
        float[] b = GlRecorder.value(program, "opB");
        // cheek 4 at texture (0.25, 0.5) pushed 0.18 of the way to the nose (0.5, 0.5)
        assertEquals(0.25f, a[0], 1e-6f);
        assertEquals(1f, a[3], 0f);
        // The nose lies 0.25 to the right, so moving 0.18 of that distance gives 0.25 + 0.045 =
        // 0.295; y stays 0.5 because the cheek and the nose share it.
        assertEquals(0.25f + 0.25f * 0.18f, b[0], 1e-5f);
        assertEquals(0.5f, b[1], 1e-6f);
    }

    @Test
    public void neutralShapeCopiesAndChangedShapeChainsItsPasses() {
        BeautifyFilterV3 stage = new BeautifyFilterV3(context);
        BeautifyFilterGroup group = new BeautifyFilterGroup(context);
        // setFilterGroups links the stage to the group, and both are then given the same view
        // size.
        stage.setFilterGroups(group);
        stage.setViewSize(720, 720);
        group.setViewSize(720, 720);
        stage.setShapeData(neutral());
        draw(stage, 42);
        // With every value at 50, no warp program is built and the stage draws the frame unwarped.
        assertEquals(-1, warpProgram());

        ShapeDataImpl d = neutral();
        d.bigEye = 50f;
        d.thinFace = 30f;
        stage.setShapeData(d);
        draw(stage, 42);
        // The bindings are cleared after one draw with the new shape, so the checks below cover
        // only the second draw.
        GlRecorder.boundTextures.clear();
        GlRecorder.boundFramebuffers.clear();
        draw(stage, 42);
        // the features pass reads the frame into the stage's framebuffer, the outline pass reads that
        assertEquals(42, (int) GlRecorder.boundTextures.get(0));
        assertEquals(2, GlRecorder.boundTextures.size());
        assertTrue(GlRecorder.boundTextures.get(1) != 42);
        // The last framebuffer bound is 0, the default framebuffer, so the final pass does not
        // write into the stage's own framebuffer.
        assertEquals(0, (int) GlRecorder.boundFramebuffers.get(GlRecorder.boundFramebuffers.size() - 1));
    }
}
