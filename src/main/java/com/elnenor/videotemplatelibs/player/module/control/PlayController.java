package com.elnenor.videotemplatelibs.player.module.control;

import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.port.Decoder;
import com.elnenor.videotemplatelibs.player.port.PlayerPort;
import com.elnenor.videotemplatelibs.player.s.a.PlayerComponentImpl;

/**
 * A set of modules the player runs together (the audio port, the frame decoder, the audio output
 * and the render target) and the listeners it reports to. Each module takes the roles its type
 * gives it; a later module or listener of the same role replaces the earlier one.
 */
public class PlayController extends PlayerComponentImpl {

    public void addModule(Object module) {
        if (module instanceof PlayerPort) {
            setPort((PlayerPort) module);
        }
        if (module instanceof Decoder) {
            setDecoder((Decoder) module);
        }
        if (module instanceof AVPluginPlayer.DecoderSession) {
            setDecoderSession((AVPluginPlayer.DecoderSession) module);
        }
        if (module instanceof AVPluginPlayer.RenderTarget) {
            setRenderTarget((AVPluginPlayer.RenderTarget) module);
        }
    }

    public void addListener(AVPluginPlayer.PlaybackListener listener) {
        setPlaybackListener(listener);
    }

    public void addListener(AVPluginPlayer.SeekListener listener) {
        setSeekListener(listener);
    }

    public void addListener(AVPluginPlayer.ErrorListener listener) {
        setErrorListener(listener);
    }

    public void addListener(AVPluginPlayer.ConnectListener listener) {
        setConnectListener(listener);
    }
}
