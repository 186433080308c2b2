/*
 * Plain data holder for a frame-by-frame animation: an alignment cell within a nine-cell grid, an
 * ordered list of frames and a placeholder image, with each frame carrying its own image source,
 * display interval and stop flag.
 */
package com.elnenor.admasterlibs.data;

import java.util.ArrayList;

public class ActAnimationInfo
{
    /**
     * align
     * 对齐方式
     *
     *       _ _ _
     *      | | | |
     *      |_|_|_|
     *      | | | |
     *      |_|_|_|
     *      | | | |
     *      |_|_|_|
     *
     * 对齐方式介绍：动画分为9宫格，一般对齐，确定了在哪个宫格，那么直接填字符串
     * 如topleft表示从头部居左对齐依次加载
     * 如果这里是两个字符串，表示只在第一，第二两个宫格中来回走动,第一次进来时出第一个宫格，第2次进来时出第二个宫格
     * 第3次进来又播放第一个宫格，第四次进来又播放第二个宫格...以此类推
     */
    public String align = "center"; //其值可能是topleft;top;topright;leftcenter;center;rightcenter;btmleft;btmcenter;btmright,或者这两个值随机一个

    public ArrayList<ActAnimationFrame> frames = new ArrayList<ActAnimationFrame>();
    public String place; //占位图

    /**
     * Nested static type, so frames can be created without an outer ActAnimationInfo instance.
     */
    public static class ActAnimationFrame
    {
        public String url_img; //图片url，其值可能为绝对路径，可能为网络路径 ，如果为空或不传，则说明是把当前frame中的img加载出来
        public Object img; //图片数据，值可能是文件路径，也可能是Uri,也可能是bitmap或者Drawable，也可能是Gif，根据具体情况区别对待
        /**
         * Defaults to 100 when the source does not set it.
         */
        public int time = 100; //图片播放间隔
        //一个stop为false的情况，如果第一个frame没有指定url_img，那么我们可以理解为把当前路径解析为网格，求出每一个宫格的rect，
        //然后一帧一帧切大图放入img中显示。
        //如果第一帧中指定了url_img，那个说明如果第一帧域fullimg不一致，那么只把frame里面的url和time属性连继承过来就行
        //这样可以做到前半段某一段是一个切图，后半段切换为另外一种切图风格播放
        // frames[i]参数跟总主体中参数，除url_img,img,time之外的一样（并非全部json字段）

        public boolean stop = false;//到这一帧以后是否暂停
    }
}
