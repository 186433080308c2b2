package com.elnenor.album.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Every size is a share of a short side measured against 2048: padding is 67, slot diameter is 470
 * and border is 50 with a 10 px minimum. For a 1080 short side, padding is about 35.3, the
 * diameter about 247.9 and the border 26.
 */
public class BitmapCropHelper {

    /**
     * 按可用空间的短边计算内边距尺寸
     *
     * @param rect 可用的空间
     * @return 内边距（取整），空矩形时为 0
     */
    public static int getShortSidePadding(RectF rect) {
        // The result is the padding for the short side, truncated to an int, not the side itself.
        int padding;
        if (!rect.isEmpty()) {
            padding = (int) getPaddingPx(getRectShortSide(rect));
        } else {
            padding = 0;
        }

        return padding;
    }

    /**
     * @param rect        可用的空间
     * @param targetImage 处理后的图
     * @return 缩放比例
     */
    public static float getScaleFor(RectF rect, Bitmap targetImage) {
        float shortSide = getRectShortSide(rect);
        // The short side is truncated to an int before the diameter is computed.
        float diameterPx = getDiameterPx((int) shortSide);
        float widthScale = diameterPx / targetImage.getWidth();
        float heightScale = diameterPx / targetImage.getHeight();

        // 选择较小的比例，以确保图片能完整放入插槽
        return Math.min(widthScale, heightScale);
    }

    public static Bitmap drawOverlayBitmap(Bitmap dst, Bitmap src, boolean slotHeight) {
        return drawOverlayBitmapAt(dst, src, slotHeight, true);
    }

    /**
     * @param dst        目标 Bitmap，将在此 Bitmap 上绘制
     * @param src        要绘制的源 Bitmap
     * @param slotHeight 是否需要为插槽预留高度
     * @param dstLeft    插槽是否位于左侧
     * @return 绘制后的目标 Bitmap；如果输入无效则返回 null
     */
    public static Bitmap drawOverlayBitmapAt(Bitmap dst, Bitmap src, boolean slotHeight, boolean dstLeft) {
        // 验证输入 Bitmap 的有效性
        if (dst == null
                || dst.getWidth() <= 0
                || dst.getHeight() <= 0
                || src == null) {
            return null;
        }

        // 获取目标 Bitmap 的短边尺寸
        int minLength = getBitmapShortSide(dst);

        // 计算圆形插槽的直径、内边距和可选的额外高度
        float slotDiameter = getDiameterPx(minLength);
        float padding = getPaddingPx(minLength);
        // With slotHeight, the slot rises by padding plus border plus 26/2048 of the short side.
        // Without it, the slot rises by padding only.
        float extraHeight = getSlotHeight(minLength, slotHeight);

        // 根据布局方向计算插槽中心 X 坐标
        float centerX;
        if (dstLeft) {
            // 左侧布局：插槽位于左侧，中心向右移动半个直径
            centerX = padding + (slotDiameter / 2f);
        } else {
            // 右侧布局：插槽位于右侧，中心向左移动半个直径
            centerX = dst.getWidth() - padding - (slotDiameter / 2f);
        }
        // Y 坐标：Bitmap 高度减去额外高度
        float centerY = dst.getHeight() - extraHeight;

        // 计算缩放比例：使源 Bitmap 能适应插槽直径
        float scaleX = slotDiameter / src.getWidth();
        float scaleY = slotDiameter / src.getHeight();
        // 取较小比例以确保完整显示，同时保持纵横比
        float finalScale = Math.min(scaleX, scaleY);

        // 配置画笔
        Paint paint = new Paint();
        paint.setAntiAlias(true);   // 抗锯齿
        paint.setFilterBitmap(true);     // 位图过滤

        // 设置变换矩阵
        Matrix matrix = new Matrix();
        // 构建变换矩阵：先平移（居中源 Bitmap），再缩放（绕插槽中心）
        // 平移：将源 Bitmap 水平居中于插槽中心
        float translateX = centerX - (src.getWidth() / 2f);
        // 平移：将源 Bitmap 的底部对齐到 centerY
        float translateY = centerY - src.getHeight();
        // The order matters. The translate puts src's bottom-centre on (centerX, centerY), and
        // scaling about that same point keeps it fixed. For example, 400x400 src scaled by 0.5
        // ends 200x200, bottom-centred on the slot point.
        matrix.postTranslate(translateX, translateY); // 先平移矩阵设置

        // 缩放：绕插槽中心进行缩放，确保图片内容相对于插槽位置均匀缩放
        matrix.postScale(finalScale, finalScale, centerX, centerY);

        // 创建画布并绘制源 Bitmap
        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(src, matrix, paint);

        // 返回处理后的目标 Bitmap
        return dst;
    }

