package lib.media.video.render.frame.compose;

import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

/**
 * Frame ratio types (the PictureRatio values) and their width/height ratios: 1 = 1:1, 2 = 3:4,
 * 3 = 2.35:1, 4 = 16:9, 5 = 9:16, 6 = 4:3; any other type (default, user) is 9:16.
 */
public final class AspectRatios {
    private AspectRatios() {
    }

    public static float getRatio(int ratioType) {
        switch (ratioType) {
            case 1: return 1f;
            case 2: return 3f / 4f;
            case 3: return 2.35f;
            case 4: return 16f / 9f;
            case 6: return 4f / 3f;
            case 5:
            default: return 9f / 16f;
        }
    }

    public static int getRatioType(PictureRatio ratio) {
        return ratio == null ? PictureRatio.DEFAULT.getValue() : ratio.getValue();
    }
}
