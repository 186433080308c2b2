/*
 * Runs the pre-edit flow end to end under Robolectric, as a user on a phone would. Each test
 * builds the home with VideoTestUi.home, writes a fake phone video into the temporary folder with
 * PhoneVideos.video, picks it through AlbumCache, and then drives VideoPreEditPage through its
 * bottom bar. Results are read back in one of two ways: the newest .mp4 in the app's temp folder
 * is checked with AVUtils.avInfo, or, for a rejected video, the latest toast and the top page are
 * checked. pick must come before playing, because playing waits for the page that pick opens.
 */
package com.elnenor.video.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.elnenor.album.site.AlbumCache;
import com.elnenor.camera.CameraPage;
import com.elnenor.framework.PageNavigator;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.media.PhoneEncoder;
import com.elnenor.media.PhoneVideos;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.utils.StoragePaths;
import com.elnenor.video.render2.view.GLVideoView;
import com.elnenor.video.view.VideoPreEditBottomView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pre-edit: a video picked in the album (the home's AlbumCache) opens the pre-edit page; there the
 * user plays it at 2x and confirms, and the sped-up clip goes on to the camera; a long video goes on
 * cut to the range that the page starts with. A phone's 30-fps clip
 * at 2x is redrawn picture by picture through GL into a surface encoder; the decoder, encoder and
 * files behave as a phone's (PhoneVideos, PhoneEncoder); the GL view gets its surface as on a
 * device (VideoTestUi).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PhoneVideos.class, PhoneVideos.Extractor.class, PhoneVideos.Retriever.class, PhoneVideos.Player.class,
        PhoneEncoder.class, PhoneEncoder.Textures.class, PhoneEncoder.Presenter.class})
public class VideoPreEditJobTest {
    // Holds only the source videos and is wiped after each test; exported clips land in
    // StoragePaths' temp folder instead, which is where newestClip looks.
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Picks the video as a tap in the album would: one cached entry in a one-item list, clicked at
    // index 0 on a fresh AlbumCache built on the home.
    private static void pick(Activity home, String path) {
        ThumbnailCache.ThumbEntry entry = new ThumbnailCache.ThumbEntry();
        entry.sourcePath = path;
        entry.cached = true;
        List<ThumbnailCache.ThumbEntry> list = new ArrayList<>();
        list.add(entry);
        new AlbumCache(home).onPhotoClick("album", 0, list);
    }

    /** The pre-edit page once it shows the video's length and its picture is up. */
    private static VideoPreEditPage playing(Activity home, String length) throws InterruptedException {
        // The page is pushed through the main looper, so it only becomes the top page while
        // waitFor idles that looper.
        VideoTestUi.waitFor(() -> PageNavigator.getTopPage(home) instanceof VideoPreEditPage);
        VideoPreEditPage page = (VideoPreEditPage) PageNavigator.getTopPage(home);
        // Surfaces are handed over before waiting on playback, because the GLVideoView cannot draw
        // or play until its TextureView has a SurfaceTexture.
        VideoTestUi.giveSurfaces(page);
        // The length label proves the page has read the video's info; only then is playback
        // checked.
        VideoTestUi.waitFor(() -> VideoTestUi.findText(page, length) != null);
        VideoTestUi.waitFor(() -> VideoTestUi.find(page, GLVideoView.class).isPlaying());
        return page;
    }

    @Test
    public void pickedVideoIsSpedUpAndHandedToTheCamera() throws Exception {
        // A 3000 ms clip at 2x should show 1.5S, and the exported file should last exactly 1500
        // ms.
        Activity home = VideoTestUi.home();
        pick(home, PhoneVideos.video(tmp.newFile("clip.mp4"), 640, 360, 30, 3000));
        VideoPreEditPage page = playing(home, "3.0S");

        VideoPreEditBottomView bottom = VideoTestUi.find(page, VideoPreEditBottomView.class);
        // The speed button opens the speed choices, and the fast choice halves the shown length
        // from 3.0S to 1.5S.
        VideoTestUi.tap(bottom.getIv_speed());
        VideoTestUi.tap(bottom.getTv_speedFast());
        VideoTestUi.waitFor(() -> VideoTestUi.findText(page, "1.5S") != null);
        VideoTestUi.tap(bottom.getIv_return());
        VideoTestUi.tap(bottom.getTv_confirm());
        // The exported file is read only once CameraPage is on top, so the hand-off to the camera
        // has happened first.
        VideoTestUi.waitFor(() -> PageNavigator.getTopPage(home) instanceof CameraPage);

        AVInfo info = new AVInfo();
        assertTrue(AVUtils.avInfo(newestClip().getPath(), info, false));
        assertEquals(1500, info.duration);
    }

