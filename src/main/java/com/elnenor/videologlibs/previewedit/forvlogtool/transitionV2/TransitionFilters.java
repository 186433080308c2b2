/*
 * Holds the ordered set of transition types offered for picking and turns a transition's integer
 * value into a display label. TransitionAdapter takes its item count and row order from the array.
 * Both TransitionAdapter and SceneAdapter use getTransitionName for the text they show. The lookup
 * compares the id against each type's getValue() in a fixed order, and the first match wins. An id
 * that matches nothing gets a fallback label.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2;

import com.elnenor.videotemplatelibs.transition.GPUTransitionFilterType;

public class TransitionFilters {

    /**
     * The order here is the order of rows in the picker list. The array is public, static and
     * mutable, so a change made through it reaches every user at once.
     */
    public static GPUTransitionFilterType[] transitionFilters = new GPUTransitionFilterType[]{
            GPUTransitionFilterType.NONE,
            GPUTransitionFilterType.ALPHA,
            GPUTransitionFilterType.BLACK,
            GPUTransitionFilterType.BLUR,
            GPUTransitionFilterType.ZOOM_IN,
            GPUTransitionFilterType.ZOOM_OUT,
            GPUTransitionFilterType.ZOOM_IN_CW,
            GPUTransitionFilterType.ZOOM_OUT_CW,
            GPUTransitionFilterType.RIGHT_TO_LEFT,
            GPUTransitionFilterType.LEFT_TO_RIGHT,
            GPUTransitionFilterType.BOTTOM_TO_TOP,
            GPUTransitionFilterType.TOP_TO_BOTTOM,
            GPUTransitionFilterType.RIGHT_TO_LEFT_BLUR,
            GPUTransitionFilterType.LEFT_TO_RIGHT_BLUR,
            GPUTransitionFilterType.BOTTOM_TO_TOP_BLUR,
            GPUTransitionFilterType.TOP_TO_BOTTOM_BLUR,
            GPUTransitionFilterType.RADIAL_BLUR,
            GPUTransitionFilterType.SECTOR_BLUR,

            GPUTransitionFilterType.LINEARGLITCH,
            GPUTransitionFilterType.DOU_YIN_BURR,
            GPUTransitionFilterType.DOU_YIN_SHAKE,
            GPUTransitionFilterType.VHS_SHAKE,
            GPUTransitionFilterType.RIPPLES,
            GPUTransitionFilterType.COLOR_DISTANCE,
            GPUTransitionFilterType.ROTATE_WHITE
    };

    /**
     * Returns the shared array itself, not a copy. TransitionAdapter indexes it by adapter
     * position, so element order and length must stay stable while a list is shown.
     */
    public static GPUTransitionFilterType[] getTransitionFilters() {
        return transitionFilters;
    }

    /**
     * Several branches accept two types and give both the same label. For example, an id equal to
     * either RADIAL_BLUR_ZOOM_IN.getValue() or ZOOM_IN.getValue() takes the branch at the zoom-in
     * check. A scene using RADIAL_BLUR_ZOOM_IN therefore shows a proper label even though that
     * type is not in transitionFilters and cannot be picked from the list. The same holds for the
     * MOVE_X and MOVE_Y types.
     */
    public static String getTransitionName(int filterId) {
        // Default label, returned whenever no branch below matches the id.
        String nameStr = "未知滤镜（请找技术！）";
        if (filterId == GPUTransitionFilterType.ALPHA.getValue()) {
            nameStr = "交叉叠化";
        } else if (filterId == GPUTransitionFilterType.BLACK.getValue()) {
            nameStr = "黑场过渡";
        } else if (filterId == GPUTransitionFilterType.BLUR.getValue()) {
            nameStr = "模糊过渡";
        } else if (filterId == GPUTransitionFilterType.RADIAL_BLUR_ZOOM_IN.getValue() || filterId == GPUTransitionFilterType.ZOOM_IN.getValue()) {
            nameStr = "放大";
        } else if (filterId == GPUTransitionFilterType.RADIAL_BLUR_ZOOM_OUT.getValue() || filterId == GPUTransitionFilterType.ZOOM_OUT.getValue()) {
            nameStr = "缩小";
        } else if (filterId == GPUTransitionFilterType.ZOOM_IN_CW.getValue()) {
            nameStr = "旋转放大";
        } else if (filterId == GPUTransitionFilterType.ZOOM_OUT_CW.getValue()) {
            nameStr = "旋转缩小";
        } else if (filterId == GPUTransitionFilterType.MOVE_X_LEFT.getValue() || filterId == GPUTransitionFilterType.RIGHT_TO_LEFT.getValue()) {
            nameStr = "往左划入";
        } else if (filterId == GPUTransitionFilterType.MOVE_X_RIGHT.getValue() || filterId == GPUTransitionFilterType.LEFT_TO_RIGHT.getValue()) {
            nameStr = "往右划入";
        } else if (filterId == GPUTransitionFilterType.MOVE_Y_UP.getValue() || filterId == GPUTransitionFilterType.BOTTOM_TO_TOP.getValue()) {
            nameStr = "往上划入";
        } else if (filterId == GPUTransitionFilterType.MOVE_Y_DOWN.getValue() || filterId == GPUTransitionFilterType.TOP_TO_BOTTOM.getValue()) {
            nameStr = "往下划入";
        } else if (filterId == GPUTransitionFilterType.RIGHT_TO_LEFT_BLUR.getValue()) {
            nameStr = "往左模糊";
        } else if (filterId == GPUTransitionFilterType.LEFT_TO_RIGHT_BLUR.getValue()) {
            nameStr = "往右模糊";
        } else if (filterId == GPUTransitionFilterType.BOTTOM_TO_TOP_BLUR.getValue()) {
            nameStr = "往上模糊";
        } else if (filterId == GPUTransitionFilterType.TOP_TO_BOTTOM_BLUR.getValue()) {
            nameStr = "往下模糊";
        } else if (filterId == GPUTransitionFilterType.RADIAL_BLUR.getValue()) {
            nameStr = "径向模糊";
        } else if (filterId == GPUTransitionFilterType.SECTOR_BLUR.getValue()) {
            nameStr = "扇形模糊";
        } else if (filterId == GPUTransitionFilterType.LINEARGLITCH.getValue()) {
            nameStr = "线性故障";
        } else if (filterId == GPUTransitionFilterType.DOU_YIN_BURR.getValue()) {
            nameStr = "抖动毛刺";
        } else if (filterId == GPUTransitionFilterType.DOU_YIN_SHAKE.getValue()) {
            nameStr = "色彩抖动";
        } else if (filterId == GPUTransitionFilterType.VHS_SHAKE.getValue()) {
            nameStr = "录像晃动";
        } else if (filterId == GPUTransitionFilterType.RIPPLES.getValue()) {
            nameStr = "涟漪";
        } else if (filterId == GPUTransitionFilterType.COLOR_DISTANCE.getValue()) {
            nameStr = "溶解";
        } else if (filterId == GPUTransitionFilterType.ROTATE_WHITE.getValue()) {
            nameStr = "闪白";
        } else if (filterId == 0) {
            nameStr = "无";
        }
        return nameStr;
    }
}
