package cn.garmevio.imagecore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The editor's pendant view picks the shape under a touch through the shape's drawing matrix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProcessorV2Test {
    @Test
    public void touchFindsTheTurnedAndScaledShape() {
        // a 100 x 50 shape scaled twice, turned a quarter clockwise and moved to (300, 300)
        Matrix m = new Matrix();
        m.postScale(2f, 2f);
        m.postRotate(90f);
        m.postTranslate(300f, 300f);
        float[] values = new float[9];
        m.getValues(values);

        // it now covers x 200..300, y 300..500
        assertTrue(ProcessorV2.IsSelectTarget(values, 100, 50, 250f, 400f));
        assertFalse(ProcessorV2.IsSelectTarget(values, 100, 50, 350f, 400f));
        assertFalse(ProcessorV2.IsSelectTarget(values, 100, 50, 250f, 290f));
    }

    @Test
    public void aFlatShapeIsNeverHit() {
        float[] values = {0, 0, 10, 0, 0, 10, 0, 0, 1};
        assertFalse(ProcessorV2.IsSelectTarget(values, 100, 50, 10f, 10f));
    }
}