    @Test
    public void aSecondSpeedChangeKeepsTheWholeVideo() throws Exception {
        Activity home = VideoTestUi.home();
        pick(home, PhoneVideos.video(tmp.newFile("twice.mp4"), 640, 360, 10, 3000));
        VideoPreEditPage page = playing(home, "3.0S");

        // 2x first, then 0.5x: the 3 s video plays for 6 s
        VideoPreEditBottomView bottom = VideoTestUi.find(page, VideoPreEditBottomView.class);
        // After 2x, 0.5x must apply to the original 3 s and not to the already-halved 1.5 s, which
        // would give 3.0S; 6.0S shows the whole video is kept.
        VideoTestUi.tap(bottom.getIv_speed());
        VideoTestUi.tap(bottom.getTv_speedFast());
        VideoTestUi.waitFor(() -> VideoTestUi.findText(page, "1.5S") != null);
        VideoTestUi.tap(bottom.getTv_speedSlow());
        VideoTestUi.waitFor(() -> VideoTestUi.findText(page, "6.0S") != null);
        VideoTestUi.tap(bottom.getIv_return());
        VideoTestUi.tap(bottom.getTv_confirm());
        VideoTestUi.waitFor(() -> PageNavigator.getTopPage(home) instanceof CameraPage);

        AVInfo info = new AVInfo();
        assertTrue(AVUtils.avInfo(newestClip().getPath(), info, false));
        // A 300 ms tolerance is allowed here, unlike the exact checks in the other tests.
        assertEquals(6000, info.duration, 300);
    }

    @Test
    public void aLongVideoGoesOnCutToItsFirstTenSeconds() throws Exception {
        Activity home = VideoTestUi.home();
        // A 30000 ms source shows 10.0S, so the page starts with a 10 s range; confirming at once
        // exports exactly that range.
        pick(home, PhoneVideos.video(tmp.newFile("long.mp4"), 640, 360, 10, 30000));
        VideoPreEditPage page = playing(home, "10.0S");

        VideoTestUi.tap(VideoTestUi.find(page, VideoPreEditBottomView.class).getTv_confirm());
        VideoTestUi.waitFor(() -> PageNavigator.getTopPage(home) instanceof CameraPage);

        AVInfo info = new AVInfo();
        assertTrue(AVUtils.avInfo(newestClip().getPath(), info, false));
        assertEquals(10000, info.duration);
    }

    @Test
    public void aConfirmBeforeThePictureIsUpLeavesBackWorking() throws Exception {
        Activity home = VideoTestUi.home();
        pick(home, PhoneVideos.video(tmp.newFile("early.mp4"), 640, 360, 10, 3000));
        VideoTestUi.waitFor(() -> PageNavigator.getTopPage(home) instanceof VideoPreEditPage);
        VideoPreEditPage page = (VideoPreEditPage) PageNavigator.getTopPage(home);

        // the GL view has no surface yet when the user confirms; then the user goes back
        VideoTestUi.tap(VideoTestUi.find(page, VideoPreEditBottomView.class).getTv_confirm());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The test passes only if a back press, sent as a key down and up to the activity, takes
        // the pre-edit page off the top within waitFor's limit.
        VideoTestUi.waitFor(() -> !(PageNavigator.getTopPage(home) instanceof VideoPreEditPage));
    }

    private static File newestClip() {
        File clip = null;
        // The temp folder must exist, since listFiles returns null for a missing directory.
        // Because the comparison uses >=, a tie in modification time goes to the file listed
        // later.
        for (File f : new File(StoragePaths.getTempFolder()).listFiles()) {
            if (f.getName().endsWith(".mp4") && (clip == null || f.lastModified() >= clip.lastModified())) clip = f;
        }
        // Fails the test when no .mp4 was written at all.
        assertNotNull(clip);
        return clip;
    }

    @Test
    public void tooShortAVideoStaysInTheAlbum() throws Exception {
        Activity home = VideoTestUi.home();
        // A 400 ms clip is turned away: the toast must be the video_too_short string, and the
        // pre-edit page must never open.
        pick(home, PhoneVideos.video(tmp.newFile("short.mp4"), 640, 360, 10, 400));
        VideoTestUi.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(com.elnenor.mancamera2017.R.string.video_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(PageNavigator.getTopPage(home) instanceof VideoPreEditPage);
    }
}
