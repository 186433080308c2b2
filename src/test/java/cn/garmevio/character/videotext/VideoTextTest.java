package cn.garmevio.character.videotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;


/**
 * Text on the video: a text template (its folder's watermark.json, read as
 * com.elnenor.video.utils.FileUtils.readWaterMarkInfo does) is parsed, put on the preview
 * stage, shown over its time with the fade in and out, and copied to the saved video's size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoTextTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    /** A template folder as a downloaded text resource holds it. */
    private File template(String json) throws Exception {
        File dir = tmp.newFolder();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "watermark.json"))) {
            out.write(json.getBytes("UTF-8"));
        }
        return dir;
    }

    /** What the editor does with a template folder (com.elnenor.video.utils.FileUtils.readWaterMarkInfo). */
    private static WaterMarkInfo read(File dir) {
        try {
            File f = new File(dir, "watermark.json");
            if (!f.isFile()) return null;
            return WaterMarkInfo.parse(new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8"), dir.getPath());
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void readsPlacesAnimatesAndScalesTheText() throws Exception {
        File dir = template("{\"w\":400,\"h\":100,\"image\":\"bg.png\",\"in\":500,\"stay\":1000,\"out\":500,"
                + "\"fonts\":[{\"text\":\"Hello$World$Again\",\"maxLine\":2,\"maxNum\":4,\"x\":200,\"y\":50,"
                + "\"size\":30,\"color\":\"#ff0000\",\"align\":1}]}");
        WaterMarkInfo info = read(dir);
        assertEquals(400, info.m_w);
        assertEquals(new File(dir, "bg.png").getPath(), info.m_image);
        CharInfo line = info.m_fontsInfo.get(0);
        assertEquals(0xFFFF0000, line.m_color);
        String[] lines = line.getLines();
        assertEquals(2, lines.length);
        assertEquals("Hell", lines[0]);
        assertEquals("Worl", lines[1]);

        VideoTextView stage = new VideoTextView(context, 720, 1280);
        VideoText text = stage.AddWatermark(info);
        assertEquals(1, stage.getAllVideoText().size());
        assertEquals(1500, text.GetDefaultTypeInTime());
        assertEquals(1000, stage.GetTextTotalTimeNoStayTime());

        // shown from 1 s to 3 s: half faded in at 1.25 s, whole at 2 s, half faded out at 2.75 s
        text.setStartTime(1000);
        text.setEndTime(3000);
        assertTrue(stage.GetOutTextBmp(900).isEmpty());
        List<VideoText> shown = stage.GetOutTextBmp(1250);
        assertEquals(1, shown.size());
        assertEquals(128, shown.get(0).m_animAlpha);
        stage.GetOutTextBmp(2000);
        assertEquals(255, text.m_animAlpha);
        stage.GetOutTextBmp(2750);
        assertEquals(128, text.m_animAlpha);
        assertTrue(stage.GetOutTextBmp(3001).isEmpty());
        assertEquals(0, text.m_animAlpha);

        // the saved video is twice the preview: the text's centre and scale double
        cn.garmevio.graphics.ShapeEx preview = new cn.garmevio.graphics.ShapeEx();
        preview.m_w = 720;
        preview.m_h = 1280;
        VideoTextView out = new VideoTextView(context, 1440, 2560);
        ArrayList<VideoText> texts = new ArrayList<>();
        texts.add(text);
        out.SetOutTextInfo(texts, 1440, 2560, preview);
        VideoText copy = (VideoText) out.getAllVideoText().get(0);
        assertEquals((text.m_x + text.m_centerX) * 2, copy.m_x + copy.m_centerX, 0.01f);
        assertEquals((text.m_y + text.m_centerY) * 2, copy.m_y + copy.m_centerY, 0.01f);
        assertEquals(text.m_scaleX * 2, copy.m_scaleX, 0.01f);
    }

    @Test
    public void refusesMissingAndBrokenTemplates() throws Exception {
        assertNull(read(new File(tmp.getRoot(), "none")));
        assertNull(read(template("not json")));
        WaterMarkInfo defaults = read(template("{}"));
        assertEquals(600, defaults.m_w);
        assertTrue(defaults.m_fontsInfo.isEmpty());
        assertFalse(new VideoText(defaults).isShown(defaults.m_inTime + defaults.m_stayTime + 1));
    }
}
