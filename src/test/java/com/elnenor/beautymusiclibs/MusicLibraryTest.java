/*
 * Builds a library host whose only real data is a map from type to musics, mounts it in an
 * activity, and checks tabs, rows, play and use through the real views. The host's overrides
 * record what bindMusic and onProgress receive, so the assertions read fields rather than UI.
 * showLoading starts the load, and waitForList polls the main looper until the pager has an
 * adapter before anything is looked up. cutRules calls the MusicFileUtils cut and wave helpers
 * directly, with no view.
 */
package com.elnenor.beautymusiclibs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.beautymusiclibs.bean.AnimatorConfig;
import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.utils.MusicFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music library: its types become tabs and its musics the rows of each tab's page; tapping
 * a row plays the music, and "use" picks it with its cut (start and end in ms).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicLibraryTest {

    /**
     * The host that gives the library its musics, as the video editor's music panel does.
     */
    static class Library extends AbsMusicListView {
        /**
         * Insertion order matters: getMusicTypeList copies the keys in map order, so "Pop" becomes
         * tab 0 and "Calm" tab 1.
         */
        final LinkedHashMap<String, ArrayList<MusicAdapter>> musics;
        /**
         * This is the last music passed to bindMusic, which the row tap is expected to reach.
         */
        MusicAdapter bound;
        MusicAdapter picked;
        /**
         * Both are set only by onProgress, and -1 means nothing was picked yet.
         */
        long pickedStart = -1;
        long pickedEnd = -1;

        Library(Context context, LinkedHashMap<String, ArrayList<MusicAdapter>> musics) {
            super(context, new AnimatorConfig());
            this.musics = musics;
        }

        @Override public boolean isActive() { return false; }
        /**
         * Only this method, getMusicTypeList and loadMusicMap hand out the map's data; the other
         * overrides return empty, null or fixed values, or do nothing.
         */
        @Override public ArrayList<MusicAdapter> getTypeMusics(String resType) { return musics.get(resType); }
        @Override public List<MusicAdapter.MusicLabelAdapter> getLabelList() { return new ArrayList<>(); }
        @Override public List<String> getMusicTypeList() { return new ArrayList<>(musics.keySet()); }
        @Override public MusicAdapter getCurrentMusic() { return null; }
        @Override public LinkedHashMap<String, ArrayList<MusicAdapter>> loadMusicMap() { return musics; }
        @Override public ArrayList<MusicAdapter> loadLocalMusics() { return null; }
        @Override public void bindMusic(MusicAdapter adapter) { bound = adapter; }
        @Override public void onProgress(MusicAdapter music, long start, long end) { picked = music; pickedStart = start; pickedEnd = end; }
        @Override public void onPlayFile(MusicAdapter music, String path) { }
        @Override public void showMessage(String msg) { }
        @Override public void showMessageWithContext(String msg, Context context) { }
        @Override public void hideLoading() { }
        @Override public void refreshList() { }
        @Override public void clearList() { }
        @Override public void onLoadStart() { }
        @Override public void onLoadEnd() { }
        @Override public void onError(Context context) { }
        @Override public void onShow(Context context) { }
        @Override public void onShowAnimated(Context context, boolean open) { }
        @Override public void onHide(Context context) { }
        @Override public void onEnter(Context context) { }
        @Override public void onStop(Context context) { }
        @Override public void onLeave(Context context) { }
        @Override public Drawable getMusicTypeListViewBg() { return new ColorDrawable(0xff222222); }
        @Override public Drawable getMusicLabelListBg() { return new ColorDrawable(0xff222222); }
        @Override public Drawable getMusicLabelViewBg() { return new ColorDrawable(0xff222222); }
    }

    @Test
    public void listsPlaysAndPicksMusic() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        // Every music gets a 15000 ms cut, against durations of 30000, 20000 and 40000 ms.
        MusicAdapter song = music(activity, 1, "Morning", "Pop", 30000, 15000);
        MusicAdapter other = music(activity, 2, "Evening", "Pop", 20000, 15000);
        MusicAdapter calm = music(activity, 3, "River", "Calm", 40000, 15000);
        LinkedHashMap<String, ArrayList<MusicAdapter>> musics = new LinkedHashMap<>();
        musics.put("Pop", new ArrayList<>(Arrays.asList(song, other)));
        musics.put("Calm", new ArrayList<>(Arrays.asList(calm)));
        // Only "Morning" is played, so only its file is registered with the MediaPlayer shadow, as
        // 30000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getFilePath()), new ShadowMediaPlayer.MediaInfo(30000, 0));

        Library library = new Library(activity, musics);
        activity.setContentView(library);
        // The pager is not checked until waitForList has seen it get an adapter.
        library.showLoading();
        waitForList(library);

        // the types are the tabs, the first type's musics the rows of the page shown
        ViewPager pager = find(library, ViewPager.class);
        assertEquals(2, pager.getAdapter().getCount());
        // Child 0 is the "Pop" page, which holds its two musics.
        RecyclerView page = (RecyclerView) pager.getChildAt(0);
        assertEquals(2, page.getAdapter().getItemCount());
        View row = page.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Morning", ((TextView) row.findViewById(R.id.music_name)).getText().toString());

        // a tap on the row plays it
        row.findViewById(R.id.music_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(song, library.bound);
        // The row is looked up again after the idle because the adapter may have rebound position
        // 0 to another view.
        row = page.findViewHolderForAdapterPosition(0).itemView;
        ImageView state = row.findViewById(R.id.music_play_state_icon);
        // getCreatedFromResId names the resource the icon was built from, and here the pause icon
        // stands for a music that is playing.
        assertEquals(R.drawable.music_play_pause, shadowOf(state.getDrawable()).getCreatedFromResId());

        // "use" picks it, with the cut from its start for the chosen 15 s
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        row = page.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.music_use_btn).performClick();
        assertSame(song, library.picked);
        // The cut starts at 0 and ends at 0 + 15000, which fits inside the 30000 ms music.
        assertEquals(0, library.pickedStart);
        assertEquals(15000, library.pickedEnd);
    }

    @Test
    public void cutRules() {
        // a cut longer than the music is the whole music; none chosen is the whole music too
        assertEquals(20000, MusicFileUtils.clampDuration(30000, 20000));
        assertEquals(20000, MusicFileUtils.clampDuration(0, 20000));
        // a start too late for the cut moves back so the cut ends with the music
        assertEquals(15000, MusicFileUtils.calcStartPosition(25000, 15000, 30000));
        assertEquals(30000, MusicFileUtils.calcEndPosition(15000, 15000, 30000));
        assertEquals(0, MusicFileUtils.calcStartPosition(-500, 15000, 30000));
        // the wave of a music is kept by music and cut length
        MusicFileUtils.saveWaveData("15000", "7", new byte[]{1, 2, 3});
        MusicFileUtils.release();
        assertEquals(3, MusicFileUtils.loadWaveData("15000", "7").length);
        assertEquals(null, MusicFileUtils.loadWaveData("20000", "7"));
    }

    /**
     * The file is 64 zero bytes marked as downloaded, so the library has a path to play without a
     * real download.
     */
    private static MusicAdapter music(Context context, long id, String name, String type, long duration, long cut) throws Exception {
        File file = new File(context.getCacheDir(), "music" + id + ".aac");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[64]);
        out.close();
        MusicAdapter music = new MusicAdapter();
        music.setId(id);
        music.setName(name);
        music.setAuthor("Band");
        music.setResType(type);
        music.setDuration(duration);
        music.setSelectDuration(cut);
        music.setFilePath(file.getPath());
        music.setDownloaded(true);
        return music;
    }

    private static void waitForList(Library library) throws Exception {
        // && binds tighter than ||, so the loop goes on while i < 3000 and either no pager exists
        // or it has no adapter. The second find runs only once the first has found a pager, so
        // getAdapter is never called on null. At most 3000 rounds of 10 ms is about 30 s.
        for (int i = 0; i < 3000 && find(library, ViewPager.class) == null || i < 3000 && find(library, ViewPager.class).getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs whatever setting the adapter posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, returning the first view of the type in child order, or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
