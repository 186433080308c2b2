/*
 * Bundles a player's render target, port and decoder, decoder session and four listener kinds
 * behind generic getter interfaces. It adds init and release lifecycle calls.
 */
package com.elnenor.videotemplatelibs.player.port;

import android.content.Context;

import com.elnenor.videotemplatelibs.player.AVPluginPlayer;

public interface PlayerComponent extends ResultProvider<AVPluginPlayer.RenderTarget>, ControllerHolder<PlayerPort, Decoder>, ValueProvider<AVPluginPlayer.DecoderSession>, ParamsProvider<AVPluginPlayer.PlaybackListener>, StateProvider<AVPluginPlayer.SeekListener>, ParamSupplier<AVPluginPlayer.ConnectListener>, EventSource<AVPluginPlayer.ErrorListener> {
    void init(Context context);

    void release();
}
