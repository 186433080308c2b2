/*
 * Retouches ARGB_8888 photos using face data. cropScaleBitmap cuts an edge or centre strip whose
 * shape follows the target size and scales it so the source's longer side matches the target's
 * longer side. applyFaceEffects applies an optional lookup table, then composites overlays fitted
 * through cropScaleBitmap. In edit mode it then runs a native light effect that compares the
 * result with a copy taken before the overlays. applyFaceShape runs FaceDeformer, loads the faces
 * into the shared FaceDataHelper singleton and converts them, and only then renders two shape
 * filters through a FilterRenderer.
 */
package com.elnenor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.face.IFace;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.data.shape.ShapeDataImpl;
import com.elnenor.gl.filter.shape.V2.CrazyFaceRoundRebuildFilter;
import com.elnenor.gl.filter.shape.V2.FacialFeatureFilter;
import com.elnenor.rslibs.FilterUtil;

import java.util.ArrayList;

/**
 * 人脸修图工具类
 * 包含图片裁剪缩放、特效应用、滤镜渲染等高级修图效果
 */
public class FaceRetouchHelper {

    /**
     * 根据指定的模式裁剪和缩放图片
     * @param src 源位图
     * @param W 目标宽度
     * @param H 目标高度
     * @param mode 裁剪模式
     * @return 处理后的位图
     */
    public static Bitmap cropScaleBitmap(Bitmap src, int W, int H, int mode) {
        // Invalid input comes back as the same object, not as a copy.
        if (src == null || (src.getConfig() != Bitmap.Config.ARGB_8888) || src.isRecycled())
            return src;

        Bitmap dst = null;
        Matrix matrix;
        int iImgW = src.getWidth();
        int iImgH = src.getHeight();
        // Target sizes are taken by long and short side, so 1920x1080 and 1080x1920 give the same
        // ratio, 1080/1920 = 0.5625.
        int targetMaxSize = W > H ? W : H;
        int targetMinSize = W > H ? H : W;
        float minScale = targetMinSize / (float) targetMaxSize;

        // Modes 1 to 6 crop and then scale. Mode 12 scales the whole image. Any other mode returns
        // null.
        if (mode == 1 || mode == 2 || mode == 3 || mode == 4 || mode == 5 || mode == 6) {
            matrix = new Matrix();
            // The scale is computed from the full source, so a 2000x1500 source for a 1920x1080
            // target is scaled by 0.96 whatever the crop.
            float scale = targetMaxSize / (float) Math.max(iImgW, iImgH);
            matrix.setScale(scale, scale);

            int x = 0;
            int y = 0;
            int w = 0;
            int h = 0;
            // 列裁剪模式的裁剪长度按源图高度计算（不超过源图宽度），行裁剪模式按源图宽度计算
            boolean columns = mode == 1 || mode == 2 || mode == 5;
            // Example for mode 5 on a 2000x1500 source with a ratio of 0.5625: the strip is
            // min(844, 2000) = 844 px wide, and x = (2000 - 844)/2 + 0.5, truncated to 578.
            int offset = columns ? Math.min((int) (iImgH * minScale + 0.5f), iImgW) : (int) (iImgW * minScale + 0.5f);

            // Modes 1 and 2 take the right and left edge columns, 3 and 4 the bottom and top rows,
            // and 5 and 6 the centred column or row.
            switch (mode) {
                case 1: {
                    x = iImgW - offset;
                    y = 0;
                    w = offset;
                    h = iImgH;
                    break;
                }
                case 2: {
                    x = 0;
                    y = 0;
                    w = offset;
                    h = iImgH;
                    break;
                }
                case 3: {
                    x = 0;
                    y = iImgH - offset;
                    w = iImgW;
                    h = offset;
                    break;
                }
                case 4: {
                    x = 0;
                    y = 0;
                    w = iImgW;
                    h = offset;
                    break;
                }
                case 5: {
                    x = (int) ((iImgW - offset) / 2.0 + 0.5);
                    y = 0;
                    w = offset;
                    h = iImgH;
                    break;
                }
                case 6: {
                    x = 0;
                    y = (int) ((iImgH - offset) / 2.0 + 0.5);
                    w = iImgW;
                    h = offset;
                    break;
                }
            }

            // The true flag turns on filtering, so the scaled result is smoothed.
            dst = Bitmap.createBitmap(src, x, y, w, h, matrix, true);
        } else if (12 == mode) {
            matrix = new Matrix();
            float scale = targetMaxSize / (float) Math.max(iImgW, iImgH);
            matrix.setScale(scale, scale);
            dst = Bitmap.createBitmap(src, 0, 0, iImgW, iImgH, matrix, true);
        }

        return dst;
    }

