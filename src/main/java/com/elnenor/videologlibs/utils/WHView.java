/*
 * Records, in static fields shared by all instances, the largest width and height it has ever been
 * measured with, so other code can read the maximum available view size. Until a measure happens,
 * the getters fall back to ShareData's screen size.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import cn.garmevio.tianutils.ShareData;

/**
 * 用于初始化时候获取最大视图大小
 */
public class WHView extends View{
    public static float maxHeight;
    public static float maxWidth;
    public WHView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public static float getViewWidth(){
        // A value of 0 means no measure pass has run yet.
        return maxWidth == 0 ? ShareData.m_screenWidth : maxWidth;
    }

    public static float getViewHeight(Context context){
        // The fallback adds the navigation bar height to the screen height.
        return maxHeight == 0 ? ShareData.m_screenHeight + ShareData.getDeviceNavigationBarHeight(context) : maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Values only grow, so a smaller later measure never lowers them.
        if (width > maxWidth) {
            maxWidth = width;
        }
        if (height > maxHeight) {
            maxHeight = height;
        }
    }

}
