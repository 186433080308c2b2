/*
 * Maps a ColorTableType id to a new preset object through one switch. The ids are consecutive,
 * each one more than the constant before it, starting from foodie = 1. The cases therefore cover 2
 * (ku_bai) through 46 (tui_mi), and any other id, foodie included, returns null. Each call
 * constructs a new object and nothing is cached here.
 */
package com.elnenor.videotemplatelibs.color;

import com.elnenor.videotemplatelibs.color.table.BakeryPreset;
import com.elnenor.videotemplatelibs.color.table.BingZhenPreset;
import com.elnenor.videotemplatelibs.color.table.BuffetPreset;
import com.elnenor.videotemplatelibs.color.table.ChenWenPreset;
import com.elnenor.videotemplatelibs.color.table.ChunCuiPreset;
import com.elnenor.videotemplatelibs.color.table.CoffeePreset;
import com.elnenor.videotemplatelibs.color.table.DanXiangPreset;
import com.elnenor.videotemplatelibs.color.table.DessertPreset;
import com.elnenor.videotemplatelibs.color.table.DiDiaoPreset;
import com.elnenor.videotemplatelibs.color.table.FreshPreset;
import com.elnenor.videotemplatelibs.color.table.GangYingPreset;
import com.elnenor.videotemplatelibs.color.table.GaoDiaoPreset;
import com.elnenor.videotemplatelibs.color.table.GaoDuiBiPreset;
import com.elnenor.videotemplatelibs.color.table.GuangZePreset;
import com.elnenor.videotemplatelibs.color.table.HouZhongPreset;
import com.elnenor.videotemplatelibs.color.table.JiShiPreset;
import com.elnenor.videotemplatelibs.color.table.JiZhiPreset;
import com.elnenor.videotemplatelibs.color.table.JiaoDianTable;
import com.elnenor.videotemplatelibs.color.table.JingZhiTable;
import com.elnenor.videotemplatelibs.color.table.KuBaiTable;
import com.elnenor.videotemplatelibs.color.table.LanDiaoTable;
import com.elnenor.videotemplatelibs.color.table.LiangFengTable;
import com.elnenor.videotemplatelibs.color.table.MiWuTable;
import com.elnenor.videotemplatelibs.color.table.MuLiTable;
import com.elnenor.videotemplatelibs.color.table.NianDaiTable;
import com.elnenor.videotemplatelibs.color.table.NongChouTable;
import com.elnenor.videotemplatelibs.color.table.QingChengPreset;
import com.elnenor.videotemplatelibs.color.table.QingShuangPreset;
import com.elnenor.videotemplatelibs.color.table.ReLangPreset;
import com.elnenor.videotemplatelibs.color.table.RouRenPreset;
import com.elnenor.videotemplatelibs.color.table.ShiShangPreset;
import com.elnenor.videotemplatelibs.color.table.ShuaiQiHuiPreset;
import com.elnenor.videotemplatelibs.color.table.SodaPreset;
import com.elnenor.videotemplatelibs.color.table.TuiMiPreset;
import com.elnenor.videotemplatelibs.color.table.WangJiaoPreset;
import com.elnenor.videotemplatelibs.color.table.WeiRanPreset;
import com.elnenor.videotemplatelibs.color.table.WeiYiPreset;
import com.elnenor.videotemplatelibs.color.table.WenDuPreset;
import com.elnenor.videotemplatelibs.color.table.WenWanPreset;
import com.elnenor.videotemplatelibs.color.table.WenYiPreset;
import com.elnenor.videotemplatelibs.color.table.XianMingPreset;
import com.elnenor.videotemplatelibs.color.table.XuanMuPreset;
import com.elnenor.videotemplatelibs.color.table.YouYaPreset;
import com.elnenor.videotemplatelibs.color.table.YueMuTable;

/**
 * <p>description：预设类型工程
 */
