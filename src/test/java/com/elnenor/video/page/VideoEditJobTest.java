/*
 * Drives the video editor end to end under Robolectric. Each test builds two synthetic clips
 * through the PhoneVideos shadow, opens the editor from the camera site and waits until the editor
 * reports itself unpaused. It then works the UI with taps and hand-built touch streams and checks
 * the editor's clip list, a toast text or the saved file. The helpers open, press and cell carry
 * that shared path. open also registers the phone's free storage, so a test can choose whether
 * there is room to reverse. Private fields (editor, savedPath, saveParam) are read through
 * ReflectionHelpers, so renaming them breaks these tests.
 */
package com.elnenor.video.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.webkit.MimeTypeMap;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.camera.site.CameraSite;
import com.elnenor.draglistview.DragListView;
import com.elnenor.framework.PageNavigator;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.media.PhoneEncoder;
import com.elnenor.media.PhoneVideos;
import com.elnenor.resource.ResType;
import com.elnenor.resource.VideoTextDao;
import com.elnenor.resourceShop.ThemeItemView;
import com.elnenor.resourceShop.sites.ThemeSite;
import com.elnenor.utils.StoragePaths;
import com.elnenor.video.editor.VideoEditor;
import com.elnenor.video.params.EditParams;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.video.videoEdit.view.VideoCoverCell;
import com.elnenor.video.videoEdit.view.VideoProgressLayout;
import com.elnenor.video.videoEdit.view.TransitionTypeList2;
import com.elnenor.video.videoMusic.VideoMusicPage;
import com.elnenor.video.videoMusic.view.ClipHorizontalScrollView;
import com.elnenor.video.save.VideoSaveParams;
import com.elnenor.video.videotext.VideoTextEditPage;
import com.elnenor.video.videotext.VideoTextStagePage;
import com.elnenor.video.videotext.site.VideoTextStageSite;
import com.elnenor.video.videotext.view.VideoEditText;
import com.elnenor.video.videotext.view.WatermarkTimeLineView;
import com.elnenor.video.view.SaveVideoProgressView;
import com.elnenor.video.view.videoselectedlayout.VideoSelectView;

import cn.garmevio.paging.PhoneMedia;

import local.backend.LocalBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * The video editor as the camera opens it with two recorded clips (3 s filmed upright, 2 s). On
 * Edit the user cuts the first clip to its first half, deletes it, moves the second before it, or
 * reverses it (decoded, re-encoded
 * backwards and put in its place); the save button renders and encodes the sequence into the
 * gallery at the size that the editor works out; Text puts a downloaded text template with the
 * user's words on the video, which the save carries; Music picks a song of the phone's own, cut
 * to its end, which the save lays under the pictures.
 * Pictures go through the media shadows (PhoneVideos, PhoneEncoder); GL is Robolectric's no-op.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PhoneVideos.class, PhoneEncoder.class})
public class VideoEditJobTest {
    // Gives each test fresh files for its synthetic clips; JUnit deletes them after the test.
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Builds one editor entry from a synthetic 640 x 360 video that PhoneVideos.video writes, ms
    // long and tagged with the given rotation; the 10 is passed on as is. Names must differ within
    // a test because newFile throws on an existing file.
    private EditParams clip(String name, int ms, int rotation) throws Exception {
        EditParams p = new EditParams();
        p.outputPath = PhoneVideos.video(tmp.newFile(name), 640, 360, 10, ms, rotation);
        // duration and endTime both equal ms, so the whole clip starts out selected.
        p.duration = ms;
        p.endTime = ms;
        return p;
    }

    /** The editor with the two clips; freeBlocks: the phone's free room in 4 KB blocks. */
    private VideoEditPage open(int freeBlocks) throws Exception {
        // Each call gets a fresh home activity; the text test passes its own home so that its
        // download is seen.
        return open(VideoTestUi.home(), freeBlocks);
    }

