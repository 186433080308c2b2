/*
 * Warps the eyes and mouth of each face in an ARGB_8888 bitmap in place. For each face, scaled
 * landmark and makeup-feature coordinates and strengths taken from DeformParams feed one shared
 * native handle through crazyEyeSmileShape. CrazyShapeBitmap then applies the accumulated warp,
 * and the handle is released. Without the native library every native call is skipped and the
 * bitmap is returned untouched.
 */
package com.elnenor.image;

import android.graphics.Bitmap;

import cn.garmevio.image.PocoFaceInfo;

public class FaceDeformer {

    /**
     * applyFaceDeformation reads only eyeTilt, eyeSize, mouthWidth, mouthSize, jawAngle and
     * smileStrength; the other fields have no effect here.
     */
    public static class DeformParams {
        public float eyeTilt;
        public float eyeSize;
        public float mouthWidth;
        public float mouthSize;
        public float chinLift;
        public float smileStrength;
        public float skinSmooth;
        public float skinTone;

        public float jawAngle;

        public float noseSlim;
        public float cheekSlim;
        public float jawSlim;
        public float foreheadHeight;
        public float lipFullness;
        public float browRaise;
        public float eyeBrightness;
        public float contrast;
        public float brightness;
        public float saturation;
        public float warmth;
        public float tint;
        public float vignette;
        public float grain;
        public float sharpness;
        public float smileRadius, smile, ovalEyeRadius, ovalEye, bigEyeRadius, bigEye, shavedFaceRadius, shavedFace, littleFaceRadius, littleFace, thinFaceRadius, thinFace, eyeSpan, canthus, mouth, mouthHeight, forehead, cheekBonesRadius, cheekBones, shrinkNose, noseWing, noseHeight, chinRadius, chin;
    }
    public static Bitmap applyFaceDeformation(Bitmap bitmap, PocoFaceInfo[] faces, DeformParams params) {
        // Null or non-ARGB_8888 input comes back as given.
        if (bitmap == null || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            return bitmap;
        }

        if (faces == null || faces.length < 0) {
            return bitmap;
        }

        if (params == null) return bitmap;

        // At least one of these three must be positive; eyeSize, mouthSize or jawAngle alone never
        // triggers a warp.
        if (params.eyeTilt <= 0 && params.mouthWidth <= 0 && params.smileStrength <= 0) {
            return bitmap;
        }

        int imgW = bitmap.getWidth();
        int imgH = bitmap.getHeight();

        long handle = PocoNativeFilter.LOADED ? PocoNativeFilter.CrazyDeformationInit(imgW, imgH) : 0;
        int[] featureList = new int[212 * faces.length];
        int faceIdx = 0;
        for (int i = 0; i < faces.length; i++) {
            if (faces[i] == null) {
                continue;
            }
            float[] pts = faces[i].getPoints();
            float[] makeFaceFeatures = faces[i].getMakeUpFeatures();
            if (pts == null || makeFaceFeatures == null) {
                continue;
            }
            int[] pointData = new int[pts.length];
            BitmapEffects.fillScaledCoords(imgW, imgH, pointData, pts, pointData.length);

            for (int j = 0; j < pointData.length; j++) {
                featureList[faceIdx * 212 + j] = pointData[j];
            }
            faceIdx++;

            int[] effectPositionPoints = new int[makeFaceFeatures.length + 4];
            // Each x is scaled by the width and each y by the height, then truncated: (0.5, 0.25)
            // on a 640x480 image becomes (320, 120).
            for (int j = 0; j < makeFaceFeatures.length / 2; j++) {
                effectPositionPoints[j * 2] = (int) (makeFaceFeatures[j * 2] * imgW);
                effectPositionPoints[j * 2 + 1] = (int) (makeFaceFeatures[j * 2 + 1] * imgH);
            }
            // pointData values 2-3 and 62-63 fill slots 86-89, which are the four extra slots when
            // the feature array holds 86 values.
            effectPositionPoints[86] = pointData[2];
            effectPositionPoints[87] = pointData[3];
            effectPositionPoints[88] = pointData[62];
            effectPositionPoints[89] = pointData[63];

            if (params.eyeTilt > 0 || params.mouthWidth > 0 || params.smileStrength > 0) {
                // Worked values: eyeSize 50 gives z1 = 25, mouthSize 40 gives h1 = 21, and eyeTilt
                // 20 gives w1 = 7.
                float z1 = 15f + 0.2f * params.eyeSize;
                float w1 = 0.35f * params.eyeTilt;
                float h1 = 15f + 0.15f * params.mouthSize;
                float s1 = 0.35f * params.mouthWidth;
                // Equals (50 - jawAngle) * 1.44, so jawAngle 0 gives 72, 50 gives 0 and 100 gives
                // -72.
                float r1 = (50f - params.jawAngle) * 0.4f * 180f / 50f;
                float z2 = params.smileStrength;
                if (PocoNativeFilter.LOADED) PocoNativeFilter.crazyEyeSmileShape(handle, effectPositionPoints, imgW, imgH, z1, w1, h1, s1, r1, z2);
            }
        }

        // The warp is applied only after all faces have fed the handle; the handle is released
        // last because CrazyShapeBitmap still uses it.
        if (PocoNativeFilter.LOADED) PocoNativeFilter.CrazyShapeBitmap(bitmap, handle);
        if (PocoNativeFilter.LOADED) PocoNativeFilter.releaseDeformation(handle);
        return bitmap;
    }

}
