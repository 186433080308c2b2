package com.elnenor.gl.filter.specialeffects;

import android.content.Context;
import android.os.SystemClock;

import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.data.specialeffects.ISpecialEffectData;
import com.elnenor.gl.filter.data.specialeffects.glitch.iml.GlitchData;

import java.nio.FloatBuffer;
import java.util.Collections;

/**
 * The special effect stage: draws the glitch of the data's type (through the group's filters),
 * its time running from when the effect was chosen, or held at the data's moment for a still
 * photo; the picture's ratio and the device's turn go with it.
 */
public class SpecialEffectFilter extends DefaultFilter {
    private GlitchData mData;
    private long mStartTime;
    private float mRatio = 1f;
    private int mUpCut;

    public SpecialEffectFilter(Context context) {
        super(context);
    }

    /** Takes a glitch effect (types 1..6); false for any other data, which is not drawn. */
    public boolean setSpecialEffectData(ISpecialEffectData data) {
        if (data instanceof GlitchData && data.getEffectType() == 0) {
            int type = ((GlitchData) data).getGlitchType();
            if (type >= 1 && type <= SpecialEffectsFilterGroup.EFFECTS.length) {
                if (data != mData) mStartTime = SystemClock.uptimeMillis();
                mData = (GlitchData) data;
                return true;
            }
        }
        mData = null;
        return false;
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    /** The device's turn in degrees; the effects run across it. */
    public void setUpCut(int orientation) {
        mUpCut = orientation;
    }

    /** The effect's time in seconds: the data's moment for a still, else since it was chosen. */
    float effectTime() {
        if (mData == null) return 0f;
        long ms = mData.isUseExtAnimTimeStamp() ? mData.getAnimTimeStamp() : SystemClock.uptimeMillis() - mStartTime;
        return ms / 1000f;
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount,
                       int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer,
                       int textureId, int texStride) {
        if (mData == null || !(mFilterGroups instanceof SpecialEffectsFilterGroup)) {
            super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride,
                    texMatrix, texBuffer, textureId, texStride);
            return;
        }
        SpecialEffectsFilterGroup group = (SpecialEffectsFilterGroup) mFilterGroups;
        group.changeFilterById(mData.getGlitchType());
        AbstractFilter filter = group.getFilter();
        ((SpecialEffectsFilterGroup.GlitchFilter) filter).setParams(effectTime(), mRatio, mUpCut);
        drawPasses(Collections.singletonList(filter), mvpMatrix, vertexBuffer, firstVertex, vertexCount,
                coordsPerVertex, vertexStride, texMatrix, texBuffer, textureId, texStride);
    }
}
