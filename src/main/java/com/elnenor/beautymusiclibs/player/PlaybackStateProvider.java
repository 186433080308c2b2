/*
 * Supplies a playback position for an item and reports whether it is active.
 */
package com.elnenor.beautymusiclibs.player;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;

/**
 * <pre>
 * 播放状态提供者
 * </pre>
 */
public interface PlaybackStateProvider {
    /**
     * MusicPlayerController.updateClipRange uses this value as the selection length before
     * clamping it to the item's duration.
     */
    long getPositionFor(MusicAdapter item);

    boolean isActive();
}
