/*
 * Starts the change-face module, waits until the material the backend lists appears in the
 * module's database, downloads it and checks the face data, foundation colour and cover read from
 * the downloaded archive. Native graphics mode lets BitmapFactory decode the cover into a real
 * bitmap. The download listener is checked right after downMaterial returns, so the callback must
 * already have run by then.
 */
package local.backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.garmevio.changeface_mp.model.bean.FaceImg;
import com.garmevio.changeface_mp.model.database.FaceImgDBHelper;
import com.garmevio.changeface_mp.model.task.DownMaterialTask;
import com.garmevio.changeface_mp.presenter.OnDownMaterialListener;
import com.garmevio.changeface_v.FaceConfig;
import com.garmevio.changeface_v.FaceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The change-face material that the backend lists downloads, and the flow reads its face from the zip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceJobTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void theListedMaterialDownloadsWithItsFace() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Initialises the module with a working directory under the app's files; the material list
        // then reaches the database while the loop below waits.
        FaceManager.getInstance().init(app, new File(app.getFilesDir(), "cf").getPath(), FaceConfig.APP_MAN_CAMERA, "1.0", "ManCamera", false);
        FaceImg img = null;
        // Polls up to 1200 times at 25 ms, about 30 seconds, for material 9101 to be stored.
        for (int i = 0; i < 1200 && (img = FaceImgDBHelper.getInstance().findByMaterialId(9101)) == null; i++) {
            Thread.sleep(25);
        }
        assertNotNull("the backend's material was not listed", img);
        final Object[] out = new Object[1];
        DownMaterialTask.getInstance().downMaterial(img, new OnDownMaterialListener() {
            public void onDownSuccess(FaceImg faceImg) { out[0] = faceImg; }
            public void onDownFail(String errorMsg) { out[0] = errorMsg; }
            public void onDownProgress(int progress) { }
        });
        // Holds the failure message when onDownFail ran, so a failed download shows why.
        assertSame("the material was not read: " + out[0], img, out[0]);
        assertArrayEquals(new float[]{16, 22, 48, 22, 32, 52}, img.getFaceData(), 0f);
        assertEquals("#FFCC99", img.getFoundationColor());
        assertEquals(64, BitmapFactory.decodeFile(img.getCoverFilePath()).getWidth());
        // The face data is also written back to the database record, not only held in the returned
        // object.
        assertEquals(6, FaceImgDBHelper.getInstance().findByMaterialId(9101).getFaceData().length);
    }
}
