package com.elnenor.videosupportlibs.render.gl;

import com.elnenor.videosupportlibs.draft.model.DraftItem;

/**
 * A clip of the editor's preview turned into a clip to save: its play id, file and matrices (see
 * VideoPlayInfo.toRenderInfo). A muted clip is saved without its sound.
 */
public class VideoRenderInfo extends DraftItem {
    public VideoRenderInfo(int playId, String path, int width, int height, long duration, int rotation, boolean muted) {
        super(playId, path, width, height, duration, rotation, muted);
    }
}
