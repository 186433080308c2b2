/*
 * An audio player whose constructor creates an AVAudioDecoder and an AVInfo, and whose
 * setStatusListener accepts a PlayerListener.
 */
package com.elnenor.videotemplatelibs.rhythm.player;

import com.elnenor.media.AVAudioDecoder;
import com.elnenor.media.AVInfo;
import com.elnenor.videotemplatelibs.rhythm.Status;

public class AudioPlayer {

    public AudioPlayer() {
        Status status = Status.idle;
        new AVAudioDecoder();
        new AVInfo();
    }

    public void setStatusListener(PlayerListener demuxThread) {
    }


    public interface PlayerListener {
    }


}
