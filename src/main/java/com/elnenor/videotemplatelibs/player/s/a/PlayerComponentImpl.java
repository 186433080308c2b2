/*
 * Holds the player's parts in volatile fields. Each part is set through its own setter and read
 * back through the generic getters of PlayerComponent. getPrimary and getSecondary fill the
 * ControllerHolder roles, and the Decoder returned by getSecondary is the role
 * PlayerMessageHandler uses for seeking. release tears the parts down and drops all four listener
 * references.
 */
package com.elnenor.videotemplatelibs.player.s.a;

import android.content.Context;

import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.port.Decoder;
import com.elnenor.videotemplatelibs.player.port.PlayerComponent;
import com.elnenor.videotemplatelibs.player.port.PlayerPort;

public class PlayerComponentImpl implements PlayerComponent {
    private volatile AVPluginPlayer.ConnectListener connectListener;
    private volatile AVPluginPlayer.ErrorListener errorListener;
    private volatile AVPluginPlayer.SeekListener seekListener;
    private volatile AVPluginPlayer.PlaybackListener playbackListener;

    private volatile PlayerPort port;
    private volatile Decoder decoder;
    private volatile AVPluginPlayer.DecoderSession decoderSession;
    private volatile AVPluginPlayer.RenderTarget renderTarget;

    /**
     * Needs no setup, because every part arrives through the setters, so the context is not used.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * The port is released first, then the decoder, then the decoder session, and last the render
     * target's onRelease is called. Any part that was never set is skipped. Only the listeners are
     * cleared afterwards, so getParams, getParam, getState and getEvent return null once this
     * returns.
     */
    @Override
    public void release() {
        if (port != null) port.release();
        if (decoder != null) decoder.release();
        if (decoderSession != null) decoderSession.release();
        if (renderTarget != null) renderTarget.onRelease();
        playbackListener = null;
        connectListener = null;
        seekListener = null;
        errorListener = null;
    }

    /**
     * getPrimary returns the port set here, and release releases it first.
     */
    public void setPort(PlayerPort port) {
        this.port = port;
    }

    @Override
    public AVPluginPlayer.RenderTarget getResult() {
        return renderTarget;
    }

    @Override
    public PlayerPort getPrimary() {
        return port;
    }

    @Override
    public Decoder getSecondary() {
        return decoder;
    }

    /**
     * getSecondary returns the decoder set here, and release releases it second.
     */
    public void setDecoder(Decoder decoder) {
        this.decoder = decoder;
    }

    /**
     * getResult returns this target, and release calls its onRelease last.
     */
    public void setRenderTarget(AVPluginPlayer.RenderTarget renderTarget) {
        this.renderTarget = renderTarget;
    }

    /**
     * The PlaybackListener is exposed under the ParamsProvider name getParams.
     */
    @Override
    public AVPluginPlayer.PlaybackListener getParams() {
        return playbackListener;
    }

    public void setPlaybackListener(AVPluginPlayer.PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override
    public AVPluginPlayer.DecoderSession getValue() {
        return decoderSession;
    }

    /**
     * getValue returns this session, and release releases it third.
     */
    public void setDecoderSession(AVPluginPlayer.DecoderSession decoderSession) {
        this.decoderSession = decoderSession;
    }

    /**
     * The ConnectListener is exposed under the ParamSupplier name getParam.
     */
    @Override
    public AVPluginPlayer.ConnectListener getParam() {
        return connectListener;
    }

    public void setConnectListener(AVPluginPlayer.ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * The ErrorListener is exposed under the EventSource name getEvent.
     */
    @Override
    public AVPluginPlayer.ErrorListener getEvent() {
        return errorListener;
    }

    public void setErrorListener(AVPluginPlayer.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * The SeekListener is exposed under the StateProvider name getState.
     */
    @Override
    public AVPluginPlayer.SeekListener getState() {
        return seekListener;
    }

    public void setSeekListener(AVPluginPlayer.SeekListener seekListener) {
        this.seekListener = seekListener;
    }
}
