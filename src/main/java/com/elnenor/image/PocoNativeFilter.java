package com.elnenor.image;

import android.graphics.Bitmap;

/**
 * Static native entry points into the PocoImage library. The Crazy deformation calls go in a fixed
 * order: CrazyDeformationInit for the image size, crazyEyeSmileShape once per face,
 * CrazyShapeBitmap on the bitmap, then releaseDeformation exactly once. After release the handle
 * must not be passed again. FaceDeformer ignores the int results of these calls.
 */
public class PocoNativeFilter {
    static
    {
        // Runs once, when the class is first initialised. Without the library (no .so ships
        // here) LOADED stays false and callers leave the picture as it is instead of calling in.
        boolean loaded = false;
        try { System.loadLibrary("PocoImage"); loaded = true; } catch (UnsatisfiedLinkError e) { e.printStackTrace(); }
        LOADED = loaded;
    }
    public static final boolean LOADED;
    public static native float[] CompositionLineData(int[] faces, int type );
    public static native int composite(Bitmap dest, Bitmap src,
                                       int dx, int dy, int sx, int sy, int src_width, int src_height, int dst_width, int dst_height,
                                       int opacity, int blend, int operator);
    public static native int sharpenImageFast(Bitmap bmp, Bitmap src, int value);
    public static native int oneKeyRetinexAdjust(Bitmap bmp, int level);
    public static native int fakeGlass(Bitmap bmp,  int minLimitval, int maxLimitval );
    public static native int NoiseAdjust(Bitmap bmp, int level);
    public static native int FadeAdjust(Bitmap bmp,int level);
    public static native int HighlightShadowAdjust(Bitmap bmp, int highlightAmount,
                                                   int shadowAmount, int radius);
    public static native int DarkenCornerAdjsut(Bitmap bmp, int level, int offx, int offy);
    public static native int changeSaturation(Bitmap bmp, int level);
    public static native int NewManBeauty(Bitmap out_bmp, int[] faceRect, int[] loc, int nWhitenLevel, int nSmoothLevel);
    /**
     * 亮度与对比度调整
     * @param bmp
     * @param lightness 亮度
     * @param contrast 对比度
     * @return int
     */
    public static native int newContrastAndBright(Bitmap bmp,int lightness, int contrast);
    /**
     * @param out_bmp   输出图片
     * @param faceCount 脸的个数
     * @param faces     目标人脸信息
     * @param num       点的个数
     * @param loc       目标人脸特征值
     * @param adjust    变形强度
     * @return int
     */
    public static native int manFaceShape(Bitmap out_bmp,int faceCount,int[] faces,int num,float[] loc,float adjust);

    /**
     * 男轮廓
     */
    public static native int manFaceShape1(Bitmap out_bmp,int faceCount,int[] faces,int num,float[] loc);

    /**
     * 高光调整
     */
    public static native int HighLightTint (Bitmap bmp, int high, int shadows);
    /**
     * 暗部调整
     */
    public static native int ShadowTint (Bitmap bmp, int hue, int saturation);

    /**
     * 色温处理
     * @param bmp 输入图片
     * @param colorTemperature 色温数值
     * @return
     */
    public static native int whiteBalance (Bitmap bmp,  float colorTemperature);

    /**
     * 圆形模糊融合
     * @param bitmap 原图
     * @param blurBmp 模糊图
     * @return
     */
    public static native int circleBlurComposite (Bitmap bitmap, Bitmap blurBmp);

    /**
     * 查找64个颜色对应的颜色值
     * @param bitmap 原图
     * @param lut lut表
     * @param degree 强度
     * @return
     */
    public static native int lookUpTable64 (Bitmap bitmap, Bitmap lut, int degree);

    /**
     * 硬中划线
     * @param bmp 原图
     * @param reBmp 中间层图
     * @param rects 要绘制的矩形
     * @param weight 线宽
     * @param mode 模式
     * @return
     */
    public static native int compositeHardAnddotted (Bitmap bmp, Bitmap reBmp, float[] rects, int weight, int mode);

    /**
     * 获取Crazy变形的句柄
     * @param w
     * @param h
     */
    public static native long CrazyDeformationInit(int w, int h);

    /**
     * 释放Crazy变形句柄
     * @param c_para
     */
    public static native void releaseDeformation(long c_para);

    /**
     * 癫瘫变形-（眼：大小、倾斜，口:大小、宽度、倾斜,微笑强度）
     * @param deformationHandle
     */
    public static native int crazyEyeSmileShape(long deformationHandle,int[] srcFeatures,int w, int h, float z1, float w1,
                                                float h1, float s1, float r1, float z2);

    /**
     * 对已获取的变形参数的图片，做变形
     * @param out_bmp
     * @param deformationHandle
     */
    public static native int CrazyShapeBitmap(Bitmap out_bmp,long deformationHandle);

    /**
     * 光影片子的避脸（光影底图，覆盖层图，人脸坐标，人数）
     * @param out_bmp
     * @param in_bmp
     * @param pt_bst
     * @param nfaceCount
     */
    public static native int LightEffectAvoidFace(Bitmap out_bmp,Bitmap in_bmp, int[] pt_bst, int nfaceCount);
    /***
     * 白牙（底图，覆盖层图，贴图区域，点坐标，脸数）
     * @param in_bmp
     * @param in2_msk
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @param pt_bst
     * @param nfaceCount
     */
    public static native int whiteTeeth(Bitmap in_bmp, Bitmap in2_msk ,int left, int top, int right, int bottom,int[] pt_bst, int nfaceCount);

    /**
     * 祛斑
     */
    public static native int remove_blemish_continuous(Bitmap out_bmp, int[] face_in,int[] face_bst,int nfaceCount);
    /**
     * 圆形杂图模糊融合
     */
    public static native int circleBlurCompositeV2(Bitmap bitmap,  int[] faces, int nSacle);

    public static native int RealtimeSmallFace(Bitmap bmp, int[] faces, int faceCount, int level);

    public static native int InitImgPro();
    public static native boolean Init(String modelPath);
    public static native int init_and_detect(Bitmap bmp, float[] faceRects, int[] faceNum);
    public static native int remove_circle(Bitmap bmp, int lEyeX, int lEyeY, int rEyeX, int rEyeY, int opacity);
    public static native int brightEye(Bitmap bmp, int lEyeX, int lEyeY, int rEyeX, int rEyeY, int opacity);
    public static native int realtimeDefault(Bitmap bmp, int[] facePoints, int[] features, int isMR);
    public static native int LoadfilterWithNoMask(Bitmap bmp, Bitmap mask);
}