public class ColorTableFactory {
    /**
     * 创建预设色彩
     *
     * @param presetId 预设Id
     * @return
     */
    public static ColorTableBase create(int presetId) {
        // Stays null when no case matches; callers must check this, because
        // ColorFilterGroup2.setColorTable expects a non-null table.
        ColorTableBase result = null;
        // ColorTableType fields are implicitly static final compile-time constants, which is what
        // allows them as case labels.
        switch (presetId) {
            // ku_bai is foodie + 1 = 2, the lowest id with a case.
            case ColorTableType.ku_bai:
                result = new KuBaiTable();
                // Each break ends its case; without it control would fall into the next case and
                // result would be replaced by the following preset.
                break;
            case ColorTableType.qing_shuang:
                result = new QingShuangPreset();
                break;
            case ColorTableType.xian_ming:
                result = new XianMingPreset();
                break;
            case ColorTableType.shuai_qi_hui:
                result = new ShuaiQiHuiPreset();
                break;
            case ColorTableType.chun_cui:
                result = new ChunCuiPreset();
                break;
            case ColorTableType.xuan_mu:
                result = new XuanMuPreset();
                break;
            case ColorTableType.wen_wan:
                result = new WenWanPreset();
                break;
            case ColorTableType.yue_mu:
                result = new YueMuTable();
                break;
            case ColorTableType.wei_yi:
                result = new WeiYiPreset();
                break;
            case ColorTableType.qing_cheng:
                result = new QingChengPreset();
                break;
            case ColorTableType.dan_xiang:
                result = new DanXiangPreset();
                break;
            case ColorTableType.jiao_dian:
                result = new JiaoDianTable();
                break;
            // Ids have no gaps: jiao_dian is 13, dessert 14 and coffee 19. Inserting a constant
            // into ColorTableType shifts every later id by one, which changes the meaning of any
            // id stored elsewhere.
            case ColorTableType.dessert:
                result = new DessertPreset();
                break;
            case ColorTableType.soda:
                result = new SodaPreset();
                break;
            case ColorTableType.fresh:
                result = new FreshPreset();
                break;
            case ColorTableType.bakery:
                result = new BakeryPreset();
                break;
            case ColorTableType.buffet:
                result = new BuffetPreset();
                break;
            case ColorTableType.coffee:
                result = new CoffeePreset();
                break;
            case ColorTableType.gao_dui_bi:
                result = new GaoDuiBiPreset();
                break;
            case ColorTableType.an_jiao:
                result = new GaoDuiBiPreset();
                break;
            case ColorTableType.ji_shi:
                result = new JiShiPreset();
                break;
            case ColorTableType.di_diao:
                result = new DiDiaoPreset();
                break;
            // lan_diao is di_diao (23) + 1 = 24; the cases follow the declaration order of
            // ColorTableType.
            case ColorTableType.lan_diao:
                result = new LanDiaoTable();
                break;
            case ColorTableType.gao_diao:
                result = new GaoDiaoPreset();
                break;
            case ColorTableType.wei_ran:
                result = new WeiRanPreset();
                break;
            case ColorTableType.bing_zhen:
                result = new BingZhenPreset();
                break;
            case ColorTableType.liang_feng:
                result = new LiangFengTable();
                break;
            case ColorTableType.re_lang:
                result = new ReLangPreset();
                break;
            case ColorTableType.wen_du:
                result = new WenDuPreset();
                break;
            case ColorTableType.gang_ying:
                result = new GangYingPreset();
                break;
            case ColorTableType.rou_ren:
                result = new RouRenPreset();
                break;
            case ColorTableType.hou_zhong:
                result = new HouZhongPreset();
                break;
            case ColorTableType.nong_chou:
                result = new NongChouTable();
                break;
            case ColorTableType.mu_li:
                result = new MuLiTable();
                break;
            case ColorTableType.ji_zhi:
                result = new JiZhiPreset();
                break;
            case ColorTableType.guang_ze:
                result = new GuangZePreset();
                break;
            case ColorTableType.you_ya:
                result = new YouYaPreset();
                break;
            // jing_zhi is you_ya (38) + 1 = 39.
            case ColorTableType.jing_zhi:
                result = new JingZhiTable();
                break;
            case ColorTableType.shi_shang:
                result = new ShiShangPreset();
                break;
            case ColorTableType.wen_yi:
                result = new WenYiPreset();
                break;
            case ColorTableType.chen_wen:
                result = new ChenWenPreset();
                break;
            case ColorTableType.mi_wu:
                result = new MiWuTable();
                break;
            case ColorTableType.wang_jiao:
                result = new WangJiaoPreset();
                break;
            case ColorTableType.nian_dai:
                result = new NianDaiTable();
                break;
            // tui_mi is 46, the highest id; a presetId of 47 or more, or 1 or less, leaves result
            // null.
            case ColorTableType.tui_mi:
                result = new TuiMiPreset();
                break;
        }
        return result;
    }
}
