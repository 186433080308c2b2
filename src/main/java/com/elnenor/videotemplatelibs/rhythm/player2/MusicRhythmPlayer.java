/*
 * Adapts a SceneProvider to PlayerPort for music rhythm data. createSession builds an audio
 * timeline from the data, loads it into a fresh provider and returns a playback source holding the
 * load result and the provider's player as status. Duration, seek, release and status delegate to
 * the current provider and return 0, null or do nothing before any session exists.
 */
package com.elnenor.videotemplatelibs.rhythm.player2;

import android.content.Context;

import com.elnenor.videotemplatelibs.player.r.PlaybackSourceImpl;
import com.elnenor.videotemplatelibs.player.port.FrameInfo2;
import com.elnenor.videotemplatelibs.player.port.FrameStatus;
import com.elnenor.videotemplatelibs.player.port.PlayerPort;
import com.elnenor.videotemplatelibs.rhythm.provider.RhythmDataBuilder;
import com.elnenor.videotemplatelibs.rhythm.provider.SceneProvider;
import com.elnenor.videotemplatelibs.rhythm.provider.data.Timeline;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

public class MusicRhythmPlayer implements PlayerPort<MusicRhythmData> {

    private Context context;
    private SceneProvider provider;

    public MusicRhythmPlayer(Context context) {
        this.context = context;
    }

    @Override
    public long getDuration() {
        if (provider != null) {
            return provider.getDuration();
        }
        return 0;
    }

    @Override
    public void release() {
        if (provider != null) {
            provider.release();
        }
    }

    @Override
    public void seekTo(int msec) {
        if (provider != null) {
            provider.seek(msec);
        }
    }

    @Override
    public FrameInfo2 createSession(MusicRhythmData me) {
        PlaybackSourceImpl playbackSource = new PlaybackSourceImpl();
        // Null data yields a source with neither ready flag nor data set, and any existing
        // provider stays in place.
        if (me == null) {
            return playbackSource;
        }
        // The previous provider is released before being replaced.
        if (provider != null) {
            provider.release();
        }
        provider = new SceneProvider();
        Timeline timeline =
                RhythmDataBuilder.buildAudioTimeline(context, me, 44100, 2);
        playbackSource.setReady(provider.load(timeline));
        // Called after load, so the status is the new provider's player.
        playbackSource.setData(getStatus());
        return playbackSource;
    }

    @Override
    public FrameStatus getStatus() {
        if (provider != null) {
            return provider.getPlayer();
        }
        return null;
    }

}
