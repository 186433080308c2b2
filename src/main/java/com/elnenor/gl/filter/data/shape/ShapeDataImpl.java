/*
 * Holds face-reshaping parameters as public float fields, most features paired with a radius
 * field, and returns them unchanged through the IShapeData getters; the class is also
 * Serializable. Callers write the public fields directly, since there are no setters. The static
 * helpers convert values between the UI scale and the native scale. They use either a two-segment
 * piecewise-linear map through a middle (inverse) point or a single linear map between two ranges.
 * The 7-argument converters only reorder their arguments before calling valueTransform.
 */
package com.elnenor.gl.filter.data.shape;

import java.io.Serializable;

/**
 * UI值：原始值都是默认值，范围在0-100
 */
public class ShapeDataImpl implements IShapeData, Serializable {
    /**
     * Fields initialised to 50 start at the midpoint of the 0–100 UI range. Fields left unset
     * start at 0 and booleans at false, so a fresh instance carries these values until a caller
     * overwrites them.
     */
    public float mouth = 50;//E(ui改值相应的原始值)
    public float wholeFace;//F(原始值改值相应的半径)
    public float wholeFaceRadius;//F
    public float chin = 50;//G
    public float chinRadius;//G
    public float littleFace;//H
    public float littleFaceRadius;//H
    public float mouthHeight = 50;//I
    public float mouthHeightRadius;//I
    public float forehead = 50;//J
    public float foreheadRadius;//J
    public float eyeSpan = 50;//K
    public float eyeSpanRadius;//K
    public float canthus = 50;//L
    public float canthusRadius;//L
    public float noseHeight = 50;//M
    public float noseHeightRadius;//M
    public float bigEye;//T
    public float bigEyeRadius;//T
    public float smile;//W
    public float smileRadius;//W
    public boolean isOvalEye;
    public float cheekBones;//M
    public float cheekBonesRadius;//M
    public float lowJaw;//X
    public float lowJawRadius;//X
    public float shavedFace;//R
    public float shavedFaceRadius;//R
    public boolean shrinkNoseTwoWay;
    public float shrinkNose;//Y
    public float shrinkNoseRadius;//Y
    public float maleFeature;//Z
    /**
     * Starts at -1, unlike the other unset fields, which start at 0; getMaleFeatureType returns it
     * unchanged.
     */
    public float maleFeatureType = -1;
    public float maleFeatureRadius;//Z
    public float mouthWidth = 50;//AF
    public float mouthWidthRadius;//AF
    public float mouthThickness = 50;//AG
    public float mouthThicknessRadius;//AG
    public float noseTip = 50;//AH
    public float noseTipRadius;//AH
    public float noseRidge = 50;//AI
    public float noseRidgeRadius;//AI
    public float noseWing;
    public float noseWingRadius;
    public float mouthRadius;//E
    public float thinFace;
    public float thinFaceRadius;

    /**
     * Maps a native value to the UI scale by passing the native triple to valueTransform as source
     * and the UI triple as destination. The UI triple still comes first in this parameter list,
     * even though it is the destination.
     */
    public static float native2UIValue(float uiNormal, float uiInverse, float uiPositive,
                                       float nativeNormal, float nativeInverse, float nativePositive, float src) {
        return valueTransform(src, nativeNormal, nativeInverse, nativePositive,
                uiNormal, uiInverse, uiPositive);
    }

    /**
     * Reverse of the overload above, with the same parameter order, but the UI triple goes to
     * valueTransform as the source, so src is read as a UI value. Example with UI 0/50/100 and
     * native -1/0/1: src 75 gives 0 + ((75-50)/(100-50))*(1-0) = 0.5.
     */
    public static float ui2NativeValue(float uiNoraml, float uiInverse, float uiPositive,
                                       float nativeNormal, float nativeInverse, float nativePositive, float src) {
        return valueTransform(src, uiNoraml, uiInverse, uiPositive, nativeNormal, nativeInverse, nativePositive);
    }

    /**
     * 定义顶点到中心距离的映射什么映射规则 获取原始半径
     * 两段式线性变换:
     * normal | inverse | positive
     * original | default | deformed
     * 可以和下面的native2UIValue/ui2NativeValue等效转换
     */
    public static float valueTransform(float src,
                                       float srcNormal, float srcInverse, float srcPositive,
                                       float dstNormal, float dstInverse, float dstPositive) {
        // The segment is chosen by comparing src with srcInverse. An exact match returns
        // dstInverse directly, values below it interpolate on the normal-to-inverse segment, and
        // values above it interpolate on the inverse-to-positive segment. Nothing is clamped, so a
        // src beyond srcNormal or srcPositive extrapolates along the line of the segment on that
        // side.
        float dst;
        if (src == srcInverse) {
            dst = dstInverse;
        } else if (src < srcInverse) {
            // Example with src 0/50/100 and dst -1/0/1: src 25 gives -1 + (25/50)*(0-(-1)) = -0.5.
            dst = dstNormal + ((src - srcNormal) / (srcInverse - srcNormal)) * (dstInverse - dstNormal);
        } else {
            dst = dstInverse + ((src - srcInverse) / (srcPositive - srcInverse)) * (dstPositive - dstInverse);
        }
        return dst;
    }

