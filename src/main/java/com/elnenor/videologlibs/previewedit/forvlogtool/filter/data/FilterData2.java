/*
 * Pairs each selectable GPU filter effect with a display name through two parallel arrays, where
 * index i of filters goes with index i of names. getAll hands out the pairs in array order.
 * getName goes the other way, from a filter's int value to its name, by subtracting a fixed offset
 * instead of searching. That offset works only because both arrays are sorted by value: NONE at 0,
 * values 1001 to 1035 at indexes 1 to 35, then 1105 to 1111 at indexes 36 to 42.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.data;

import java.util.ArrayList;

public class FilterData2 {

    /**
     * Holds 43 entries. In the last block the trailing comments give the value minus 1000, not the
     * index, so MIRROR_TILT sits at index 36.
     */
    private static GPUFilterType[] filters = {
            GPUFilterType.NONE,
            GPUFilterType.DOU_YIN_SHAKE,//1
            GPUFilterType.SHADOWING,//2
            GPUFilterType.LINEARGLITCH,//3
            GPUFilterType.DOU_YIN_70S,//4
            GPUFilterType.DISTORTEDTV,//5
            GPUFilterType.GLITCHBURR,//6
            GPUFilterType.VHS_V3,//7
            GPUFilterType.DOU_YIN_BURR,//8
            GPUFilterType.DOU_YIN_X_SIGNAL,//9
            GPUFilterType.BLUSHING,//10
            GPUFilterType.SCANVIBRATE2,//11
            GPUFilterType.TVGLITCH,//12
            GPUFilterType.MICRO_NOISE,//13
            GPUFilterType.DAZZLING,//14
            GPUFilterType.COLOR_R_BEAT,//15
            GPUFilterType.COLOR_RGB_BEAT,//16
            GPUFilterType.MIRROR9,//17
            GPUFilterType.MIRROR2,//18
            GPUFilterType.MIRROR2_Y,//19
            GPUFilterType.MIRROR4,//20
            GPUFilterType.DOU_YIN_ZOOM,//21
            GPUFilterType.HEARTBEAT,//22
            GPUFilterType.SOULSTUFF,//23
            GPUFilterType.MULTIPLE_SCREEN,//24
            GPUFilterType.MULTIPLE_SCREEN_3,//25
            GPUFilterType.MULTIPLE_SCREEN_4,//26
            GPUFilterType.MICRO_4_9_GRID,//27
            GPUFilterType.DOU_YIN_BLURRED,//28
            GPUFilterType.DOU_YIN_ILLUSION,//29
            GPUFilterType.GAUSSIAN_BLUR,//30
            GPUFilterType.SCALE_BG_BLUR,

            GPUFilterType.MONEY,
            GPUFilterType.OPEN_SCENE,//33
            GPUFilterType.LIGHTING,//34
            GPUFilterType.PIP,//35
            GPUFilterType.MIRROR_TILT,//105
            GPUFilterType.HEARTBEAT_V2,//106
            GPUFilterType.DOU_YIN_70S_V3,//107
            GPUFilterType.DISLOCATION_X,//108
            GPUFilterType.DISLOCATION_Y,//109
            GPUFilterType.MULTIPLE_RIGHT,//110
            GPUFilterType.MULTIPLE_TOP,//111
    };
    /**
     * Must keep the same length and order as filters, since getAll reads both arrays at one index
     * and getName indexes this array directly.
     */
    private static String[] names = {
            "无",
            "抖动",
            "VHS晃动滤镜",
            "线性故障",
            "抖音70s",
            "扭曲电视",
            "抖动毛刺",
            "录像带VHS",
            "毛刺特效",
            "x-signal",

            "青白滤镜",
            "老旧电视",
            "电视故障",
            "燥线",
            "闪烁滤镜",
            "r反色闪烁",
            "rgb反色闪烁",
            "九重镜像",
            "X双重镜像",
            "Y双重镜像",

            "四重镜像",
            "缩放特效",
            "心跳滤镜",
            "灵魂出窍滤镜",
            "多重影像",
            "多重影像3",
            "多重影像4",
            "49格",
            "抖音迷离",
            "幻觉",

            "高斯模糊",
            "高斯模糊1",
            "钱币滤镜",
            "开场",
            "照明滤镜",
            "PIP",
            "倾斜镜像",
            "心动",
            "70s 简化效果",
            "X错位横栏",
            "Y错位横栏",
            "右侧分屏",
            "纵向分屏",
    };


    /**
     * Takes the int from GPUFilterType.getValue, not an index. For example, 1035 gives names[35],
     * and 1108 gives names[1108 - 1069], which is names[39]. The value 1092 gets its own label
     * even though it is not in the filters array. Anything else outside the two ranges, such as
     * 1036 or 1104, gets a fixed fallback string.
     */
    public static String getName(int filterType) {
        if (filterType == 0) {
            return "无";
        } else if (filterType == 1092) {
            return "图片无(自动赋值)";
        } else if (filterType > 1000 && filterType < 1036) {
            return names[filterType - 1000];
        } else if (filterType > 1104 && filterType < 1112) {
            // 1105..1111 follow the 1001..1035 entries in the names array
            return names[filterType - 1069];
        }
        return "这是bug";
    }

    public static class FilterEntry {
        public String name;
        public GPUFilterType filterType;
    }

    /**
     * Returns a new list on each call, and every entry gets filters[i] and names[i], so a names
     * array shorter than filters throws.
     */
    public static ArrayList<FilterEntry> getAll() {
        ArrayList<FilterEntry> filterEntries = new ArrayList<>();
        for (int i = 0; i < filters.length; i++) {
            FilterEntry filterEntry = new FilterEntry();
            filterEntry.name = names[i];
            filterEntry.filterType = filters[i];
            filterEntries.add(filterEntry);
        }
        return filterEntries;
    }
}
