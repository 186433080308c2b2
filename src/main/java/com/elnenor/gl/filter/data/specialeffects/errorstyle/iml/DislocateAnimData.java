/*
 * Mutable holder for one dislocation animation, read through the IDislocateAnimData getters. It
 * stores radius, angle and alpha endpoints, plus separate durations and interpolation codes for
 * the outward (go) and return (back) legs. Any field never set stays 0.
 */
package com.elnenor.gl.filter.data.specialeffects.errorstyle.iml;

import com.elnenor.gl.filter.data.specialeffects.errorstyle.IDislocateAnimData;

public class DislocateAnimData implements IDislocateAnimData {

    /**
     * Stored as an int code rather than a boolean and returned untouched by getNeedAnimator.
     */
    private int needAnimator;
    private float startRadius;
    private float endRadius;
    /**
     * Only the end angle has a field; the start side comes from the constant in getStartAngle.
     */
    private float endAngle;
    /**
     * Alpha endpoints are kept as raw floats with no range check.
     */
    private float startAlpha;
    private float endAlpha;

    /**
     * The go and back legs each keep their own duration and interpolation, so the two directions
     * can differ. The values are stored as given, with no unit conversion or checking.
     */
    private long goDuration;
    private long backDuration;
    private int goInterpolation;
    private int backInterpolation;

    @Override
    public long getBackDuration() {
        return backDuration;
    }

    @Override
    public int getBackInterpolation() {
        return backInterpolation;
    }

    @Override
    public float getEndAlpha() {
        return endAlpha;
    }

    @Override
    public float getEndAngle() {
        return endAngle;
    }

    @Override
    public float getEndRadius() {
        return endRadius;
    }

    @Override
    public long getGoDuration() {
        return goDuration;
    }

    @Override
    public int getGoInterpolation() {
        return goInterpolation;
    }

    @Override
    public int getNeedAnimator() {
        return needAnimator;
    }

    @Override
    public float getStartAlpha() {
        return startAlpha;
    }

    // 起始角度固定为0
    @Override
    public float getStartAngle() {
        return 0;
    }

    @Override
    public float getStartRadius() {
        return startRadius;
    }

    public void setNeedAnimator(int needAnimator) {
        this.needAnimator = needAnimator;
    }

    public void setStartRadius(float startRadius) {
        this.startRadius = startRadius;
    }

    public void setEndRadius(float endRadius) {
        this.endRadius = endRadius;
    }

    public void setStartAngle(float startAngle) {
    }

    public void setEndAngle(float endAngle) {
        this.endAngle = endAngle;
    }

    public void setStartAlpha(float startAlpha) {
        this.startAlpha = startAlpha;
    }

    public void setEndAlpha(float endAlpha) {
        this.endAlpha = endAlpha;
    }

    public void setGoDuration(long goDuration) {
        this.goDuration = goDuration;
    }

    public void setBackDuration(long backDuration) {
        this.backDuration = backDuration;
    }

    public void setGoInterpolation(int goInterpolation) {
        this.goInterpolation = goInterpolation;
    }

    public void setBackInterpolation(int backInterpolation) {
        this.backInterpolation = backInterpolation;
    }
}