    /**
     * 应用人脸特效
     * 包括查找表、遮罩图层、光线效果等
     *
     * @param src 源位图
     * @param context 上下文
     * @param lookUpTable 查找表位图
     * @param bitmapArry 遮罩图层数组
     * @param offsetXArry X偏移数组
     * @param offsetYArry Y偏移数组
     * @param faceArry 人脸信息数组
     * @param isEdit 是否处于编辑模式
     * @return 处理后的位图
     */
    public static Bitmap applyFaceEffects(Bitmap src, Context context,
                                          Bitmap lookUpTable, Bitmap[] bitmapArry,
                                          int[] offsetXArry, int[] offsetYArry,
                                          PocoFaceInfo[] faceArry, boolean isEdit) {
        if (src == null || (src.getConfig() != Bitmap.Config.ARGB_8888) || src.isRecycled())
            return src;

        int w = src.getWidth();
        int h = src.getHeight();

        // The lookup table changes src in place before the copy below, so srcCopy holds the graded
        // pixels without the overlays.
        if (lookUpTable != null && !lookUpTable.isRecycled())
            FilterUtil.LookTable_RS(src, lookUpTable, context);

        Bitmap srcCopy = null;
        // The copy is made only in edit mode, where the light effect below needs it.
        if (isEdit)
            srcCopy = src.copy(Bitmap.Config.ARGB_8888, true);

        if (bitmapArry != null) {
            int count = bitmapArry.length;
            for (int i = 0; i < count; i++) {
                // The mode follows the orientation of src: landscape uses the centred row (6),
                // portrait the centred column (5) and square the whole overlay scaled (12).
                int mode = (w > h) ? 6 : ((h > w) ? 5 : 12);
                Bitmap dst = cropScaleBitmap(bitmapArry[i], w, h, mode);
                // The offset arrays are indexed alongside bitmapArry, so they must be at least as
                // long.
                FilterUtil.Composite_RS(src, dst, offsetXArry[i], offsetYArry[i], context);
                if (dst != null && !dst.isRecycled())
                    dst.recycle();
            }
        }

        if (isEdit && faceArry != null && faceArry.length > 0) {
            // 每张人脸取10个值（按图片宽高换算），最后两个为人脸框中心点
            float[] makePoints = null;
            float[] faceRect = null;
            int faceLen = faceArry.length;
            int item = 10;
            int[] faceData = new int[item * faceLen];
            for (int i = 0; i < faceLen; i++) {
                makePoints = faceArry[i].getMakeUpFeatures();
                faceRect = faceArry[i].getFaceRect();
                // A face whose feature array is not exactly 86 entries long leaves its ten slots
                // at zero but still counts in faceLen.
                if (makePoints != null && makePoints.length == 86) {
                    faceData[i * item] = (int) (makePoints[82] * w);
                    faceData[i * item + 1] = (int) (makePoints[83] * h);
                    faceData[i * item + 2] = (int) (makePoints[84] * w);
                    faceData[i * item + 3] = (int) (makePoints[85] * h);
                    faceData[i * item + 4] = (int) (makePoints[0] * w);
                    faceData[i * item + 5] = (int) (makePoints[1] * h);
                    faceData[i * item + 6] = (int) (makePoints[4] * w);
                    faceData[i * item + 7] = (int) (makePoints[5] * h);
                    // The face rectangle is read as x, y, width, height; x plus half the width is
                    // the centre, so 0.2 + 0.4/2 = 0.4 times a width of 1000 gives 400.
                    faceData[i * item + 8] = (int) ((faceRect[0] + faceRect[2] / 2.0f) * w);
                    faceData[i * item + 9] = (int) ((faceRect[1] + faceRect[3] / 2.0f) * h);
                }
            }

            // Native code gets both the overlaid src and the pre-overlay copy, plus the per-face
            // coordinates.
            if (srcCopy != null && !srcCopy.isRecycled())
                if (PocoNativeFilter.LOADED) PocoNativeFilter.LightEffectAvoidFace(src, srcCopy, faceData, faceLen);
        }

        if (srcCopy != null && !srcCopy.isRecycled())
            srcCopy.recycle();

        return src;
    }

