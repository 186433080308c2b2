/*
 * Adjusts the look of ARGB_8888 bitmaps. Most methods clamp or rescale a strength value, return at
 * once when it comes to zero, and otherwise hand the bitmap to PocoNativeFilter, which changes its
 * pixels in place, so the caller gets back the same object. When PocoNativeFilter.LOADED is false,
 * most methods return the bitmap untouched; fakeGlass has a Java blur instead. Resource overlays
 * and masks are decoded, stretched to size with drawScaled and recycled once used. Face-based
 * effects turn normalised landmark values into pixel coordinates, multiplying x by width and y by
 * height. drawCompositionLines instead builds and returns a new guide-line bitmap.
 */
package com.elnenor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.image.R;

/**
 * 图片效果处理工具类
 * 包含对比度、饱和度、白平衡等各种图片效果处理方法
 */
public class BitmapEffects {

    /**
     * 空实现
     */
    public static void prepare() {
    }

    /**
     * 空实现
     */
    public static void release() {
    }

    /**
     * 将一个位图缩放绘制到目标位图上
     * @param dst 目标位图
     * @param src 源位图
     */
    public static void drawScaled(Bitmap dst, Bitmap src) {
        if (src == null)
            return;
        // Scales each axis on its own so src fills all of dst, so the aspect ratio can change: a
        // 100x50 src drawn into a 200x200 dst is scaled by 2 across and 4 down.
        int w = dst.getWidth();
        int h = dst.getHeight();
        Canvas canvas = new Canvas(dst);
        // The filter turns on anti-aliasing and bitmap filtering for every draw on this canvas, so
        // the resize is smoothed rather than nearest-neighbour.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Matrix matrix = new Matrix();
        matrix.postScale(((float)w)/src.getWidth(), ((float)h)/src.getHeight());
        Paint p = new Paint();
        p.setAntiAlias(true);
        canvas.drawBitmap(src, matrix, p);
    }

    /**
     * 调整饱和度
     * @param src 源位图
     * @param saturationChange 饱和度变化值
     * @return 处理后的位图
     */
    public static Bitmap adjustSaturation(Bitmap src, int saturationChange) {
        // Only ARGB_8888 bitmaps reach the native call; any other config is returned unchanged.
        if (src != null && (src.getConfig() == Bitmap.Config.ARGB_8888)) {
            if (saturationChange == 0) {
                return src;
            }
            if (PocoNativeFilter.LOADED) PocoNativeFilter.changeSaturation(src, saturationChange);
        }

        return src;
    }

    /**
     * 调整对比度
     * @param src 源位图
     * @param constrastStrength 对比度强度
     * @return 处理后的位图
     */
    public static Bitmap adjustContrast(Bitmap src, int constrastStrength) {
        // Contrast is clamped to -100..100 before the zero check, so 250 acts as 100.
        if (constrastStrength < -100) {
            constrastStrength = -100;
        } else if (constrastStrength > 100) {
            constrastStrength = 100;
        }
        if (constrastStrength == 0) {
            return src;
        }
        // Negative contrast is halved with integer division before the native call, while positive
        // contrast passes whole: -60 becomes -30 and -5 becomes -2. Brightness is passed as 0.
        if (PocoNativeFilter.LOADED) PocoNativeFilter.newContrastAndBright(src, constrastStrength < 0 ? constrastStrength / 2 : constrastStrength, 0);

        return src;
    }

    /**
     * 调整降噪效果
     * @param src 源位图
     * @param value 降噪强度
     * @return 处理后的位图
     */
    public static Bitmap adjustNoise(Bitmap src, float value) {
        if (src != null && (src.getConfig() == Bitmap.Config.ARGB_8888)) {
            // The strength is cut to a fifth and rounded half up: 12 gives 2.9, cast to 2, and 13
            // gives 3.1, cast to 3. Anything under 2.5 gives 0 and returns early.
            int iV = (int) (value * 0.200000 + 0.5);
            if (iV == 0) {
                return src;
            }
            if (PocoNativeFilter.LOADED) PocoNativeFilter.NoiseAdjust(src, iV);
        }

        return src;
    }

