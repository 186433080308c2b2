/*
 * Finds face landmark points in a bitmap and draws them back onto a bitmap. Detection downscales
 * large images so the short edge is at most 480 pixels, runs the detector on the scaled copy and
 * maps the first face's points back to the original pixel size. The returned array lists x and y
 * pairs, which is the layout drawFacePoints expects.
 */
package com.elnenor.faceswapapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import cn.garmevio.image.PocoDetector;
import cn.garmevio.image.PocoFaceInfo;

public class FaceDetect {
    public static float[] detectFaceInfoSingle(Context context, Bitmap destBmp) {
        // Any bitmap that isn't ARGB_8888, or a null one, yields null with no detection.
        if (destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig()) {
            return null;
        }
        float[] facePoints = null;
        float ratioWH = 1f;
        int detectMinEdge = 480;// 短边超过480时缩小到480再检测

        int iMinEdge = Math.min(destBmp.getWidth(), destBmp.getHeight());
        // Example: a 1080x1920 image gives a scale of 480/1080 ≈ 0.444, so detection runs on about
        // 480x853. Images whose short edge is 480 or less keep a scale of 1.
        if (iMinEdge > detectMinEdge) {
            float proportion = (float) detectMinEdge / iMinEdge;
            ratioWH = proportion;
        }

        Matrix matrix = new Matrix();
        matrix.setScale(ratioWH, ratioWH);
        Bitmap tempBmp = Bitmap.createBitmap(destBmp, 0, 0,
                destBmp.getWidth(), destBmp.getHeight(), matrix, true);
        PocoDetector pocoDetector = PocoDetector.getInstance();
        PocoFaceInfo[] mFaceInfo = pocoDetector.detectFace4SF(context, tempBmp);
        // With scale 1, createBitmap can hand back destBmp itself, so recycling is skipped then to
        // keep the caller's bitmap usable.
        if (tempBmp != destBmp) {
            tempBmp.recycle();
        }
        if (mFaceInfo != null && mFaceInfo.length > 0) {
            // Only the first face found is used, and its array is scaled in place.
            facePoints = mFaceInfo[0].getFaceFeaturesAll();
            // 转回原来的尺寸
            for (int i = 0; i < (facePoints.length / 2); i++) {
                // The points are treated as fractions of the image, so they are scaled by the
                // original width and height, not the scaled ones; 0.5 on a 1080-wide image becomes
                // x = 540.
                facePoints[i * 2] = facePoints[i * 2] * destBmp.getWidth();
                facePoints[i * 2 + 1] = facePoints[i * 2 + 1] * destBmp.getHeight();
            }
        }
        return facePoints;

    }

    public static Bitmap drawFacePoints(Bitmap destBmp, float[] faceStencil){
        Canvas canvas = new Canvas(destBmp);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.YELLOW);
        // A 1000-pixel short edge gives a 7-pixel stroke.
        paint.setStrokeWidth(Math.min(destBmp.getWidth(),destBmp.getHeight())*0.007f);
        if (faceStencil != null && faceStencil.length > 0){
            for (int i = 0; i < (faceStencil.length / 2); i++) {
                // Points are drawn straight onto destBmp, so it must be mutable, and the same
                // bitmap is returned.
                canvas.drawPoint(faceStencil[i * 2], faceStencil[i * 2 + 1], paint);
            }
        }
        return destBmp;
    }
}
