/*
 * Stand-in for the ULSee multi-face tracker (com.uls.multifacetrackerlib), a native face tracking
 * library that no registry serves. Devices and trackers are not rebuilt, and its licence check
 * always refuses: activate() answers false, so the app's own fallback runs. Should the tracker be
 * used all the same, it finds no face: update() counts 0 faces, the find and add calls answer
 * false, and there is no shape or pose for any face.
 */
package com.uls.multifacetrackerlib;

import android.content.Context;
import android.graphics.RectF;

public class UlsMultiTracker {
    public enum UlsTrackerInterfaceType {
        NV21_BYTEARRAY
    }

    public enum ImageDataType {
        NV21,
        ARGB
    }

    public UlsMultiTracker(Context context, int maxFaces, UlsTrackerInterfaceType interfaceType) {
    }

    /** The licence check: always refused. */
    public boolean activate(String key) {
        return false;
    }

    /** Loads the tracking models; without a licence there is nothing to load. */
    public boolean initialise() {
        return false;
    }

    public void setTrackMode(UlsTrackerMode mode) {
    }

    public void setHighPrecision(boolean highPrecision) {
    }

    public void setSticky(boolean sticky) {
    }

    public void setScaleDownFactor(int factor) {
    }

    public void setTrackerConfidenceThreshold(float trackThreshold, float detectThreshold) {
    }

    public void resetTracker(int index) {
    }

    /** Tracks the faces in a frame; answers how many are tracked. */
    public int update(byte[] data, int width, int height, ImageDataType type) {
        return 0;
    }

    public boolean findFacesAndAdd(byte[] data, int width, int height, int degree, ImageDataType type) {
        return false;
    }

    public boolean addFaces(RectF[] faceBoxes, int[] ratios) {
        return false;
    }

    /** The faces found: element 0 counts them. */
    public int[] naMultiGetFaceRect() {
        return new int[1];
    }

    /** The landmark points of a tracked face (x, y pairs), or null when none is tracked there. */
    public float[] getShape(int index) {
        return null;
    }

    /** Pitch, yaw and roll of a tracked face, or null when none is tracked there. */
    public float[] getRotationAngles(int index) {
        return null;
    }
}
