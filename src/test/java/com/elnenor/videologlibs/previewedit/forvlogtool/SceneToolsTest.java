/*
 * Drives the preview-edit scene tools in Robolectric against a small MusicRhythmData that setUp
 * builds with two scenes. The speed and transition tools are views: they receive the data object
 * directly and edit it in place. They are laid out at 1080x1920 and clicked through, and the test
 * then checks which scene changed. The filter and header tools are activities: the data goes in
 * the "musicTemplate" extra, and the edited copy is read back from the intent each one starts for
 * VLogPreviewEditActivity. The cover tool reads a video frame that is registered with
 * ShadowMediaMetadataRetriever. Every click or touch idles the main looper, so posted work has run
 * before the asserts.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.videologlibs.previewedit.VLogPreviewEditActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.FilterActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.data.ColorTableData;
import com.elnenor.videologlibs.previewedit.forvlogtool.header.HeaderActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.SetVideoCoverActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.speed.view.SpeedMainLayout;
import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.TransitionFilters;
import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.view.TransitionV2Layout;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.MusicTemplateBean;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;
import com.elnenor.videotemplatelibs.transition.GPUTransitionFilterType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The preview-edit tools that act on the clips' scenes: the speed tool sets a scene's speed and
 * reverse, the transition tool its transition and that transition's length; each touches only the
 * scene picked in the tool's scene strip; the filter tool sets the colour table of the whole vlog,
 * the header tool the video played before it; the cover tool saves a frame of the saved vlog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SceneToolsTest {
    /**
     * A plain activity is built fresh for each test and serves as the host and Context for the
     * view tools.
     */
    private Activity activity;
    /**
     * Two scenes, 0–2000 ms and 2000–4000 ms. The tests edit scene 1 and check that scene 0 kept
     * its defaults.
     */
    private MusicRhythmData data;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        data = new MusicRhythmData();
        data.templateData = new MusicTemplateBean();
        data.templateData.sceneList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Scene scene = new Scene();
            // For example, i = 1 gives a scene from 2000 to 4000 ms.
            scene.setSceneTime(i * 2000, i * 2000 + 2000);
            data.templateData.sceneList.add(scene);
        }
    }

    /**
     * Without the explicit measure and layout, the RecyclerViews would place no children and
     * getChildAt would return null.
     */
    private void show(View tool) {
        activity.setContentView(tool);
        // Idling after setContentView runs work posted while the view attached, before layout
        // reads its state.
        ShadowLooper.idleMainLooper();
        tool.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tool.layout(0, 0, 1080, 1920);
        // A second idle runs anything posted during layout, such as adapter updates.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theSpeedToolSetsThePickedScenesSpeedAndReverse() {
        SpeedMainLayout tool = new SpeedMainLayout(activity);
        tool.setMusicRhythmData(data);
        show(tool);

        // The first RecyclerView is the scene strip. Child 1 picks the second scene, so the
        // options that follow apply only to it.
        click(recyclers(tool).get(0).getChildAt(1));
        click(findText(tool, "SLOW_IN"));
        click(findText(tool, "倒放"));

        Scene first = data.templateData.sceneList.get(0);
        Scene second = data.templateData.sceneList.get(1);
        // As the asserts show, SLOW_IN stores speedType 2 and QUICK_IN stores 1. The first scene
        // keeps 0 and no reverse.
        assertEquals(2, second.speedType);
        assertTrue(second.isReverse());
        assertEquals(0, first.speedType);
        assertFalse(first.isReverse());

        click(findText(tool, "QUICK_IN"));
        assertEquals(1, second.speedType);
        // getSpeedTypeName maps the stored number back to its label, so 1 gives "QUICK_IN".
        assertEquals("QUICK_IN", tool.getSpeedTypeName(second.speedType));
    }

    @Test
    public void theTransitionToolGivesThePickedSceneATransitionAndItsLength() {
        TransitionV2Layout tool = new TransitionV2Layout(activity);
        tool.setData(data);
        show(tool);

        List<RecyclerView> lists = recyclers(tool);
        // List 0 is the scene strip and list 1 the transition choices; child 1 of list 1 is
        // matched against TransitionFilters.getTransitionFilters()[1].
        click(lists.get(0).getChildAt(1));
        click(lists.get(1).getChildAt(1));

        GPUTransitionFilterType picked = TransitionFilters.getTransitionFilters()[1];
        Scene first = data.templateData.sceneList.get(0);
        Scene second = data.templateData.sceneList.get(1);
        assertEquals(picked.getValue(), second.transitionId);
        // Picking a transition gives the scene that type's default length until a length is typed.
        assertEquals(GPUTransitionFilterType.getTransitionDefaultDuration(picked), second.getTransitionDuration());
        assertTrue(second.needDrawTransition());
        assertEquals(0, first.transitionId);

        // A typed length replaces the default once the modify button is pressed; an empty one is 0.
        EditText input = findEdit(tool);
        input.setText("750");
        click(findText(tool, "修改"));
        assertEquals(750, second.getTransitionDuration());
        input.setText("");
        click(findText(tool, "修改"));
        assertEquals(0, second.getTransitionDuration());
        // With a length of 0, the scene no longer draws a transition, although its transitionId is
        // not checked here.
        assertFalse(second.needDrawTransition());
    }

    @Test
    public void theFilterToolSetsTheColourTableAndHandsTheEditBackToThePreview() {
        // the preview's filter tool (VLogPreviewEditActivity onToolsItem)
        data.images = new ArrayList<>();
        // The edited data comes back only through the intent the tool starts, so asserts read that
        // intent rather than the local data.
        Intent intent = new Intent(activity, FilterActivity.class).putExtra("musicTemplate", data);
        FilterActivity tool = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        View root = tool.getWindow().getDecorView();
        // The decor view is laid out explicitly so the filter list has children to click before
        // the first idle.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();

        // The label of colour table 2 is looked up, so the filterId of 2 asserted below follows
        // from that pick.
        click(findText(root, ColorTableData.getName(2)));
        click(findText(root, "确定"));

        Intent back = Shadows.shadowOf(tool).getNextStartedActivity();
        assertEquals(VLogPreviewEditActivity.class.getName(), back.getComponent().getClassName());
        MusicRhythmData edited = (MusicRhythmData) back.getSerializableExtra("musicTemplate");
        assertEquals(2, edited.templateData.filterId);
        // Setting a filter leaves the scene list at its two scenes.
        assertEquals(2, edited.templateData.sceneList.size());
        assertTrue(tool.isFinishing());
    }

    @Test
    public void theHeaderToolPutsThePickedVideoBeforeTheVlog() throws Exception {
        // the preview's header tool (VLogPreviewEditActivity onToolsSecondary)
        data.images = new ArrayList<>();
        Intent intent = new Intent(activity, HeaderActivity.class).putExtra("musicTemplate", data);
        HeaderActivity tool = Robolectric.buildActivity(HeaderActivity.class, intent).setup().get();
        View root = tool.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        // The header tool's buttons react to touch events, so a performClick would not open the
        // picker.
        touch(findText(root, "选片头"));
        Intent pick = Shadows.shadowOf(tool).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/mp4", pick.getType());
        // An empty file is enough, since only its path is compared.
        java.io.File header = new java.io.File(tool.getCacheDir(), "header.mp4");
        new java.io.FileOutputStream(header).close();
        // receiveResult delivers the picker's result to the tool as if the user had chosen this
        // file's URI.
        Shadows.shadowOf(tool).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(header)));
        touch(findText(root, "确定"));

        Intent back = Shadows.shadowOf(tool).getNextStartedActivity();
        assertEquals(VLogPreviewEditActivity.class.getName(), back.getComponent().getClassName());
        MusicRhythmData edited = (MusicRhythmData) back.getSerializableExtra("musicTemplate");
        // The picked file URI ends up as a plain file path in entrance.file.
        assertEquals(header.getPath(), edited.templateData.entrance.file);
    }

    @Test
    public void theCoverToolSavesTheFrameShownOfTheSavedVlog() throws Exception {
        java.io.File video = new java.io.File(activity.getCacheDir(), "vlog.mp4");
        new java.io.FileOutputStream(video).close();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(64, 36, android.graphics.Bitmap.Config.ARGB_8888);
        frame.eraseColor(android.graphics.Color.GREEN);
        // Registers a green frame at time 0 for this path, which is the frame the tool's retriever
        // gets back.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 0, frame);
        // what the save hands on in the material tools' mode (SaveDoneTask)
        Intent intent = new Intent(activity, SetVideoCoverActivity.class).putExtra("video_path", video.getPath());
        SetVideoCoverActivity tool = Robolectric.buildActivity(SetVideoCoverActivity.class, intent).setup().get();
        android.widget.ImageView cover = tool.findViewById(com.elnenor.videologlibs.R.id.iv_cover);
        // The cover shows up only after later looper turns, so the test polls for it.
        waitFor(() -> cover.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // Pixel (10, 10) lies inside the 64x36 frame, so it must carry the green fill.
        assertEquals(android.graphics.Color.GREEN, ((android.graphics.drawable.BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(10, 10));

        tool.findViewById(com.elnenor.videologlibs.R.id.tv_complete).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file must be saved under VLogVideoOutput/VLogCover in external storage,
        // decoding to the same green.
        java.io.File[] covers = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "VLogVideoOutput/VLogCover").listFiles();
        assertEquals(1, covers.length);
        assertEquals(android.graphics.Color.GREEN, android.graphics.BitmapFactory.decodeFile(covers[0].getPath()).getPixel(10, 10));
    }

    @Test
    public void theCoverToolsDialogGoesWhenTheSaveFails() throws Exception {
        // no frame of the video could be read, so Complete has none to save
        java.io.File video = new java.io.File(activity.getCacheDir(), "unread.mp4");
        // No frame is registered for this path, so the retriever yields nothing to save.
        new java.io.FileOutputStream(video).close();
        Intent intent = new Intent(activity, SetVideoCoverActivity.class).putExtra("video_path", video.getPath());
        SetVideoCoverActivity tool = Robolectric.buildActivity(SetVideoCoverActivity.class, intent).setup().get();

        tool.findViewById(com.elnenor.videologlibs.R.id.tv_complete).performClick();
        // Complete shows a dialog at once. The test then checks that the dialog is gone once the
        // failure toast appears.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
    }

    /** Runs the main looper until the condition holds; at most 30 s, as a loaded machine is slow. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The cap is 3000 turns of 10 ms, about 30 s. The final assert reports "timed out" instead
        // of letting the test run on with the condition false.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A finger down and up on view (the header tool's buttons act on touch). */
    private static void touch(View view) {
        assertNotNull(view);
        long t = android.os.SystemClock.uptimeMillis();
        // Down at time t and up 50 ms later, both at (1, 1) inside the view, make a tap the view's
        // touch handling accepts.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The null check makes a missing label fail with an assertion rather than a
     * NullPointerException.
     */
    private static void click(View view) {
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Collects RecyclerViews in depth-first order, which is what lists.get(0) and lists.get(1)
     * rely on.
     */
    private static List<RecyclerView> recyclers(View view) {
        List<RecyclerView> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<RecyclerView> out) {
        // A RecyclerView's own children are not searched, so lists nested inside its items are
        // never collected.
        if (view instanceof RecyclerView) {
            out.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first EditText in depth-first order, or null.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        // EditTexts are skipped so that an input whose content equals a label is never returned in
        // place of the button.
        if (view instanceof TextView && !(view instanceof EditText) && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