    /**
     * 调整亮度
     * @param src 源位图
     * @param value 亮度值
     * @return 处理后的位图
     */
    public static Bitmap adjustContrastBright(Bitmap src, float value) {
        if (src != null && (src.getConfig() == Bitmap.Config.ARGB_8888)) {
            if (value < -100.0f) {
                value = -100.0f;
            } else if (value > 100.0f) {
                value = 100.0f;
            }
            // The clamp to -100..100 runs first, so only an exact 0.0 skips the native call here.
            if (0.0f == value) {
                return src;
            }
            // The cast truncates, so a value such as 0.5 passes the zero check above yet reaches
            // native code as 0.
            if (PocoNativeFilter.LOADED) PocoNativeFilter.newContrastAndBright(src, 0, (int) value);
        }

        return src;
    }

    /**
     * 调整白平衡
     * @param src 源位图
     * @param temperature 色温值
     * @return 处理后的位图
     */
    public static Bitmap adjustWhiteBalance(Bitmap src, float temperature) {
        if (src != null && (src.getConfig() == Bitmap.Config.ARGB_8888)) {
            if (0.0f == temperature) {
                return src;
            }
            // The temperature is divided by 100 before it goes to native code, so 50 arrives as
            // 0.5.
            if (PocoNativeFilter.LOADED) PocoNativeFilter.whiteBalance(src, temperature * 0.01f);
        }

        return src;
    }

    /**
     * 调整褪色效果
     * @param src 源位图
     * @param value 褪色强度
     * @return 处理后的位图
     */
    public static Bitmap adjustFade(Bitmap src, float value) {
        if (src != null && (src.getConfig() == Bitmap.Config.ARGB_8888)) {
            if (0.00000 == value) {
                return src;
            }
            // Fractional strength is truncated toward zero, so 12.7 is applied as 12.
            if (PocoNativeFilter.LOADED) PocoNativeFilter.FadeAdjust(src, (int) value);
        }

        return src;
    }

    /**
     * 应用玻璃效果
     * @param src 源位图
     * @param value 玻璃强度
     * @return 处理后的位图
     */
    public static Bitmap applyFakeGlass(Bitmap src, int value) {
        if (src == null)
            return src;
        // Bitmaps at most 640 wide and 920 high are processed directly with a radius of a fifth of
        // the width: 600 wide gives 120. Below 15 px wide the radius falls under 3 and nothing is
        // done.
        if (src.getWidth() <= 640 && src.getHeight() <= 920) {
            int radius = (int)(src.getWidth() / 5f);
            if (radius < 3) return src;
            fakeGlass(src, radius, value);
        } else {
            // Larger bitmaps are shrunk to 640 wide, keeping the aspect ratio, and processed with
            // a fixed radius of 100. A 1280x1920 source becomes 640x960. The result is then
            // stretched back over every pixel of src.
            float scale = 640f / src.getWidth();
            Bitmap small = Bitmap.createBitmap(640, (int) (src.getHeight() * scale), Bitmap.Config.ARGB_8888);
            drawScaled(small, src);
            fakeGlass(small, 100, value);
            drawScaled(src, small);
            small.recycle();
        }
        return src;
    }

