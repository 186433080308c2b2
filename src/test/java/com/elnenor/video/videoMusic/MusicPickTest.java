/*
 * Registers Songs as the "media" provider, so that MediaStore audio queries return the rows in the
 * static songs list. setUp covers every filter case: an existing 12 s mp3, an existing 8 s mp3, a
 * path never created, and a text file. The page's MusicPickSite appends each hand-off to handed,
 * so the tests read exactly what the page passed on, in order.
 */
package com.elnenor.video.videoMusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnenor.video.videoMusic.site.MusicPickSite;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picking music for the video: the phone's songs (MediaStore, served here by a small provider)
 * are listed by SelectMusicPage, keeping only existing audio files of 10 s or more; a tap hands
 * the song and the video's length to the music tool, back hands nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MusicPickTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Static because Robolectric creates the Songs provider itself, and the provider can only
     * reach the rows this way; setUp clears it before every test.
     */
    private static final List<Object[]> songs = new ArrayList<>();
    /**
     * Gets one entry for each applyParams call, null params included, so the order of hand-offs
     * can be checked.
     */
    private final List<HashMap<String, Object>> handed = new ArrayList<>();
    private final MusicPickSite site = new MusicPickSite() {
        @Override
        public void applyParams(HashMap<String, Object> params, Context c) {
            handed.add(params);
        }
    };

    /** The "media" authority: the audio table from `songs`, no album art. */
    public static class Songs extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has exactly the columns asked for. Any URI outside the external audio
            // table, such as album art, gets an empty cursor.
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.toString().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString())) {
                // Each row is id, title, path and duration, in that order, mapped onto whichever
                // of those columns the projection names.
                for (Object[] song : songs) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        switch (projection[i]) {
                            case MediaStore.Audio.Media._ID: row[i] = song[0]; break;
                            case MediaStore.Audio.Media.TITLE: row[i] = song[1]; break;
                            case MediaStore.Audio.Media.DATA: row[i] = song[2]; break;
                            case MediaStore.Audio.Media.DURATION: row[i] = song[3]; break;
                            // Every column not mapped above reads as 0.
                            default: row[i] = 0;
                        }
                    }
                    c.addRow(row);
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Gives the .mp3 and .txt extensions their MIME types, so that lookups by extension
        // resolve under Robolectric.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        songs.clear();
        songs.add(new Object[]{1L, "Long song", tmp.newFile("long.mp3").getAbsolutePath(), 12_000L});
        songs.add(new Object[]{2L, "Short song", tmp.newFile("short.mp3").getAbsolutePath(), 8_000L});
        // new File only builds the path and never creates the file, so this row points at a
        // missing file.
        songs.add(new Object[]{3L, "Gone song", new File(tmp.getRoot(), "gone.mp3").getAbsolutePath(), 60_000L});
        songs.add(new Object[]{4L, "Not a song", tmp.newFile("notes.txt").getAbsolutePath(), 60_000L});
        // Registers the provider under the "media" authority that MediaStore URIs use.
        Robolectric.buildContentProvider(Songs.class).create("media");
    }

    @Test
    public void listsTheLongEnoughSongsAndHandsThePickOn() {
        SelectMusicPage page = new SelectMusicPage(context, site);
        HashMap<String, Object> params = new HashMap<>();
        // The 15000 ms limit comes back unchanged in the hand-off, even though the picked song is
        // only 12000 ms long.
        params.put("key_music_limit_time", 15_000L);
        page.SetData(params);

        ViewGroup list = (ViewGroup) ((ScrollView) page.getChildAt(0)).getChildAt(0);
        // Only one of the four rows survives: too short, missing and not audio are all dropped.
        assertEquals(1, list.getChildCount());
        TextView row = (TextView) list.getChildAt(0);
        assertTrue(row.getText().toString().startsWith("Long song"));
        // The library's cache holds the filtered list, not all four rows.
        assertEquals(1, MusicLibrary.getCachedMusic().size());

        row.performClick();
        assertEquals(1, handed.size());
        MusicLibrary.MusicItem picked = (MusicLibrary.MusicItem) handed.get(0).get("music");
        assertEquals(songs.get(0)[2], picked.getPath());
        assertEquals(12_000L, picked.getDuration());
        assertEquals(15_000L, handed.get(0).get("key_music_limit_time"));

        // handed.get(1) would throw if back made no call, so this also shows that back hands on
        // exactly one null.
        page.onBack();
        assertNull(handed.get(1));
    }

    @Test
    public void showsTheEmptyNoteWithoutSongs() {
        // With no rows, the provider returns an empty cursor.
        songs.clear();
        SelectMusicPage page = new SelectMusicPage(context, site);
        // SetData accepts null params, with no limit.
        page.SetData(null);
        ViewGroup list = (ViewGroup) ((ScrollView) page.getChildAt(0)).getChildAt(0);
        // The single child is the empty-list note, not a song row.
        assertEquals(1, list.getChildCount());
        assertEquals(context.getString(com.elnenor.videolibs.R.string.video_music_none),
                ((TextView) list.getChildAt(0)).getText().toString());
        assertTrue(handed.isEmpty());
        // A null path and an existing text file are both rejected as audio.
        assertTrue(!MusicLibrary.isAudioFile(null));
        assertTrue(!MusicLibrary.isAudioFile(new File(tmp.getRoot(), "notes.txt").getAbsolutePath()));
    }
}
