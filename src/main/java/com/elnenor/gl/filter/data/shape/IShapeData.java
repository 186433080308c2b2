/*
 * Face-shape settings read by the shape filters. Twenty-two adjustments pair a strength with a
 * matching Radius getter, though the pair may sit apart, as getMouth and getMouthRadius do.
 * getForeheadOffset and getMaleFeatureType have no radius, and two booleans choose variants of the
 * eye and nose adjustments.
 */
package com.elnenor.gl.filter.data.shape;

/**
 * The face-shape adjustments (each a strength) that the shape filters read.
 */
public interface IShapeData {
    float getMouth();
    float getWholeFace();
    float getWholeFaceRadius();
    float getChin();
    float getChinRadius();
    float getLittleFace();
    float getLittleFaceRadius();
    float getMouthHeight();
    float getMouthHeightRadius();
    float getForehead();
    float getForeheadRadius();
    float getForeheadOffset();
    float getEyeSpan();
    float getEyeSpanRadius();
    float getCanthus();
    float getCanthusRadius();
    float getNoseHeight();
    float getNoseHeightRadius();
    float getBigEye();
    float getBigEyeRadius();
    float getSmile();
    float getSmileRadius();
    /**
     * A flag, not a strength; it sits among the float settings.
     */
    boolean isOvalEye();
    float getCheekBones();
    float getCheekBonesRadius();
    float getLowJaw();
    float getLowJawRadius();
    float getShaveFace();
    float getShaveFaceRadius();
    /**
     * Chooses a variant for the shrink-nose strength below.
     */
    boolean isShrinkNoseTwoWay();
    float getShrinkNose();
    float getShrinkNoseRadius();
    float getMaleFeature();
    float getMaleFeatureRadius();
    float getMouthWidth();
    float getMouthWidthRadius();
    float getMouthThickness();
    float getMouthThicknessRadius();
    float getNoseTip();
    float getNoseTipRadius();
    float getNoseRidge();
    float getNoseRidgeRadius();
    float getNoseWing();
    float getNoseWingRadius();
    /**
     * Returned as a float even though it names a type.
     */
    float getMaleFeatureType();
    float getMouthRadius();
    float getThinFace();
    float getThinFaceRadius();
}