    /**
     * The native frosted glass, or without the library a Java one: the picture blurred by
     * shrinking it by the radius and stretching it back, with the colour laid over it.
     */
    private static void fakeGlass(Bitmap bmp, int radius, int color) {
        if (PocoNativeFilter.LOADED) {
            PocoNativeFilter.fakeGlass(bmp, radius, color);
            return;
        }
        // In the Java path, each side is shrunk by a factor of radius/4, with the divisor never
        // below 4 and each side never below 1 px. A 640-wide bitmap with radius 100 drops to 25 px
        // wide.
        int sw = Math.max(1, bmp.getWidth() * 4 / Math.max(4, radius)), sh = Math.max(1, bmp.getHeight() * 4 / Math.max(4, radius));
        Bitmap small = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        drawScaled(small, bmp);
        drawScaled(bmp, small);
        small.recycle();
        // drawColor blends over the blurred pixels, so the alpha of color decides how strong the
        // tint is; an opaque color covers the picture.
        new Canvas(bmp).drawColor(color);
    }

    /**
     * 一键Retinex调整
     * @param src 源位图
     * @param value 强度值
     * @return 处理后的位图
     */
    public static Bitmap adjustRetinex(Bitmap src, int value) {
        if (src != null && (Bitmap.Config.ARGB_8888 == src.getConfig())) {
            if (0 == value) {
                return src;
            }
            if (PocoNativeFilter.LOADED) PocoNativeFilter.oneKeyRetinexAdjust(src, value);
        }

        return src;
    }

    /**
     * 锐化图片
     * @param src 源位图
     * @param sharpenProgress 锐化强度进度
     * @return 锐化后的位图
     */
    public static Bitmap sharpenImage(Bitmap src, int sharpenProgress) {
        // This method returns a new bitmap rather than src, so the caller must manage both
        // bitmaps.
        if (src == null)
            return null;

        if (sharpenProgress < 0) {
            sharpenProgress = 0;
        } else if (sharpenProgress > 100) {
            sharpenProgress = 100;
        }

        // The progress, clamped to 0..100, is mapped onto 0..80 and truncated: 50 gives 40, 1
        // gives 0.
        int value = (int) (sharpenProgress * 80.0 / 100);
        // The copy is made before the zero check, so even at zero strength the caller gets a
        // separate mutable copy.
        Bitmap dst = src.copy(Bitmap.Config.ARGB_8888, true);

        if (value == 0) {
            return dst;
        }

        // The native call reads the untouched src and writes the sharpened pixels into dst.
        if (PocoNativeFilter.LOADED) PocoNativeFilter.sharpenImageFast(dst, src, value);

        return dst;
    }

    /**
     * 应用暗房覆盖效果
     * @param src 源位图
     * @param context 上下文
     * @return 处理后的位图
     */
    public static Bitmap applyDarkenOverlay(Bitmap src, Context context) {
        if (src != null && (src.getConfig() == Bitmap.Config.ARGB_8888) && !src.isRecycled()) {
            int w = src.getWidth();
            int h = src.getHeight();
            // The overlay resource is stretched to exactly the size of src, so the composite below
            // can use the same full rectangle for both bitmaps.
            Bitmap Dst1 = loadScaledResource(context, R.drawable.darkcon_v2, w, h);
            if (PocoNativeFilter.LOADED) PocoNativeFilter.composite(src, Dst1, 0, 0, w, h, 0, 0, w, h, BitFlags.clearFlagMask, 38, 255);
            // The overlay is recycled whether or not the native composite ran.
            Dst1.recycle();
        }

        return src;
    }

    /**
     * 加载位图资源
     * @param context 上下文
     * @param resId 资源ID
     * @return 加载的位图
     */
    public static Bitmap loadBitmapResource(Context context, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inScaled false the resource is decoded at its stored pixel size, with no density
        // scaling.
        opts.inScaled = false;
        Bitmap temp = BitmapFactory.decodeResource(context.getResources(), resId, opts);
        opts.inScaled = true;
        // The decoded bitmap is copied to a mutable ARGB_8888 bitmap so effects can write into it;
        // the decoded one is recycled right away.
        Bitmap dst = temp.copy(Bitmap.Config.ARGB_8888, true);
        temp.recycle();
        return dst;
    }