    private VideoEditPage open(Activity home, int freeBlocks) throws Exception {
        // Total room is 1 << 20 blocks; free and available are both freeBlocks. Tests pass 1 << 19
        // for plenty of room, or 1000 to starve the reverse.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, freeBlocks, freeBlocks);
        ArrayList<EditParams> clips = new ArrayList<>();
        // The first clip is 3000 ms turned 90 and the second is 2000 ms unturned: 5 s in all. The
        // reverse test relies on the 90, and the music test relies on the 5 s.
        clips.add(clip("a.mp4", 3000, 90));
        clips.add(clip("b.mp4", 2000, 0));
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_videoBean", clips);
        new CameraSite().openVideoEdit(home, params);
        // The editor opens asynchronously, so the test waits until it is the navigator's top page
        // before the cast.
        VideoTestUi.waitFor(() -> PageNavigator.getTopPage(home) instanceof VideoEditPage);
        VideoEditPage page = (VideoEditPage) PageNavigator.getTopPage(home);
        // Surfaces have to be given before the editor leaves its paused state; taps are only sent
        // once paused is false.
        VideoTestUi.giveSurfaces(page);
        VideoEditor editor = ReflectionHelpers.getField(page, "editor");
        VideoTestUi.waitFor(() -> !editor.paused);
        return page;
    }

    /** A tap once the view is laid out on screen (the buttons take taps inside their bounds only). */
    private static void press(Supplier<View> view) throws InterruptedException {
        // The supplier is read again on every poll, so views that appear later are found. The wait
        // ends only when the view is shown and laid out larger than 1 px each way, because a tap
        // on zero-size bounds would miss.
        VideoTestUi.waitFor(() -> view.get() != null && view.get().isShown() && view.get().getWidth() > 1
                && view.get().getHeight() > 1);
        VideoTestUi.tap(view.get());
    }

    // Takes the label's grandparent as the tappable cell. It returns null while the label is
    // absent, so press keeps waiting.
    private static View cell(View page, String text) {
        View label = VideoTestUi.findText(page, text);
        return label == null ? null : (View) label.getParent().getParent();
    }

    private static void reverseFirstClip(VideoEditPage page) throws InterruptedException {
        press(() -> cell(page, "Edit"));
        // The Edit panel opens with the first clip selected, so this reverse acts on clip 0.
        press(() -> page.findViewById(com.elnenor.mancamera2017.R.id.cell_reverse));
    }

    @Test
    public void reversesTheFirstClip() throws Exception {
        VideoEditPage page = open(1 << 19);
        VideoEditor editor = ReflectionHelpers.getField(page, "editor");
        String before = editor.videoList.get(0).mPath;
        reverseFirstClip(page);
        // mIsReverse turning true on entry 0 marks the end of the reverse; mPath then names a new
        // file.
        VideoTestUi.waitFor(() -> editor.videoList.get(0).mIsReverse);

        VideoInfo reversed = editor.videoList.get(0);
        assertNotEquals(before, reversed.mPath);
        AVInfo info = new AVInfo();
        assertTrue(AVUtils.avInfo(reversed.mPath, info, false));
        // the frames are re-encoded unturned; the source's turn is put back on the file
        assertEquals(90, info.videoRotation);
        // The entry keeps the 90 to match the file. The list still holds two clips, so the reverse
        // replaced the entry instead of adding one.
        assertEquals(90, reversed.mRotation);
        assertEquals(2, editor.videoList.size());
    }

