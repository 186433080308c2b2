/* Stand-in for SVGAPlayer (com.opensource.svgaplayer): a parsed animation; the stand-in parser makes none. */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final int fps;
    private final int frames;
    private final SVGARect videoSize;
    private boolean antiAlias;

    SVGAVideoEntity(int fps, int frames, SVGARect videoSize) {
        this.fps = fps;
        this.frames = frames;
        this.videoSize = videoSize;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }

    /**
     * Nothing here reads this, whereas SVGAPlayer's drawer applies it to its paints.
     */
    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }
}