    /**
     * 应用阴影着色
     * @param src 源位图
     * @param color 颜色值
     * @param value 强度值
     * @return 处理后的位图
     */
    public static Bitmap applyShadowTint(Bitmap src, int color, int value) {
        if (src != null && !src.isRecycled() && (value != 0)) {
            // The strength is scaled by 0.3 and truncated: 50 gives 15, and any value from -3 to 3
            // reaches native code as 0.
            if (PocoNativeFilter.LOADED) PocoNativeFilter.ShadowTint(src, color, (int) (value * 0.30000));
        }

        return src;
    }

    /**
     * 应用高光着色
     * @param src 源位图
     * @param color 颜色值
     * @param value 强度值
     * @return 处理后的位图
     */
    public static Bitmap applyHighlightTint(Bitmap src, int color, int value) {
        if (src != null && !src.isRecycled() && (value != 0)) {
            if (PocoNativeFilter.LOADED) PocoNativeFilter.HighLightTint(src, color, (int) (value * 0.30000));
        }

        return src;
    }

    /**
     * 调整高光和阴影
     * @param src 源位图
     * @param highLightOffset 高光偏移
     * @param shadowtOffset 阴影偏移
     * @return 处理后的位图
     */
    public static Bitmap adjustHighlightShadow(Bitmap src, float highLightOffset, float shadowtOffset) {
        if (src != null && (src.getConfig() == Bitmap.Config.ARGB_8888)) {
            // Both offsets are doubled and truncated toward zero, so 0.4 gives 0 and 1.3 gives 2.
            // The method returns early only when both come out 0.
            int iHighLightOffset = (int) (highLightOffset * 2.000000);
            int iShadowtOffset = (int) (shadowtOffset * 2.000000);
            if (iHighLightOffset == 0 && iShadowtOffset == 0) {
                return src;
            }
            // The shadow offset comes before the highlight offset in this native call, which is
            // the reverse of this method's parameters.
            if (PocoNativeFilter.LOADED) PocoNativeFilter.HighlightShadowAdjust(src, iShadowtOffset, iHighLightOffset, 50);
        }

        return src;
    }

    /**
     * 应用边角变暗效果
     * @param src 源位图
     * @param radius 半径
     * @return 处理后的位图
     */
    public static Bitmap applyCornerDarken(Bitmap src, float radius) {
        if (src != null && (src.getConfig() == Bitmap.Config.ARGB_8888)) {
            // The radius is rounded half up for non-negative values, so 0.4 gives 0 and returns
            // early, while 0.5 gives 1.
            int iRadius = (int) (radius + 0.5f);
            if (0 == iRadius) {
                return src;
            }
            if (PocoNativeFilter.LOADED) PocoNativeFilter.DarkenCornerAdjsut(src, 100, iRadius, 12);
        }

        return src;
    }

    /**
     * 应用圆形模糊效果
     * @param src 源位图
     * @param context 上下文
     * @return 处理后的位图
     */
    public static Bitmap applyCircleBlur(Bitmap src, Context context) {
        if (src != null && (src.getConfig() == Bitmap.Config.ARGB_8888)) {
            // Unlike loadBitmapResource, this decode uses default options, so density scaling can
            // apply.
            Bitmap circleMaskDst = BitmapFactory.decodeResource(context.getResources(), R.drawable.blurmask);
            // The mask is always drawn into a portrait-shaped bitmap, short side by long side,
            // whatever the orientation of src: a 1920x1080 source gets a 1080x1920 mask.
            Bitmap temp = Bitmap.createBitmap(Math.min(src.getWidth(), src.getHeight()), Math.max(src.getWidth(), src.getHeight()), Bitmap.Config.ARGB_8888);
            drawScaled(temp, circleMaskDst);
            if (PocoNativeFilter.LOADED) PocoNativeFilter.circleBlurComposite(src, temp);
            temp.recycle();
            circleMaskDst.recycle();
        }

        return src;
    }

