/*
 * Declares the item HomePlayView shows and its callbacks: a click with the current position, a
 * position change with the logo flag, and the saved glass image path or null.
 */
package com.elnenor.home.customview;

public interface IHomePlayView
{

    public static class HomeShowInfo
    {
        public String mResType;
        public Object mFileSource;//文件来源(既支持String   用于放置本地路径或者服务器路径  也支持int 用于放置drawable)
        public int mOrderPos;
        public boolean mIsShowLogo=true;
        public Object mOtherInfo;//其它标识该资源的数据
    }

    public interface OnHomePlayViewClickListener
    {
        void onClick(int pos);

        void onShowPosChange(int newPos,boolean isShowLogo);

        void onGlassBackGroundReady(String filePath);
    }

}
