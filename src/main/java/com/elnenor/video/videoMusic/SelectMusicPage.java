/*
 * SetData reads the optional time limit, asks MusicLibrary for the songs and rebuilds the list on
 * each call. pick sends the chosen song back through the site together with that same limit,
 * unchanged, and onBack sends null instead. The page only forwards the limit: rows show every song
 * of a second or longer, whatever the limit is.
 */
package com.elnenor.video.videoMusic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.framework.IPage;

import com.elnenor.video.videoMusic.site.MusicPickSite;
import com.elnenor.videolibs.R;
import com.elnenor.videosupportlibs.util.TimeFormatter;

import java.util.HashMap;
import java.util.List;

/**
 * The phone's music to pick from (see MusicLibrary), one row a song with its length. A tap hands
 * the song to the site as "music"; back hands nothing. Songs shorter than a second are left out.
 */
@SuppressLint("ViewConstructor")
public class SelectMusicPage extends IPage {
    private final MusicPickSite site;
    private final LinearLayout list;
    /**
     * Stays 0 when the params carry no limit or hold it as something other than a Long, such as an
     * Integer.
     */
    private long limitTime;

    public SelectMusicPage(Context context, MusicPickSite site) {
        super(context, site);
        this.site = site;
        setBackgroundColor(0xFF1A1A1A);
        // A clickable page takes the taps itself, so they don't reach views beneath it.
        setClickable(true);
        ScrollView scroll = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null && params.get("key_music_limit_time") instanceof Long) {
            limitTime = (Long) params.get("key_music_limit_time");
        }
        showMusic(MusicLibrary.queryMusic(getContext()));
    }

    private void showMusic(List<MusicLibrary.MusicItem> items) {
        // Clears the old rows first, so SetData can run again without repeating songs.
        list.removeAllViews();
        int pad = Math.round(14 * getResources().getDisplayMetrics().density);
        for (final MusicLibrary.MusicItem item : items) {
            if (item.getDuration() < 1000) continue;
            TextView row = new TextView(getContext());
            row.setText(item.getTitle() + "  " + TimeFormatter.formatDuration(null, item.getDuration()));
            row.setTextColor(Color.WHITE);
            row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> pick(item));
            list.addView(row);
        }
        // When no song qualifies (none found, or all under a second), a grey placeholder line
        // stands in.
        if (list.getChildCount() == 0) {
            TextView empty = new TextView(getContext());
            empty.setText(R.string.video_music_none);
            empty.setTextColor(Color.GRAY);
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(pad, pad, pad, pad);
            list.addView(empty);
        }
    }

    /** Hands the song to the site; the music tool fits it to the video's length. */
    public void pick(MusicLibrary.MusicItem item) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("music", item);
        // limitTime goes back autoboxed as a Long, 0 when none was given.
        params.put("key_music_limit_time", limitTime);
        site.applyParams(params, getContext());
    }

    @Override
    public void onBack() {
        // Null params tell the site nothing was picked.
        site.applyParams(null, getContext());
    }
}