    /**
     * 获取给定 {@code RectF} 的短边的长度。
     * <p>
     * 该方法将矩形的短边定义为两个维度（宽度和高度）中较小的一个。
     *
     * @param rect {@code RectF} 输入矩形
     * @return 矩形短边的长度
     */
    private static float getRectShortSide(RectF rect) {
        return rect.width() > rect.height() ? rect.height() : rect.width();
    }

    private static int getBitmapShortSide(Bitmap dst) {
        return Math.min(dst.getWidth(), dst.getHeight());
    }

    public static Bitmap scaleBitmapToFit(RectF rect, Bitmap targetImage) {
        Bitmap scaledBitmap = null;
        // Returns null for an empty rect or for a null or zero-sized image.
        if (!rect.isEmpty() && targetImage != null && targetImage.getHeight() > 0 && targetImage.getWidth() > 0) {

            float shortSide = getRectShortSide(rect);

            float diameterPx = getDiameterPx((int) shortSide);

            // 获取图片的宽度和高度
            float width = targetImage.getWidth();
            float height = targetImage.getHeight();

            // 计算缩放比例
            float widthScale = diameterPx / width;
            float heightScale = diameterPx / height;

            // 使用较小的比例进行缩放
            float scale = Math.min(widthScale, heightScale);

            // 设置缩放矩阵
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            scaledBitmap = Bitmap.createBitmap(targetImage, 0, 0, targetImage.getWidth(), targetImage.getHeight(), matrix, true);
        }

        return scaledBitmap;
    }

    private static float getSlotHeight(float minLength, boolean slotHeight) {
        if (slotHeight) {
            return getPaddingPx(minLength) + getBorderWidth(minLength) + (minLength * 26f / 2048f);
        }
        return getPaddingPx(minLength);
    }

    /**
     * 创建一个将图片缩放并放置到插槽位置的矩阵。
     *
     * @param width       画布宽度
     * @param height      画布高度
     * @param targetImage 需要放置的图片
     * @return 返回一个变换好的Matrix对象
     */
    public static Matrix createFitMatrix(int width, int height, Bitmap targetImage) {
        Matrix fit = new Matrix();

        // Invalid input returns an identity matrix, not null.
        if (width > 0 && height > 0 && targetImage != null) {

            float minLength = Math.min(width, height);

            float diameterPx = getDiameterPx(minLength);

            float padding = getPaddingPx(minLength);

            float slotHeight = getSlotHeight(minLength, false);

            float centerX = padding + diameterPx / 2f;
            float centerY = slotHeight;

            // 计算缩放比例：使源 Bitmap 能适应插槽直径
            float scaleX = diameterPx / targetImage.getWidth();
            float scaleY = diameterPx / targetImage.getHeight();
            // 取较小比例以确保完整显示，同时保持纵横比
            float finalScale = Math.min(scaleX, scaleY);

            // 构建变换矩阵：先平移（居中源 Bitmap），再缩放（绕插槽中心）

            // 平移：将源 Bitmap 水平居中于插槽中心
            float translateX = centerX - (targetImage.getWidth() / 2f);
            // 平移：将源 Bitmap 的顶部对齐到 centerY
            float translateY = centerY;
            fit.postTranslate(translateX, translateY); // 先平移矩阵设置

            // 缩放：绕插槽中心进行缩放，确保图片内容相对于插槽位置均匀缩放
            fit.postScale(finalScale, finalScale, centerX, centerY);
        }

        return fit;
    }
    /**
     * 获取边框宽度
     * @param minLength 短边长度
     * @return 边框宽度（偶数）
     */
    private static int getBorderWidth(float minLength) {
        // 定义使用的常量
        int minBorderWidth = 10;
        int borderWidthTemp = (int) (minLength * 50f / 2048f);
        if (borderWidthTemp < minBorderWidth) {
            borderWidthTemp = minBorderWidth;
        }
        // Rounds up to an even width: 25 becomes 26, and 26 stays 26.
        return 2 * (++borderWidthTemp / 2);
    }

    private static float getPaddingPx(float minLength) {
        return minLength * 67f / 2048f;
    }

    private static float getDiameterPx(float minLength) {
        // 计算圆形插槽的直径
        float slotDiameter = minLength * 470f / 2048f;
        return slotDiameter;
    }
}
