/*
 * Export settings read from rhythmData, which must be assigned before the path, width or height
 * getters run. Audio is always enabled, and the frame rate reported is trackIndex.
 */
package com.elnenor.videotemplatelibs.rhythm.player2;

import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import export.ExportSettings;

public abstract class RhythmMediaSource extends ExportSettings {

    public MusicRhythmData rhythmData;
    public int trackIndex;

    @Override
    public String getOutputPath() {
        return rhythmData.savePath;
    }

    @Override
    public int getFrameRate() {
        return trackIndex;
    }

    @Override
    public int getWidth() {
        return rhythmData.getWidth();
    }

    @Override
    public int getHeight() {
        return rhythmData.getHeight();
    }

    @Override
    public boolean isAudioEnabled() {
        return true;
    }

}