    // 单段线性映射: value 从 [nativeMin, nativeMax] 映射到 [uiMin, uiMax]
    public static float native2UIValue(float uiMin, float uiMax, float nativeMin, float nativeMax, float value) {
        // Plain linear interpolation with no clamping. For example, ui 0..100, native -1..1 and
        // value 0 give 0 + (0+1)/2*100 = 50.
        return uiMin + (value - nativeMin) / (nativeMax - nativeMin) * (uiMax - uiMin);
    }

    // 单段线性映射: value 从 [uiMin, uiMax] 映射到 [nativeMin, nativeMax]
    public static float ui2NativeValue(float nativeMin, float nativeMax, float uiMin, float uiMax, float value) {
        // In this overload the destination (native) range comes first, which is the reverse of the
        // 7-argument ui2NativeValue. For example, native -1..1, ui 0..100 and value 50 give -1 +
        // 50/100*2 = 0.
        return nativeMin + (value - uiMin) / (uiMax - uiMin) * (nativeMax - nativeMin);
    }

    @Override
    public float getMouth() {
        return mouth;
    }

    @Override
    public float getWholeFace() {
        return wholeFace;
    }

    @Override
    public float getWholeFaceRadius() {
        return wholeFaceRadius;
    }

    @Override
    public float getChin() {
        return chin;
    }

    @Override
    public float getChinRadius() {
        return chinRadius;
    }

    @Override
    public float getLittleFace() {
        return littleFace;
    }

    @Override
    public float getLittleFaceRadius() {
        return littleFaceRadius;
    }

    @Override
    public float getMouthHeight() {
        return mouthHeight;
    }

    @Override
    public float getMouthHeightRadius() {
        return mouthHeightRadius;
    }

    @Override
    public float getForehead() {
        return forehead;
    }

    @Override
    public float getForeheadRadius() {
        return foreheadRadius;
    }

    @Override
    public float getForeheadOffset() {
        // Returns the constant 1 whatever the fields hold; no forehead offset is stored.
        return 1;
    }

    @Override
    public float getEyeSpan() {
        return eyeSpan;
    }

    @Override
    public float getEyeSpanRadius() {
        return eyeSpanRadius;
    }

    @Override
    public float getCanthus() {
        return canthus;
    }

    @Override
    public float getCanthusRadius() {
        return canthusRadius;
    }

    @Override
    public float getNoseHeight() {
        return noseHeight;
    }

    @Override
    public float getNoseHeightRadius() {
        return noseHeightRadius;
    }

    @Override
    public float getBigEye() {
        return bigEye;
    }

    @Override
    public float getBigEyeRadius() {
        return bigEyeRadius;
    }

    @Override
    public float getSmile() {
        return smile;
    }

    @Override
    public float getSmileRadius() {
        return smileRadius;
    }

    @Override
    public boolean isOvalEye() {
        return isOvalEye;
    }

    @Override
    public float getCheekBones() {
        return cheekBones;
    }

    @Override
    public float getCheekBonesRadius() {
        return cheekBonesRadius;
    }

    @Override
    public float getLowJaw() {
        return lowJaw;
    }

    @Override
    public float getLowJawRadius() {
        return lowJawRadius;
    }

    @Override
    public float getShaveFace() {
        // Backed by the field shavedFace, whose name differs from this getter's.
        return shavedFace;
    }

    @Override
    public float getShaveFaceRadius() {
        return shavedFaceRadius;
    }

    @Override
    public boolean isShrinkNoseTwoWay() {
        return shrinkNoseTwoWay;
    }

    @Override
    public float getShrinkNose() {
        return shrinkNose;
    }

    @Override
    public float getShrinkNoseRadius() {
        return shrinkNoseRadius;
    }

    @Override
    public float getMaleFeature() {
        return maleFeature;
    }

    @Override
    public float getMaleFeatureRadius() {
        return maleFeatureRadius;
    }

    @Override
    public float getMouthWidth() {
        return mouthWidth;
    }

    @Override
    public float getMouthWidthRadius() {
        return mouthWidthRadius;
    }

    @Override
    public float getMouthThickness() {
        return mouthThickness;
    }

    @Override
    public float getMouthThicknessRadius() {
        return mouthThicknessRadius;
    }

    @Override
    public float getNoseTip() {
        return noseTip;
    }

    @Override
    public float getNoseTipRadius() {
        return noseTipRadius;
    }

    @Override
    public float getNoseRidge() {
        return noseRidge;
    }

    @Override
    public float getNoseRidgeRadius() {
        return noseRidgeRadius;
    }

    @Override
    public float getNoseWing() {
        return noseWing;
    }

    @Override
    public float getNoseWingRadius() {
        return noseWingRadius;
    }

    @Override
    public float getMaleFeatureType() {
        return maleFeatureType;
    }

    @Override
    public float getMouthRadius() {
        return mouthRadius;
    }

    @Override
    public float getThinFace() {
        return thinFace;
    }

    @Override
    public float getThinFaceRadius() {
        return thinFaceRadius;
    }
}