    /**
     * 应用人脸圆形模糊效果
     * @param src 源位图
     * @param context 上下文
     * @param pocoFaceInfoArry 人脸信息数组
     * @return 处理后的位图
     */
    public static Bitmap applyFaceCircleBlur(Bitmap src, Context context, PocoFaceInfo[] pocoFaceInfoArry) {
        if (src != null && (src.getConfig() == Bitmap.Config.ARGB_8888)) {
            if (pocoFaceInfoArry == null || pocoFaceInfoArry.length < 1) {
                // With no faces, this falls back to the plain circle blur.
                applyCircleBlur(src, context);
            } else {
                int iImgW = src.getWidth();
                int iImgH = src.getHeight();
                int iFaceLen = 0;
                float[] fData = null;
                iFaceLen = pocoFaceInfoArry.length;
                // 每张人脸取8个值，按图片宽高换算为像素坐标
                int[] iData = new int[iFaceLen * 2 * 4];
                for (int i = 0; i < iFaceLen; i++) {
                    // Each face's feature array must hold at least 36 values. Values at even
                    // indices are read as x and multiplied by the width, odd ones as y and
                    // multiplied by the height.
                    fData = pocoFaceInfoArry[i].getMakeUpFeatures();
                    iData[i * 8] = (int) (fData[26] * iImgW);
                    iData[i * 8 + 1] = (int) (fData[27] * iImgH);
                    iData[i * 8 + 2] = (int) (fData[34] * iImgW);
                    iData[i * 8 + 3] = (int) (fData[35] * iImgH);
                    iData[i * 8 + 4] = (int) (fData[0] * iImgW);
                    iData[i * 8 + 5] = (int) (fData[1] * iImgH);
                    iData[i * 8 + 6] = (int) (fData[4] * iImgW);
                    iData[i * 8 + 7] = (int) (fData[5] * iImgH);
                }
                // Native code gets the flat coordinate array and the face count, which it uses to
                // split the array into runs of 8.
                if (PocoNativeFilter.LOADED) PocoNativeFilter.circleBlurCompositeV2(src, iData, iFaceLen);
            }
        }

        return src;
    }

    /**
     * 去除瑕疵
     * @param src 源位图
     * @param pointArry 点数组
     * @param sizeArry 大小数组
     * @param blemishesFullPlainBaseCount 瑕疵点数量
     * @return 处理后的位图
     */
    public static Bitmap removeBlemish(Bitmap src, float[] pointArry, float[] sizeArry, int blemishesFullPlainBaseCount) {
        if (src != null && (Bitmap.Config.ARGB_8888 == src.getConfig())) {
            int iImgW = src.getWidth();
            int iImgH = src.getHeight();

            // The count, not the array lengths, drives the loop, so sizeArry needs at least count
            // entries and pointArry at least twice that.
            int[] iR = new int[blemishesFullPlainBaseCount];
            int[] iPoint = new int[blemishesFullPlainBaseCount * 2];
            for (int i = 0; i < blemishesFullPlainBaseCount; i++) {
                // Each size is clamped to 0..0.036111 and written back into the caller's array.
                sizeArry[i] = sizeArry[i] <= 0.000 ? 0.0f :
                        (sizeArry[i] >= 0.036111f ? 0.036111f : sizeArry[i]);
                iPoint[2 * i] = (int) (pointArry[2 * i] * iImgW);
                iPoint[2 * i + 1] = (int) (pointArry[2 * i + 1] * iImgH);
                // Radii are relative to the width and rounded: size 0.02 on a 1000-wide image
                // gives 20 px, and the clamp limits any radius there to 36 px.
                iR[i] = (int) (sizeArry[i] * iImgW + 0.5f);
            }
            if (PocoNativeFilter.LOADED) PocoNativeFilter.remove_blemish_continuous(src, iPoint, iR, blemishesFullPlainBaseCount);
        }
        return src;
    }

