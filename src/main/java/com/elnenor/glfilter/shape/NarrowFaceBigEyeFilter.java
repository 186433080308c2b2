/*
 * Builds warp operations for each face from two scales clamped to 0..1. hasOwnParams reports work
 * only when either scale is above 0. buildOps adds pull operations that move points 4, 8, 24 and
 * 28 towards point 46, and scale operations centred on points 104 and 105, all sized by f.unit().
 */
package com.elnenor.glfilter.shape;

import android.content.Context;

import com.elnenor.gl.filter.data.shape.IShapeData;
import com.elnenor.gl.filter.shape.V2.FacialFeatureFilter;

import java.util.ArrayList;

/**
 * Thins the faces (their cheeks pulled towards the nose) and enlarges their eyes, by the two
 * scales 0..1 that the camera's sliders give.
 */
public class NarrowFaceBigEyeFilter extends FacialFeatureFilter {
    private float mFaceScale;
    private float mEyeScale;

    public NarrowFaceBigEyeFilter(Context context) {
        super(context);
    }

    public void setFaceEyeScale(float faceScale, float eyeScale) {
        mFaceScale = Math.max(0f, Math.min(1f, faceScale));
        mEyeScale = Math.max(0f, Math.min(1f, eyeScale));
    }

    @Override
    protected boolean hasOwnParams() {
        return mFaceScale > 0 || mEyeScale > 0;
    }

    @Override
    protected void buildOps(Face f, IShapeData d, ArrayList<float[]> ops) {
        float u = f.unit();
        // 32 - i pairs 4 with 28 and 8 with 24. At a face scale of 1 the strength is 0.3 and the
        // radius is 0.7 of the unit.
        for (int i : new int[]{4, 8}) {
            pullTowards(ops, f, i, 46, mFaceScale * 0.3f, u * 0.7f);
            pullTowards(ops, f, 32 - i, 46, mFaceScale * 0.3f, u * 0.7f);
        }
        // At an eye scale of 1 the scale is 0.3 over a radius of 0.45 of the unit.
        scale(ops, f.x(104), f.y(104), u * 0.45f, mEyeScale * 0.3f);
        scale(ops, f.x(105), f.y(105), u * 0.45f, mEyeScale * 0.3f);
    }
}