    /**
     * 应用人脸形状调整
     * @param src 源位图
     * @param faceArry 人脸信息数组
     * @param deformParams 变形参数
     * @param context 上下文
     * @return 处理后的位图
     */
    public static Bitmap applyFaceShape(Bitmap src, PocoFaceInfo[] faceArry, FaceDeformer.DeformParams deformParams, Context context) {
        // With no faces or no parameters, the bitmap is returned untouched.
        if (src == null || (src.getConfig() != Bitmap.Config.ARGB_8888) || faceArry == null || faceArry.length <= 0 || deformParams == null)
            return src;
        
        // The in-place deformation runs first; the GL filters below then work on its output.
        FaceDeformer.applyFaceDeformation(src, faceArry, deformParams);
        
        int w = src.getWidth();
        int h = src.getHeight();
        
        FilterRenderer filterRenderer = new FilterRenderer(context, w, h);
        
        // 准备人脸数据
        ArrayList<IFace> iFaces = new ArrayList<>();
        // Each PocoFaceInfo is wrapped in a PocoFace so it can go into the IFace list.
        PocoFace f[] = new PocoFace[faceArry.length];
        for (int i = 0; i < f.length; i++) {
            f[i] = new PocoFace();
            f[i].faceInfo = faceArry[i];
            iFaces.add(f[i]);
        }
        // FaceDataHelper is a shared singleton: this call replaces any earlier face data, and the
        // conversion must come before the filters render.
        FaceDataHelper.getInstance().setFaceData(iFaces);
        FaceDataHelper.getInstance().checkAndConvertData();

        ShapeDataImpl shapeData = new ShapeDataImpl();
        shapeData.smileRadius = deformParams.smileRadius;
        shapeData.smile = deformParams.smile;
        // A non-zero ovalEye takes priority over bigEye. If both are zero, the big-eye fields keep
        // their ShapeDataImpl defaults.
        if (deformParams.ovalEye != 0) {
            shapeData.isOvalEye = true;
            shapeData.bigEyeRadius = deformParams.ovalEyeRadius;
            shapeData.bigEye = deformParams.ovalEye;
        } else if (deformParams.bigEye != 0) {
            shapeData.isOvalEye = false;
            shapeData.bigEyeRadius = deformParams.bigEyeRadius;
            shapeData.bigEye = deformParams.bigEye;
        }

        shapeData.shavedFaceRadius = deformParams.shavedFaceRadius;
        shapeData.shavedFace = deformParams.shavedFace;
        shapeData.littleFaceRadius = deformParams.littleFaceRadius;
        shapeData.littleFace = deformParams.littleFace;
        shapeData.thinFaceRadius = deformParams.thinFaceRadius;
        shapeData.thinFace = deformParams.thinFace;
        shapeData.eyeSpan = deformParams.eyeSpan;
        shapeData.canthus = deformParams.canthus;
        shapeData.mouth = deformParams.mouth;
        shapeData.mouthHeight = deformParams.mouthHeight;
        shapeData.forehead = deformParams.forehead;
        shapeData.cheekBonesRadius = deformParams.cheekBonesRadius;
        shapeData.cheekBones = deformParams.cheekBones;
        shapeData.shrinkNose = deformParams.shrinkNose;
        shapeData.noseWing = deformParams.noseWing;
        shapeData.noseHeight = deformParams.noseHeight;
        shapeData.chinRadius = deformParams.chinRadius;
        shapeData.chin = deformParams.chin;
        // Set to true on every call, whatever the parameters.
        shapeData.shrinkNoseTwoWay = true;

        FacialFeatureFilter facialFeatureFilter = new FacialFeatureFilter(context);
        facialFeatureFilter.setShapeData(shapeData);
        // Both filters share the same shapeData and are added to the renderer one after the other.
        filterRenderer.addFilter(facialFeatureFilter);

        CrazyFaceRoundRebuildFilter crazyFaceFilterV2RoundRebuild = new CrazyFaceRoundRebuildFilter(context);
        crazyFaceFilterV2RoundRebuild.setShapeData(shapeData);
        filterRenderer.addFilter(crazyFaceFilterV2RoundRebuild);


        // src goes through the renderer's filters, and the same object is returned.
        filterRenderer.filterBitmap(src);
        // The renderer is released after one use and is not kept.
        filterRenderer.release();
        
        return src;
    }
}
