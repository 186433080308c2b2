package com.elnenor.videosupportlibs.player;

/**
 * One item of the editor's play list: a video file (or a still picture) and how long it plays
 * (ms), with the transitions at its start and end (null: none) and whether its sound is muted.
 */
public class PlayItem {
    public final String path;
    public final long duration;
    public final boolean isImage;
    public Slot startSlot;
    public Slot endSlot;
    public boolean muted;

    private PlayItem(String path, long duration, boolean isImage) {
        this.path = path;
        this.duration = duration;
        this.isImage = isImage;
    }

    public static PlayItem of(String path, long duration) {
        return new PlayItem(path, duration, false);
    }

    /** A still picture shown for three seconds. */
    public static PlayItem ofImage(String path) {
        return new PlayItem(path, 3000, true);
    }

    /** The same item (transitions, mute) playing another file. */
    public PlayItem withSource(String path, long duration) {
        PlayItem item = new PlayItem(path, duration, isImage);
        item.startSlot = startSlot;
        item.endSlot = endSlot;
        item.muted = muted;
        return item;
    }

    public PlayItem copy() {
        return withSource(path, duration);
    }
}
