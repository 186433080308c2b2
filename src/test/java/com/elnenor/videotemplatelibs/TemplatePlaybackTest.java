package com.elnenor.videotemplatelibs;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.elnenor.videotemplatelibs.color.ColorTableBase;
import com.elnenor.videotemplatelibs.color.ColorTableFactory;
import com.elnenor.videotemplatelibs.color.table.QingChengPreset;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuFilterFactory;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.rhythm.player2.MusicPlayer;
import com.elnenor.videotemplatelibs.rhythm.player2.RhythmRenderer;
import com.elnenor.videotemplatelibs.rhythm.provider.FragmentScene;
import com.elnenor.videotemplatelibs.rhythm.provider.RenderController;
import com.elnenor.videotemplatelibs.rhythm.provider.RhythmDataBuilder;
import com.elnenor.videotemplatelibs.rhythm.provider.data.FragmentTrack;
import com.elnenor.videotemplatelibs.rhythm.provider.data.RenderData;
import com.elnenor.videotemplatelibs.rhythm.provider.data.Timeline;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.template.utils.MusicTemplateLoader;
import com.elnenor.videotemplatelibs.template.utils.SceneListUtils;
import com.elnenor.videotemplatelibs.template.utils.TaskExecutor;
import com.elnenor.videotemplatelibs.transition.GPUTransitionFilterType;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;
import com.elnenor.videotemplatelibs.transition.effects.RipplesTransition;
import com.elnenor.videotemplatelibs.xx.entity.CoverFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.gpu.GlRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Playing a music template: the package is unpacked and parsed, its scenes (cut at the music's
 * rhythm points) become the timeline of the user's pictures, and each frame the timeline gives
 * says which transition runs at what progress and which colour table applies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlRecorder.class)
public class TemplatePlaybackTest {

    // three scenes cut at 2000 and 4000 ms; an alpha transition (id 1) into the second, ripples
    // (id 24) into the third, 400 ms each; colour table 11 (qing cheng)
    private static final String DATA_JSON = "{\"music\":\"music.aac\",\"duration\":6000,\"filterId\":11,\"ratio\":5,"
            + "\"sceneList\":["
            + "{\"sceneStart\":4000,\"sceneEnd\":6000},"
            + "{\"sceneStart\":0,\"sceneEnd\":2000,\"transitionId\":1,\"transitionDuration\":400},"
            + "{\"sceneStart\":2000,\"sceneEnd\":4000,\"transitionId\":24,\"transitionDuration\":400}]}";

    @Test
    public void playsTemplateWithTransitionsColourTableAndRhythm() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File root = new File(activity.getCacheDir(), "template");
        String zip = writeZip(new File(root, "package.zip"), DATA_JSON);

        MusicRhythmData data = MusicTemplateLoader.getInstance().loadTemplate(activity, zip, new File(root, "out").getPath(), true);
        assertNotNull(data);
        data.images = new ArrayList<>(Arrays.asList(picture(root, "a.png"), picture(root, "b.png")));
        data.orderType = OrderType.ORDER_SCENE;

        FragmentTrack track = RhythmDataBuilder.buildSceneProviderData(activity, data, 25);
        // the rhythm points: the scenes in time order, as the template cut them
        assertEquals(3, track.scenes.size());
        int[] ends = {2000, 4000, 6000};
        for (int i = 0; i < 3; i++) {
            FragmentScene scene = track.scenes.get(i);
            assertEquals(ends[i] - 2000, scene.getSceneStart());
            assertEquals(ends[i], scene.getSceneEnd());
        }

        RenderController controller = new RenderController(activity);
        controller.setData(track);
        Map<Integer, RenderData> frames = new HashMap<>();
        RenderData frame;
        while ((frame = controller.getFrame()) != null && !frame.end) {
            assertEquals(11, frame.filterId);
            frames.put(frame.pts, frame);
        }
        // 25 fps: a frame each 40 ms; the alpha transition runs from 1800 to 2200, ripples from
        // 3800 to 4200, each at the share of its 400 ms that has passed
        assertEquals(0, frames.get(1760).transitionId);
        assertTrue(frames.get(1800).drawTransition());
        assertEquals(GPUTransitionFilterType.ALPHA.getValue(), frames.get(1800).transitionId);
        assertEquals(0f, frames.get(1800).transitionProgress, 1e-4);
        assertEquals(0.5f, frames.get(2000).transitionProgress, 1e-4);
        assertEquals(0, frames.get(2240).transitionId);
        assertEquals(GPUTransitionFilterType.RIPPLES.getValue(), frames.get(3880).transitionId);
        assertEquals(0.2f, frames.get(3880).transitionProgress, 1e-4);
        assertEquals(0, frames.get(5000).transitionId);

