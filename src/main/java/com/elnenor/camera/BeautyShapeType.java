/*
 * Source-retained int constants naming beauty and face-shape adjustments from 0 to 21; the
 * annotation is dropped at compile time, but the constants stay usable as plain ints.
 */
package com.elnenor.camera;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Desc:美型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BeautyShapeType {
    /**
     * Sits outside the 0–21 range, so it can mark "no adjustment chosen".
     */
    int unset = -1;
    int clean = 0;
    int color = 1;
    int sharpen = 2;
    int thinFace = 3;
    int littleFace = 4;
    int shavedFace = 5;
    int eyeBrow = 6;
    int faceShadow = 7;
    int forehead = 8;
    int cheekBones = 9;
    int chin = 10;
    int bigEye = 11;
    int eyeBright = 12;
    int eyeBags = 13;
    int eysSpan = 14;
    int canthus = 15;
    int noseWing = 16;
    int shrinkNose = 17;
    int noseHeight = 18;
    int mouth = 19;
    int mouthHeight = 20;
    int beautifulTeeth = 21;
}
