/*
 * Checks that a filter picked on the filter page reaches every clip. The test builds two synthetic
 * clips, opens the editor from the camera site as the edit tests do, and waits for surfaces and
 * the unpaused editor. It then taps Filter, opens the Basic group, takes its first filter and
 * confirms. Both clips' mFilterRes names must equal the picked item's label, and the editor is
 * read by reflection.
 */
package com.elnenor.video.page;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.elnenor.camera.recyclerView.FilterSubItem;
import com.elnenor.camera.site.CameraSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.media.PhoneEncoder;
import com.elnenor.media.PhoneVideos;
import com.elnenor.video.editor.VideoEditor;
import com.elnenor.video.params.EditParams;
import com.elnenor.video.videoFilter.VideoFilterPage;
import com.elnenor.videolibs.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Filters in the video editor: the Filter button opens the filter page; the user opens the Basic
 * group, picks its first filter and taps Done (shown on the page's bar), and every clip takes that
 * filter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PhoneVideos.class, PhoneEncoder.class})
public class VideoFilterJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Writes a 640 x 360 synthetic clip with no rotation argument; the 10 is passed on as is.
    // duration and endTime are both ms, so the whole clip is selected.
    private EditParams clip(String name, int ms) throws Exception {
        EditParams p = new EditParams();
        p.outputPath = PhoneVideos.video(tmp.newFile(name), 640, 360, 10, ms);
        p.duration = ms;
        p.endTime = ms;
        return p;
    }

    @Test
    public void putsThePickedFilterOnEveryClip() throws Exception {
        Activity home = VideoTestUi.home();
        // Plenty of free room: 1 << 19 free blocks out of 1 << 20.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ArrayList<EditParams> clips = new ArrayList<>();
        clips.add(clip("a.mp4", 3000));
        clips.add(clip("b.mp4", 2000));
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_videoBean", clips);
        new CameraSite().openVideoEdit(home, params);
        VideoTestUi.waitFor(() -> PageNavigator.getTopPage(home) instanceof VideoEditPage);
        VideoEditPage page = (VideoEditPage) PageNavigator.getTopPage(home);
        VideoTestUi.giveSurfaces(page);
        VideoEditor editor = ReflectionHelpers.getField(page, "editor");
        VideoTestUi.waitFor(() -> !editor.paused);
        VideoTestUi.waitFor(() -> {
            // The label's grandparent is the cell. The wait ends only once that cell is shown and
            // laid out, so the tap lands inside its bounds.
            View cell = VideoTestUi.findText(page, "Filter") == null ? null : (View) VideoTestUi.findText(page, "Filter").getParent().getParent();
            return cell != null && cell.isShown() && cell.getWidth() > 1;
        });
        VideoTestUi.tap((View) VideoTestUi.findText(page, "Filter").getParent().getParent());
        VideoTestUi.waitFor(() -> VideoTestUi.find(page, VideoFilterPage.class) != null);

        VideoFilterPage filters = VideoTestUi.find(page, VideoFilterPage.class);
        // The label's parent takes the tap that opens the Basic group.
        VideoTestUi.tap((View) VideoTestUi.findText(filters.filterView, "Basic").getParent());
        VideoTestUi.waitFor(() -> VideoTestUi.find(filters.filterView, FilterSubItem.class) != null);
        // The first FilterSubItem in the tree is the filter picked; its TextView gives the name
        // that the clips must carry.
        FilterSubItem first = VideoTestUi.find(filters.filterView, FilterSubItem.class);
        String name = VideoTestUi.find(first, android.widget.TextView.class).getText().toString();
        VideoTestUi.tap(first);
        // The confirm text comes from the videolibs resources; the wait needs it shown before the
        // click.
        VideoTestUi.waitFor(() -> VideoTestUi.findText(page, page.getContext().getString(R.string.ok)).isShown());
        VideoTestUi.findText(page, page.getContext().getString(R.string.ok)).performClick();
        VideoTestUi.waitFor(() -> VideoTestUi.find(page, VideoFilterPage.class) == null);

        // Each clip, not only the selected one, must carry the picked filter.
        assertEquals(name, editor.videoList.get(0).mFilterRes.m_name);
        assertEquals(name, editor.videoList.get(1).mFilterRes.m_name);
    }
}