        // the renderer draws the frame at 2000 ms through the alpha transition, halfway
        GlRecorder.reset();
        RhythmRenderer renderer = new RhythmRenderer(activity);
        renderer.clearSurface();
        renderer.setSize(720, 1280);
        renderer.setRenderData(frames.get(2000));
        int alpha = programOf("libs_fragment_transition_alpha", activity);
        assertEquals(0.5f, GlRecorder.value(alpha, "progress")[0], 1e-4);
        assertTrue(GpuFilterFactory.createTransitionFilter(activity, GPUTransitionFilterType.getType(24)) instanceof RipplesTransition);

        // the colour table the template names is laid over the frame at its strength
        ColorTableBase table = ColorTableFactory.create(11);
        assertTrue(table instanceof QingChengPreset);
        boolean graded = false;
        for (Integer program : GlRecorder.uniforms.keySet()) {
            float[] opacity = GlRecorder.value(program, "mask_opacity");
            graded |= opacity != null && opacity[0] == table.getIntensity();
        }
        assertTrue(graded);
        String asset = String.valueOf(table.getTableAsset()).replace("file:///android_asset/", "");
        InputStream lut = activity.getAssets().open(asset);
        lut.close();
    }

    @Test
    public void theSoundOfPicturesInOrderEndsWhenTheSongCantBeRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = new File(app.getCacheDir(), "order");
        // the package's music.aac holds no frames, so its length can't be read; no music length is set
        MusicRhythmData data = MusicTemplateLoader.getInstance().loadTemplate(app, writeZip(new File(root, "package.zip"), DATA_JSON), new File(root, "out").getPath(), true);
        data.images = new ArrayList<>(Arrays.asList(picture(root, "a.png"), picture(root, "b.png")));
        data.orderType = OrderType.ORDER;

        // two pictures of 2 s each: the sound lasts 4 s, and is built at once
        FutureTask<Timeline> build = new FutureTask<>(() -> RhythmDataBuilder.buildAudioTimeline(app, data, 44100, 2));
        new Thread(build).start();
        assertEquals(4000, build.get(20, TimeUnit.SECONDS).getDuration());
    }

    @Test
    public void aTemplateWithoutScenesLeavesThePlayerReadyForTheNext() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File root = new File(activity.getCacheDir(), "next");
        MusicPlayer player = new MusicPlayer(activity);
        // random order needs the template's scenes: without a template it can't play
        assertFalse(player.getInfo(new MusicRhythmData()).isValid());

        MusicRhythmData data = MusicTemplateLoader.getInstance().loadTemplate(activity, writeZip(new File(root, "package.zip"), DATA_JSON), new File(root, "out").getPath(), true);
        data.images = new ArrayList<>(Arrays.asList(picture(root, "a.png"), picture(root, "b.png")));
        data.orderType = OrderType.ORDER_SCENE;
        assertTrue(player.getInfo(data).isValid());
    }

    @Test
    public void sceneTimingRules() {
        Scene scene = new Scene();
        scene.setSceneTime(1000, 3000);
        scene.transitionId = GPUTransitionFilterType.ALPHA.getValue();
        scene.setTransitionDuration(500);
        // the transition is centred on the scene's end
        assertEquals(2750, scene.getTransitionStartTime());
        assertEquals(3250, scene.getTransitionEndTime());
        assertTrue(scene.isDrawTransition(2750));
        assertTrue(!scene.isDrawTransition(3250));
        // a scene without a transition id draws none, whatever its duration
        scene.transitionId = 0;
        assertTrue(!scene.isDrawTransition(2900));
        assertEquals(3000, scene.getTransitionEndTime());

        // a filter with a duration lasts that long from the scene's start; 0 = the whole scene
        FilterInfo whole = new FilterInfo();
        whole.filterId = 1001;
        FilterInfo brief = new FilterInfo();
        brief.filterId = 1002;
        brief.filterDuration = 800;
        scene.filters = new ArrayList<>(Arrays.asList(whole, brief));
        assertEquals(Arrays.asList(1001, 1002), scene.getDrawFilters(1500));
        assertEquals(Arrays.asList(1001), scene.getDrawFilters(1800));
    }

    @Test
    public void clippingAndMergingTheSceneList() {
        List<Scene> scenes = new ArrayList<>(Arrays.asList(scene(0, 2000), scene(2000, 5000), scene(5000, 8000)));
        // the music cut from 1500 to 6000: the scenes it covers, cut at its edges, from 0
        List<Scene> clipped = SceneListUtils.clipScenes(scenes, 1500, 6000);
        assertEquals(3, clipped.size());
        assertEquals(0, clipped.get(0).getSceneStart());
        assertEquals(500, clipped.get(0).getSceneEnd());
        assertEquals(3500, clipped.get(2).getSceneStart());
        assertEquals(4500, clipped.get(2).getSceneEnd());
        assertEquals(2000, scenes.get(1).getSceneStart()); // the source list is left as it was

        // a label's scenes follow the template's own up to the paragraph's start
        List<Scene> label = new ArrayList<>(Arrays.asList(scene(0, 1000)));
        SceneListUtils.mergeSceneList(label, scenes, 3000);
        assertEquals(3, label.size());
        assertEquals(3000, label.get(1).getSceneEnd());
        assertEquals(3000, label.get(2).getSceneStart());
        assertEquals(4000, label.get(2).getSceneEnd());
    }

    @Test
    public void brokenPackagesAndUnknownIds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File root = new File(activity.getCacheDir(), "broken");
        // a package without data.json, and one that is no zip, load nothing
        File noData = new File(root, "nodata.zip");
        noData.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(noData));
        out.putNextEntry(new ZipEntry("music.aac"));
        out.write(new byte[16]);
        out.close();
        assertNull(MusicTemplateLoader.getInstance().loadTemplate(activity, noData.getPath(), new File(root, "a").getPath(), true));
        File notZip = new File(root, "notzip.zip");
        new FileOutputStream(notZip).close();
        assertNull(MusicTemplateLoader.getInstance().loadTemplate(activity, notZip.getPath(), new File(root, "b").getPath(), true));

        // an unknown transition id is no transition; an unknown colour table is none
        assertEquals(GPUTransitionFilterType.NONE, GPUTransitionFilterType.getType(999));
        assertEquals(TransitionFilter.class, GpuFilterFactory.createTransitionFilter(activity, GPUTransitionFilterType.NONE).getClass());
        assertNull(ColorTableFactory.create(-5));
    }

    @Test
    public void aTaskHandedToTheTemplateExecutorRuns() throws Exception {
        FutureTask<Boolean> task = new FutureTask<>(() -> true);
        TaskExecutor.execute(task);
        assertTrue(task.get(5, TimeUnit.SECONDS));
    }

    private static int programOf(String fragment, Activity activity) {
        int id = activity.getResources().getIdentifier(fragment, "raw", activity.getPackageName());
        String source = GlUtil2.readShaderSource(activity, id);
        for (Integer program : GlRecorder.uniforms.keySet()) {
            if (GlRecorder.source(program).contains(source)) {
                return program;
            }
        }
        throw new AssertionError("no program draws " + fragment);
    }

    private static Scene scene(int start, int end) {
        Scene scene = new Scene();
        scene.setSceneTime(start, end);
        return scene;
    }

    private static Image picture(File dir, String name) throws Exception {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return new Image(file.getPath(), new CoverFrame());
    }

    private static String writeZip(File zip, String json) throws Exception {
        zip.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("data.json"));
        out.write(json.getBytes("UTF-8"));
        out.putNextEntry(new ZipEntry("music.aac"));
        out.write(new byte[16]);
        out.close();
        return zip.getPath();
    }
}
