package lib.app.player.graphics.common.frame;

/** Width/height ratio of a frame ratio type (see lib.media.video.render.frame.compose.AspectRatios). */
public final class AspectRatios {
    private AspectRatios() {
    }

    public static float getRatio(int ratioType) {
        return lib.media.video.render.frame.compose.AspectRatios.getRatio(ratioType);
    }
}
