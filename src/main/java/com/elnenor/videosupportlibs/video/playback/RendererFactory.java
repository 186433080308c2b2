package com.elnenor.videosupportlibs.video.playback;

import android.content.Context;

import androidx.annotation.NonNull;

/** Makes the PlayerRenderer that turns the saving player's decoded pictures into frame bytes. */
public interface RendererFactory {
    @NonNull
    PlayerRenderer createRenderer(Context context);
}
