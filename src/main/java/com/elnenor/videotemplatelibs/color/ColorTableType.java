package com.elnenor.videotemplatelibs.color;

/**
 * <p>description：滤镜类型
 */
public @interface ColorTableType {
    /**
     * Each id is the previous one plus 1, starting at 1 and ending with tui_mi at 46. Inserting or
     * removing an entry renumbers every later id. These ids are used as switch labels and compared
     * through getPresetId. Fields of an annotation type are implicit compile-time constants.
     */
    int foodie = 1;
    //酷白
    int ku_bai = foodie+1;
    //清爽
    int qing_shuang = ku_bai+1;
    //鲜明
    int xian_ming = qing_shuang+1;
    //帅气绘
    int shuai_qi_hui = xian_ming+1;
    //纯粹
    int chun_cui = shuai_qi_hui+1;
    //暄沐
    int xuan_mu = chun_cui+1;
    //纹玩
    int wen_wan = xuan_mu+1;
    //悦目
    int yue_mu = wen_wan+1;
    //微醺
    int wei_yi = yue_mu+1;
    //清橙
    int qing_cheng = wei_yi+1;
    //单向
    int dan_xiang = qing_cheng+1;
    //焦点
    int jiao_dian = dan_xiang+1;
    //甜品
    int dessert = jiao_dian+1;
    //苏打
    int soda = dessert+1;
    //鲜食
    int fresh = soda+1;
    //烘焙
    int bakery = fresh+1;
    //自助餐
    int buffet = bakery+1;
    //咖啡
    int coffee = buffet+1;
    //高对比
    int gao_dui_bi = coffee+1;
    //黯焦
    int an_jiao = gao_dui_bi+1;
    //迹时
    int ji_shi = an_jiao+1;
    //低调
    int di_diao = ji_shi+1;
    //蓝调
    int lan_diao = di_diao+1;
    //高调
    int gao_diao = lan_diao+1;
    //微冉
    int wei_ran = gao_diao+1;
    //冰贞
    int bing_zhen = wei_ran+1;
    //凉风
    int liang_feng = bing_zhen+1;
    //热浪
    int re_lang = liang_feng+1;
    //温度
    int wen_du = re_lang+1;
    //港樱
    int gang_ying = wen_du+1;
    //柔刃
    int rou_ren = gang_ying+1;
    //后重
    int hou_zhong = rou_ren+1;
    //浓绸
    int nong_chou = hou_zhong+1;
    //沐丽
    int mu_li = nong_chou+1;
    //极致
    int ji_zhi = mu_li+1;
    //光泽
    int guang_ze = ji_zhi+1;
    //悠雅
    int you_ya = guang_ze+1;
    //净致
    int jing_zhi = you_ya+1;
    //时尚
    int shi_shang = jing_zhi+1;
    //纹意
    int wen_yi = shi_shang+1;
    //尘纹
    int chen_wen = wen_yi+1;
    //弥悟
    int mi_wu = chen_wen+1;
    //旺角
    int wang_jiao = mi_wu+1;
    //年代
    int nian_dai = wang_jiao+1;
    //頹靡
    int tui_mi = nian_dai+1;
}