    /** On Edit the clip page of the first clip, its right handle dragged to the middle of the strip. */
    private static void selectTheFirstHalf(VideoEditPage page) throws InterruptedException {
        press(() -> cell(page, "Edit"));
        press(() -> page.findViewById(com.elnenor.mancamera2017.R.id.cell_clip));
        VideoTestUi.waitFor(() -> {
            VideoSelectView s = VideoTestUi.find(page, VideoSelectView.class);
            return s != null && s.isShown() && s.getWidth() > 1;
        });

        // the right handle dragged to the middle of the strip
        VideoSelectView strip = VideoTestUi.find(page, VideoSelectView.class);
        // Each handle is 12 dp wide, converted to px by density; the usable track lies between the
        // two handles.
        float handle = 12 * strip.getResources().getDisplayMetrics().density;
        float usable = strip.getWidth() - 2 * handle;
        // A progress p maps to x = handle + p * usable. For a 300 px strip at density 1, handle =
        // 12 and usable = 276. Right progress 1.0 gives from = 288; left progress 0 + 0.5 gives to
        // = 150.
        float from = handle + strip.getRightProgress() * usable, to = handle + (strip.getLeftProgress() + 0.5f) * usable;
        long t = SystemClock.uptimeMillis();
        float y = strip.getHeight() / 2f;
        // DOWN, MOVE and UP are sent 50 ms apart at half height, and each event is recycled after
        // it is dispatched.
        for (MotionEvent e : new MotionEvent[]{MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0),
                MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0),
                MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0)}) {
            strip.dispatchTouchEvent(e);
            e.recycle();
        }
        // The 0.01 tolerance absorbs the rounding between pixels and progress.
        assertEquals(0.5f, strip.getRightProgress(), 0.01f);
    }

    @Test
    public void cutsTheFirstClipToItsFirstHalf() throws Exception {
        VideoEditPage page = open(1 << 19);
        VideoEditor editor = ReflectionHelpers.getField(page, "editor");
        String before = editor.videoList.get(0).mClipPath;
        selectTheFirstHalf(page);
        // The confirm button is found by its localized text. The cut counts as done only once
        // entry 0's mClipPath differs from the path before it.
        VideoTestUi.findText(page, page.getContext().getString(com.elnenor.mancamera2017.R.string.sure)).performClick();
        VideoTestUi.waitFor(() -> !before.equals(editor.videoList.get(0).mClipPath));

        AVInfo info = new AVInfo();
        assertTrue(AVUtils.avInfo(editor.videoList.get(0).mClipPath, info, false));
        // Half of the 3000 ms clip is 1500 ms, checked with a 100 ms tolerance; the clip count
        // stays at 2.
        assertEquals(1500, info.duration, 100);
        assertEquals(2, editor.videoList.size());
    }

    @Test
    public void cutsTheClipWhenTheSameRangeIsConfirmedAgainAfterAFailedCut() throws Exception {
        // The same range is confirmed twice, so a failed cut must leave nothing behind that blocks
        // a repeat.
        VideoEditPage page = open(1 << 19);
        VideoEditor editor = ReflectionHelpers.getField(page, "editor");
        String before = editor.videoList.get(0).mClipPath;
        selectTheFirstHalf(page);
        // the first cut has no temp folder to write in: a file stands in its place
        File temp = new File(StoragePaths.getTempFolder()), aside = new File(temp.getPath() + ".aside");
        // The temp folder is renamed aside and a plain file is created at its path, so the cut
        // cannot write there. Both calls must succeed, or the setup does not hold.
        assertTrue(temp.renameTo(aside) && temp.createNewFile());
        TextView sure = VideoTestUi.findText(page, page.getContext().getString(com.elnenor.mancamera2017.R.string.sure));
        sure.performClick();
        // The failure surfaces as a toast, and mClipPath stays at its old value.
        VideoTestUi.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(page.getContext().getString(com.elnenor.mancamera2017.R.string.failed_to_clip_video),
                ShadowToast.getTextOfLatestToast());
        assertEquals(before, editor.videoList.get(0).mClipPath);

        // the folder is back and the user confirms the same range again
        assertTrue(temp.delete() && aside.renameTo(temp));
        // The same confirm view is clicked again with the range unchanged; the cut must now
        // produce a 1500 ms file.
        sure.performClick();
        VideoTestUi.waitFor(() -> !before.equals(editor.videoList.get(0).mClipPath));
        AVInfo info = new AVInfo();
        assertTrue(AVUtils.avInfo(editor.videoList.get(0).mClipPath, info, false));
        assertEquals(1500, info.duration, 100);
    }

    @Test
    public void deletesTheSelectedClip() throws Exception {
        VideoEditPage page = open(1 << 19);
        VideoEditor editor = ReflectionHelpers.getField(page, "editor");
        String second = editor.videoList.get(1).mPath;
        press(() -> cell(page, "Edit"));
        press(() -> page.findViewById(com.elnenor.mancamera2017.R.id.cell_delete));
        // the dialog asks first; its second button deletes the selected (first) clip
        ShadowDialog.getLatestDialog().findViewById(com.elnenor.mancamera2017.R.id.message_dialog_cancel_button).performClick();
        // After the delete, the remaining entry is the former second clip. The progress strip's
        // adapter also counts one, so the UI and the list agree.
        VideoTestUi.waitFor(() -> editor.videoList.size() == 1);

        assertEquals(second, editor.videoList.get(0).mPath);
        assertEquals(1, VideoTestUi.find(page, VideoProgressLayout.class).getAdapter().getItemCount());
    }

    @Test
    public void movesTheSecondClipBeforeTheFirst() throws Exception {
        VideoEditPage page = open(1 << 19);
        VideoEditor editor = ReflectionHelpers.getField(page, "editor");
        String first = editor.videoList.get(0).mPath, second = editor.videoList.get(1).mPath;
        press(() -> cell(page, "Edit"));
        DragListView list = VideoTestUi.find(page, DragListView.class);
        RecyclerView strip = list.getRecyclerView();
        // Both cover cells must be laid out before their window coordinates can be read.
        VideoTestUi.waitFor(() -> strip.getChildCount() == 2 && strip.getChildAt(1).getWidth() > 1);

        // a long press on the second clip's cover, then the finger slides onto the first and lifts
        float[] from = centre(list, ((VideoCoverCell) strip.getChildAt(1)).getCover());
        float[] to = centre(list, ((VideoCoverCell) strip.getChildAt(0)).getCover());
        long t = SystemClock.uptimeMillis();
        // 50 idles of 16 ms give 800 ms held down, more than Android's default long-press timeout,
        // so the drag can start.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        for (int i = 0; i < 50; i++) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        // Five MOVE events step x from the second cover to the first; i = 1 is one fifth of the
        // way. y stays on the target, and the looper idles a frame between moves.
        for (int i = 1; i <= 5; i++) {
            float x = from[0] + (to[0] - from[0]) * i / 5;
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, to[1], 0));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to[0], to[1], 0));
        // The drop is done once the second clip's path sits at index 0; the first clip must then
        // be at index 1.
        VideoTestUi.waitFor(() -> editor.videoList.get(0).mPath.equals(second));

        assertEquals(first, editor.videoList.get(1).mPath);
    }

    @Test
    public void aTapOnTheSecondClipSelectsItForTheEditPanel() throws Exception {
        VideoEditPage page = open(1 << 19);
        VideoEditor editor = ReflectionHelpers.getField(page, "editor");
        String first = editor.videoList.get(0).mPath;
        press(() -> cell(page, "Edit"));
        DragListView list = VideoTestUi.find(page, DragListView.class);
        RecyclerView strip = list.getRecyclerView();
        VideoTestUi.waitFor(() -> strip.getChildCount() == 2 && strip.getChildAt(1).getWidth() > 1);

        // the finger rests on the second clip's cover (past a long press) and lifts where it was
        float[] at = centre(list, ((VideoCoverCell) strip.getChildAt(1)).getCover());
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // The finger is held past a long press without moving, then lifted at the same point.
        for (int i = 0; i < 50; i++) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1], 0));
        // 300 ms of idling lets the lift settle. The test then checks that no drag began and that
        // index 1 is selected.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse("no drag without a move", list.isDragging());
        assertEquals(1, VideoTestUi.find(page, VideoProgressLayout.class).getSelectVideoIndex());

        // Delete acts on the selected clip: the first stays
        press(() -> page.findViewById(com.elnenor.mancamera2017.R.id.cell_delete));
        // The dialog's cancel-id button confirms the delete, as in deletesTheSelectedClip. Entry 0
        // must still be the first clip.
        ShadowDialog.getLatestDialog().findViewById(com.elnenor.mancamera2017.R.id.message_dialog_cancel_button).performClick();
        VideoTestUi.waitFor(() -> editor.videoList.size() == 1);
        assertEquals(first, editor.videoList.get(0).mPath);
    }

    @Test
    public void picksTheTransitionBeforeTheSecondClip() throws Exception {
        VideoEditPage page = open(1 << 19);
        VideoEditor editor = ReflectionHelpers.getField(page, "editor");
        // The ID before the second clip is kept to prove that the pick changes it.
        int before = editor.videoList.get(1).mFrontTransition.mID;
        press(() -> cell(page, "Edit"));
        RecyclerView strip = VideoTestUi.find(page, DragListView.class).getRecyclerView();
        VideoTestUi.waitFor(() -> strip.getChildCount() == 2 && strip.getChildAt(1).getWidth() > 1);
        // the icon between the clips opens the transitions; the user picks the third
        ((VideoCoverCell) strip.getChildAt(1)).getFrontTransitionIv().performClick();
        // Waits until the transition list shows at least three items, then taps the third (index
        // 2).
        press(() -> {
            TransitionTypeList2 list = VideoTestUi.find(page, TransitionTypeList2.class);
            RecyclerView items = list == null ? null : VideoTestUi.find(list, RecyclerView.class);
            return items == null || items.getChildCount() < 3 ? null : items.getChildAt(2);
        });

        RecyclerView items = VideoTestUi.find(VideoTestUi.find(page, TransitionTypeList2.class), RecyclerView.class);
        // The tapped item's label must equal the string behind the new transition's name resource,
        // which ties the UI text to the model.
        String picked = VideoTestUi.find(items.getChildAt(2), TextView.class).getText().toString();
        assertNotEquals(before, editor.videoList.get(1).mFrontTransition.mID);
        assertEquals(picked, page.getContext().getString(editor.videoList.get(1).mFrontTransition.mNameResourceId));
    }

    /** The middle of view, in parent's coordinates. */
    private static float[] centre(View parent, View view) {
        int[] p = new int[2], v = new int[2];
        parent.getLocationInWindow(p);
        view.getLocationInWindow(v);
        return new float[]{v[0] - p[0] + view.getWidth() / 2f, v[1] - p[1] + view.getHeight() / 2f};
    }

    @Test
    public void leavesTheClipAsItIsWithoutRoomToReverse() throws Exception {
        // 1000 blocks of 4 KB: less than the 250 MB that the unpacked frames may take
        VideoEditPage page = open(1000);
        VideoEditor editor = ReflectionHelpers.getField(page, "editor");
        String before = editor.videoList.get(0).mPath;
        reverseFirstClip(page);
        // The refused reverse ends in a toast. Entry 0 keeps mIsReverse false and its original
        // path.
        VideoTestUi.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(page.getContext().getString(com.elnenor.mancamera2017.R.string.reverse_video_failure),
                ShadowToast.getTextOfLatestToast());
        assertFalse(editor.videoList.get(0).mIsReverse);
        assertEquals(before, editor.videoList.get(0).mPath);
    }

    @Test
    public void savesTheSequenceToTheGallery() throws Exception {
        VideoEditPage page = open(1 << 19);
        // SaveVideoProgressView serves as the save button, and savedPath becomes non-null when the
        // save ends.
        press(() -> VideoTestUi.find(page, SaveVideoProgressView.class));
        VideoTestUi.waitFor(() -> ReflectionHelpers.getField(page, "savedPath") != null);

        File saved = new File((String) ReflectionHelpers.getField(page, "savedPath"));
        assertTrue(saved.exists());
        assertEquals("Camera", saved.getParentFile().getName());
        // two clips on the square canvas at standard quality: 540 x 540, sides put on 16s
        MediaFormat encoded = PhoneVideos.lastWrittenVideo;
        // The width and height come from the last format PhoneVideos wrote. 540 / 16 = 33.75,
        // rounded up to 34, and 34 * 16 = 544.
        assertEquals(544, encoded.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(544, encoded.getInteger(MediaFormat.KEY_HEIGHT));
    }

    @Test
    public void placesATypedTextOnTheVideoAndSavesIt() throws Exception {
        LocalBackend.start();
        Activity home = VideoTestUi.home();
        // the user downloads the shop's text theme "Plain words", which holds the video text "Hello video"
        HashMap<String, Object> shop = new HashMap<>();
        shop.put("resType", ResType.TEXT);
        // Opens the shop as a popup filtered to text resources; the trailing 1 is passed on as is.
        PageNavigator.popup(home, ThemeSite.class, shop, 1);
        VideoTestUi.waitFor(() -> VideoTestUi.findText(home.getWindow().getDecorView(), "Plain words") != null);
        View theme = VideoTestUi.findText(home.getWindow().getDecorView(), "Plain words");
        while (!(theme instanceof ThemeItemView)) theme = (View) theme.getParent();
        theme.performClick();
        String download = home.getString(com.elnenor.mancamera2017.R.string.res_intro_download);
        press(() -> {
            View label = VideoTestUi.findText(home.getWindow().getDecorView(), download);
            return label == null ? null : (View) label.getParent();
        });
        // The download is complete once VideoTextDao finds the record under the id the test
        // queries.
        VideoTestUi.waitFor(() -> VideoTextDao.queryById(home, 3301) != null);

        // The same home activity is reused, so the editor can list the downloaded text.
        VideoEditPage page = open(home, 1 << 19);
        VideoEditor editor = ReflectionHelpers.getField(page, "editor");
        press(() -> cell(page, "Text"));
        press(() -> VideoTestUi.findText(page, "Hello video"));
        // Text tool, then the "Hello video" template, then the addText1 button, which opens the
        // text edit page.
        press(() -> VideoTestUi.findText(page, page.getContext().getString(com.elnenor.mancamera2017.R.string.addText1)));
        VideoTestUi.find(page, VideoEditText.class).setText("Good morning");
        VideoTextEditPage edit = VideoTestUi.find(page, VideoTextEditPage.class);
        String done = page.getContext().getString(com.elnenor.mancamera2017.R.string.complete);
        press(() -> VideoTestUi.findText(edit, done));
        // The edit page closes on complete, and the typed words become the first entry of
        // currentTextSaveInfo.mTextList.
        VideoTestUi.waitFor(() -> VideoTestUi.find(page, VideoTextEditPage.class) == null);
        assertEquals("Good morning", editor.currentTextSaveInfo.mTextList.get(0));
        // A second complete, now on the page, closes the text tool before the save.
        press(() -> VideoTestUi.findText(page, done));
        press(() -> VideoTestUi.find(page, SaveVideoProgressView.class));
        VideoTestUi.waitFor(() -> ReflectionHelpers.getField(page, "savedPath") != null);

        // saveParam holds what the save used; its first font entry must show the typed words.
        VideoSaveParams saved = ReflectionHelpers.getField(page, "saveParam");
        assertEquals("Good morning", saved.videoText.m_info.m_fontsInfo.get(0).m_showText);
        assertTrue(new File((String) ReflectionHelpers.getField(page, "savedPath")).exists());
    }

    @Test
    public void opensTheTextTimelineAfterTheBeginningTabWithItsStartKept() throws Exception {
        VideoEditPage page = open(1 << 19);
        // The stage is built directly with a site that does nothing, because only the tabs' effect
        // on the timeline is checked.
        VideoTextStagePage stage = new VideoTextStagePage(page.getContext(), new VideoTextStageSite() {
            @Override
            public void onRangeChanged(long rangeBegin, long leftTime, long rangeEnd) {
            }

            @Override
            public void onModeChanged(int currentMode) {
            }
        }, ReflectionHelpers.getField(page, "editor"));
        HashMap<String, Object> params = new HashMap<>();
        // The video totals 5000 ms and the text 2000 ms; type 1 is passed on as is.
        params.put("videosTime", 5000L);
        params.put("textTime", 2000L);
        params.put("type", 1);
        stage.SetData(params);
        // Adding the stage to the page lets it be laid out, which press needs.
        page.addView(stage);
        // the first tab puts the text at the start (0-2 s); the timeline tab then keeps that start
        press(() -> ReflectionHelpers.getField(stage, "tabFirst"));
        press(() -> ReflectionHelpers.getField(stage, "tabFourth"));
        WatermarkTimeLineView timeline = VideoTestUi.find(stage, WatermarkTimeLineView.class);
        // mode is read by reflection and must stay BEGINNING after the timeline tab opens.
        assertEquals(WatermarkTimeLineView.TimeLineMode.BEGINNING, ReflectionHelpers.getField(timeline, "mode"));
    }

    @Test
    public void reportsTheMusicWaveStillOnlyOnceItsFlingHasStopped() {
        // A standalone wave view, with no editor behind it.
        ClipHorizontalScrollView wave = new ClipHorizontalScrollView(RuntimeEnvironment.getApplication());
        View bars = new View(wave.getContext());
        // A child 100000 px wide inside a 500 px view leaves the fling room to run well past 1000.
        bars.setMinimumWidth(100000);
        wave.addView(bars);
        wave.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        wave.layout(0, 0, 500, 100);
        // A one-slot array lets the lambda write a result; -1 means no IDLE report yet.
        int[] still = {-1};
        wave.setScrollViewListener((type, x) -> {
            if (type == ClipHorizontalScrollView.ScrollType.IDLE) still[0] = x;
        });
        // a quick swipe to the left; the wave flings on, moved once a frame (16 ms)
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Events 10 ms apart at x = 400, 300, 200, 100: 100 px per 10 ms to the left, fast
            // enough to fling.
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, actions[i], 400 - 100 * i, 50, 0);
            wave.dispatchTouchEvent(e);
            e.recycle();
        }
        // 250 frames of 16 ms give 4 s of looper time. computeScroll is called each frame, as
        // drawing would call it.
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            wave.computeScroll();
        }
        assertTrue(wave.getScrollX() > 1000);
        // The last IDLE report must match the final scroll, so no earlier, mid-fling position is
        // the last one reported.
        assertEquals(wave.getScrollX(), still[0]);
    }

    @Test
    public void putsAPhoneSongCutToItsEndUnderTheVideo() throws Exception {
        // the phone holds a 20 s song, listed by its music scanner
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("wav", "audio/x-wav");
        // The song is placed in the public Music directory, which the wav mapping above lets be
        // typed as audio.
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // The song is 20000 ms long, titled "Morning walk" by "Me"; the last value is passed on as
        // is.
        PhoneMedia.install().addSong(music, "walk.wav", "Morning walk", "Me", 20000, 1600000000L);
        VideoEditPage page = open(1 << 19);
        VideoEditor editor = ReflectionHelpers.getField(page, "editor");
        press(() -> cell(page, "Music"));
        VideoTestUi.waitFor(() -> VideoTestUi.find(page, VideoMusicPage.class) != null);
        VideoMusicPage tool = VideoTestUi.find(page, VideoMusicPage.class);
        // "Original sound" shows that the music tool is open.
        assertNotNull(VideoTestUi.findText(tool, "Original sound"));

        // the music list's own entry ("my music") opens the phone's songs; the song is picked
        VideoTestUi.waitFor(() -> VideoTestUi.findText(tool, "我的音乐") != null);
        // Climbs to the row that is a direct child of the RecyclerView, since the row takes the
        // click.
        View entry = VideoTestUi.findText(tool, "我的音乐");
        while (!(entry.getParent() instanceof RecyclerView)) entry = (View) entry.getParent();
        entry.performClick();
        // The row shows the title and the length in seconds: 20000 ms appears as "20.0S".
        VideoTestUi.waitFor(() -> VideoTestUi.findText(tool, "Morning walk  20.0S") != null);
        VideoTestUi.findText(tool, "Morning walk  20.0S").performClick();
        // Idles once so that the pick is applied before the cut opens.
        ShadowLooper.idleMainLooper();

        // cut: the song's part under the 5 s video moved to its end (the wave dragged to the left)
        press(() -> ReflectionHelpers.getField(tool, "editButton"));
        VideoTestUi.waitFor(() -> VideoTestUi.find(tool, ClipHorizontalScrollView.class) != null
                && VideoTestUi.find(tool, ClipHorizontalScrollView.class).getWidth() > 1);
        ClipHorizontalScrollView wave = VideoTestUi.find(tool, ClipHorizontalScrollView.class);
        long t = SystemClock.uptimeMillis();
        float y = wave.getHeight() / 2f;
        // DOWN at the right edge, ten MOVEs each a tenth of the width further left, and UP at x =
        // 1: the wave is dragged about its full width to the left.
        wave.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wave.getWidth() - 1, y, 0));
        for (int i = 1; i <= 10; i++) {
            wave.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, wave.getWidth() - 1 - i * wave.getWidth() / 10f, y, 0));
        }
        wave.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 1, y, 0));
        String done = page.getContext().getString(com.elnenor.mancamera2017.R.string.complete);
        // The first complete closes the cut view; the second closes the music tool.
        press(() -> VideoTestUi.findText(page, done));
        VideoTestUi.waitFor(() -> VideoTestUi.find(tool, ClipHorizontalScrollView.class) == null);
        press(() -> VideoTestUi.findText(page, done));

        assertEquals(new File(music, "walk.wav").getPath(), editor.musicSaveInfo.mMusicPath);
        // The start of 15000 ms is the 20000 ms song minus the 5000 ms video, so its last 5 s lie
        // under the pictures.
        assertEquals(15000, editor.musicSaveInfo.mMusicStartTime);
        press(() -> VideoTestUi.find(page, SaveVideoProgressView.class));
        VideoTestUi.waitFor(() -> ReflectionHelpers.getField(page, "savedPath") != null);
        // the song's sound is laid in the saved video beside its pictures
        MediaExtractor saved = new MediaExtractor();
        saved.setDataSource((String) ReflectionHelpers.getField(page, "savedPath"));
        // The saved file holds two tracks, and track 1 is AAC audio.
        assertEquals(2, saved.getTrackCount());
        assertEquals(MediaFormat.MIMETYPE_AUDIO_AAC, saved.getTrackFormat(1).getString(MediaFormat.KEY_MIME));
        // as long as the pictures (the song's last part repeats under them)
        assertEquals(saved.getTrackFormat(0).getLong(MediaFormat.KEY_DURATION) / 1e6,
                saved.getTrackFormat(1).getLong(MediaFormat.KEY_DURATION) / 1e6, 0.5);
    }
}
