/*
 * Pairs each colour table id with a display name through two parallel arrays, so index i in one
 * array belongs with index i in the other. getName turns a stored id back into its name, and
 * getAll builds the whole list of pairs in array order. Both depend on the ids from
 * ColorTableType, which are -1 and then 1 to 46, so every id above zero equals its own array
 * index.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.data;

import java.util.ArrayList;

public class ColorTableData {
    /**
     * Index 0 holds -1 for no table, and every later index holds the id equal to that index, from
     * 1 up to 46.
     */
    private static int[] ids = {
            ColorTableType.no,
            ColorTableType.foodie,
            ColorTableType.ku_bai,
            ColorTableType.qing_shuang,
            ColorTableType.xian_ming,
            ColorTableType.shuai_qi_hui,
            ColorTableType.chun_cui,
            ColorTableType.xuan_mu,
            ColorTableType.wen_wan,
            ColorTableType.yue_mu,
            ColorTableType.wei_yi,
            ColorTableType.qing_cheng,
            ColorTableType.dan_xiang,
            ColorTableType.jiao_dian,
            ColorTableType.dessert,
            ColorTableType.soda,
            ColorTableType.fresh,
            ColorTableType.bakery,
            ColorTableType.buffet,
            ColorTableType.coffee,
            ColorTableType.gao_dui_bi,
            ColorTableType.an_jiao,
            ColorTableType.ji_shi,
            ColorTableType.di_diao,
            ColorTableType.lan_diao,
            ColorTableType.gao_diao,
            ColorTableType.wei_ran,
            ColorTableType.bing_zhen,
            ColorTableType.liang_feng,
            ColorTableType.re_lang,
            ColorTableType.wen_du,
            ColorTableType.gang_ying,
            ColorTableType.rou_ren,
            ColorTableType.hou_zhong,
            ColorTableType.nong_chou,
            ColorTableType.mu_li,
            ColorTableType.ji_zhi,
            ColorTableType.guang_ze,
            ColorTableType.you_ya,
            ColorTableType.jing_zhi,
            ColorTableType.shi_shang,
            ColorTableType.wen_yi,
            ColorTableType.chen_wen,
            ColorTableType.mi_wu,
            ColorTableType.wang_jiao,
            ColorTableType.nian_dai,
            ColorTableType.tui_mi,
    };
    private static String[] names = {
            "无",
            "foodie",
            "酷白",
            " 清爽",
            "鲜明",
            "帅气灰",
            "纯粹",
            "炫目",
            "温婉",
            "悦目",
            "唯一",
            "倾城",
            "淡香",
            "焦点",
            "DESSERT",
            "SODA",
            "FRESH",
            "BAKERY",
            "BUFFET",
            "COFFEE",
            "高对比",
            "暗角",
            "纪实",
            "低调",
            "蓝调",
            "高调",
            "蔚然",
            "冰镇",
            "凉风",
            "热浪",
            "温度",
            "刚硬",
            "柔韧",
            "厚重",
            "浓稠",
            "木理",
            "极致",
            "光泽",
            "优雅",
            "精致",
            "时尚",
            "文艺",
            "沉稳",
            "迷雾",
            "旺角",
            "年代",
            "颓迷",
    };

    /**
     * Looks the name up by using the id directly as the array index. For example, 46 gives
     * names[46], the last entry, while 0, 47, other negatives and -1 all give the same fallback
     * name that index 0 also holds.
     */
    public static String getName(int value) {
        if (value == -1) {
            return "无";
        }
        if (value > 0 && value < names.length) {
            return names[value];
        }
        return "无";
    }

    /**
     * Mutable holder for one id and name pair. getAll fills both fields and makes a new one for
     * each entry on each call.
     */
    public static class ColorTableItem {
        public String name;
        public int value;
    }

    /**
     * Builds a new list on each call by walking ids and taking the name at the same index, so
     * names must be at least as long as ids or the loop throws. The first item is always the -1
     * entry.
     */
    public static ArrayList<ColorTableItem> getAll() {
        ArrayList<ColorTableItem> items = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            ColorTableItem item = new ColorTableItem();
            item.name = names[i];
            item.value = ids[i];
            items.add(item);
        }
        return items;
    }
}
