/*
 * Describes a source of frames with its size, frame rate, looping, index, duration and tag, and
 * receives MusicRhythmData through the inherited onData callback.
 */
package com.elnenor.videotemplatelibs.rhythm.renderer.callback;

import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.xx.entity.FrameBase;

public interface RhythmFrameProvider extends ValueCallback2<MusicRhythmData> {

    int getWidth();

    int getHeight();

    int getFrameRate();

    boolean isLooping();

    FrameBase getFrame();

    int getIndex();

    long getDuration();

    Object getTag();
}