    /**
     * 加载位图资源为指定尺寸
     * @param context 上下文
     * @param resId 资源ID
     * @param w 目标宽度
     * @param h 目标高度
     * @return 加载的位图
     */
    public static Bitmap loadScaledResource(Context context, int resId, int w, int h) {
        // The resource is decoded, then stretched into a new mutable ARGB_8888 bitmap of exactly w
        // by h. The caller owns the result and must recycle it.
        Bitmap temp = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        drawScaled(dst, temp);
        temp.recycle();

        return dst;
    }

    /**
     * 填充缩放坐标
     * @param w 宽度
     * @param h 高度
     * @param dst 目标数组
     * @param src 源数组
     * @param len 长度
     * @return 是否成功
     */
    public static int fillScaledCoords(int w, int h, int[] dst, float[] src, int len) {
        // Returns 1 after filling, or 0 if either array is null.
        if (dst == null || src == null)
            return 0;
        // Coordinates are interleaved x, y. Even indices are scaled by w and odd ones by h, so
        // with w=200, h=100 the input {0.5, 0.5} becomes {100, 50}. Both arrays must hold len
        // entries.
        for (int i = 0; i < len; i += 2)
            dst[i] = (int) (w * src[i]);
        for (int i = 1; i < len; i += 2)
            dst[i] = (int) (h * src[i]);
        return 1;
    }

    /**
     * 绘制构图参考线
     * @param faceArry 人脸信息数组
     * @param W 宽度
     * @param H 高度
     * @return 绘制后的位图
     */
    public static Bitmap drawCompositionLines(PocoFaceInfo[] faceArry, int W, int H) {
        // Returns null rather than an empty bitmap when there are no faces.
        if (faceArry == null || faceArry.length <= 0) {
            return null;
        }

        int len = faceArry.length;
        // The point count is taken from the first face, and each face is read with that count.
        int pLen = faceArry[0].getPoints().length / 2;
        float[] faceParams = null;
        int[] pointXY = new int[len * pLen * 2];
        for (int i = 0; i < len; i++) {
            faceParams = faceArry[i].getPoints();
            for (int j = 0; j < pLen; j++) {
                pointXY[i * pLen * 2 + 2 * j] = (int) (W * faceParams[2 * j]);
                // The y values are flipped to a bottom-up origin before they go to native code:
                // 0.25 with H=400 gives 300. They are flipped back with H minus y when drawn.
                pointXY[i * pLen * 2 + 2 * j + 1] = (int) (H - faceParams[2 * j + 1] * H);
            }
        }

        // Native code returns 24 floats for each face. Without the library the array is empty, so
        // a blank transparent bitmap is returned.
        float[] compositeLineParams = PocoNativeFilter.LOADED ? PocoNativeFilter.CompositionLineData(pointXY, pLen * 2) : new float[0];
        Bitmap compositeLineBitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas mTempCanvas = new Canvas(compositeLineBitmap);
        Paint mCompostPoc_V2Paint = new Paint();
        mCompostPoc_V2Paint.setStrokeWidth(2);
        mCompostPoc_V2Paint.setColor(Color.WHITE);
        mCompostPoc_V2Paint.setAntiAlias(true);
        mCompostPoc_V2Paint.setStyle(Paint.Style.STROKE);

        // Any leftover floats fewer than 24 are ignored.
        int facerects = compositeLineParams.length / 24;

        Bitmap outeroval = null;
        Paint outerovalPaint = null;
        Canvas outerovalCanvas = null;
        // A second dashed layer is made only when there is more than one face, to be merged at the
        // end.
        if (facerects > 1) {
            outeroval = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            outerovalCanvas = new Canvas(outeroval);
            outerovalPaint = new Paint();
            outerovalPaint.setStrokeWidth(2);
            outerovalPaint.setColor(Color.WHITE);
            outerovalPaint.setAntiAlias(true);
            outerovalPaint.setStyle(Paint.Style.STROKE);
            outerovalPaint.setPathEffect(new DashPathEffect(new float[]{8, 4, 8, 4}, 0));
        }

        for (int i = 0; i < facerects; i++) {
            mTempCanvas.save();
            float[] tempPointFloat = new float[24];
            for (int j = 0; j < 24; j++) {
                tempPointFloat[j] = compositeLineParams[i * 24 + j];
            }
            // 眼睛线
            mTempCanvas.drawLine(tempPointFloat[0], H - tempPointFloat[1], tempPointFloat[2], H - tempPointFloat[3], mCompostPoc_V2Paint);
            // 嘴巴线
            mTempCanvas.drawLine(tempPointFloat[4], H - tempPointFloat[5], tempPointFloat[6], H - tempPointFloat[7], mCompostPoc_V2Paint);
            //眼睛两个点
            PointF leftEye = new PointF(tempPointFloat[8], H - tempPointFloat[9]);
            PointF rightEye = new PointF(tempPointFloat[10], H - tempPointFloat[11]);
            //嘴巴两个点
            PointF leftMouth = new PointF(tempPointFloat[12], H - tempPointFloat[13]);
            PointF rightMouth = new PointF(tempPointFloat[14], H - tempPointFloat[15]);
            //眼睛两个点的中点
            PointF eyeCorePoint = new PointF((leftEye.x + rightEye.x) * 0.5f, (leftEye.y + rightEye.y) * 0.5f);
            // The ellipse width is the eye-to-eye distance and its height the mouth-corner
            // distance.
            float distcanceX = (float) Math.sqrt(Math.pow(rightEye.x - leftEye.x, 2.0)
                    + Math.pow(rightEye.y - leftEye.y, 2.0));
            float distcanceY = (float) Math.sqrt(Math.pow(rightMouth.x - leftMouth.x, 2.0)
                    + Math.pow(rightMouth.y - leftMouth.y, 2.0));
            //椭圆的旋转角度取最后一个数字，为弧度角
            Matrix matrix = new Matrix();
            // Translating to the eye midpoint and then rotating about it lets the origin-centred
            // oval below land centred on that point at the face's tilt.
            matrix.postTranslate(eyeCorePoint.x, eyeCorePoint.y);
            // An angle of pi/2 becomes 90 degrees.
            matrix.postRotate((float) (tempPointFloat[23] * 360.0f / 6.283185307179586), eyeCorePoint.x, eyeCorePoint.y);
            // setMatrix replaces the canvas matrix, and the restore below returns the canvas to
            // its saved state.
            mTempCanvas.setMatrix(matrix);
            RectF mCompositionOvalR = new RectF();
            mCompositionOvalR.left = -distcanceX * 0.5f;
            mCompositionOvalR.right = distcanceX * 0.5f;
            mCompositionOvalR.top = -distcanceY * 0.5f;
            mCompositionOvalR.bottom = distcanceY * 0.5f;
            mTempCanvas.drawOval(mCompositionOvalR, mCompostPoc_V2Paint);
            mTempCanvas.restore();

            // The same matrix and rectangle draw the dashed copy of each oval on the second layer.
            if (outeroval != null) {
                outerovalCanvas.save();
                outerovalCanvas.setMatrix(matrix);
                outerovalCanvas.drawOval(mCompositionOvalR, outerovalPaint);
                outerovalCanvas.restore();
            }
        }

        if (outeroval != null) {
            // Native code merges the dashed layer into the guide-line bitmap, which is then the
            // only bitmap kept.
            if (PocoNativeFilter.LOADED) PocoNativeFilter.compositeHardAnddotted(compositeLineBitmap, outeroval, compositeLineParams, facerects, 2);
            outeroval.recycle();
        }

        // The caller owns the returned bitmap.
        return compositeLineBitmap;
    }
}
