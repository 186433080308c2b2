/*
 * Picks, per frame, which passes of the beautify stage to run and hands them to drawPasses.
 * passes() rebuilds the list on each onDraw from the current shape data. It takes the feature and
 * outline passes from the BeautifyFilterGroup in mFilterGroups and the makeup filter from its own
 * field. That makeup filter is held apart from the group, so view size, render scale, data and
 * release are forwarded to it here.
 */
package com.elnenor.gl.filter.shape;

import android.content.Context;

import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.shape.IShapeData;
import com.elnenor.gl.filter.makeup.MakeUpWrapFilter;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * The beautify stage: the face's features, then its outline (the passes of its group), then the
 * makeup layers, each pass drawn only when its values change something; with none it copies.
 */
public class BeautifyFilterV3 extends DefaultFilter {
    private IShapeData mShapeData;
    private IBeautyData mMakeUpsData;
    private MakeUpWrapFilter mMakeUpWrapFilter;

    public BeautifyFilterV3(Context context) {
        super(context);
    }

    public void setShapeData(IShapeData data) {
        mShapeData = data;
    }

    public void setMakeUpsData(IBeautyData data) {
        mMakeUpsData = data;
        if (mMakeUpWrapFilter != null) mMakeUpWrapFilter.setMakeUpsData(data);
    }

    public void setMakeUpWrapFilter(MakeUpWrapFilter filter) {
        mMakeUpWrapFilter = filter;
        if (filter != null) {
            // Brings a filter set late up to date with the data, scale and size already given, so
            // the setters can come in any order.
            filter.setMakeUpsData(mMakeUpsData);
            filter.setRenderScale(mRenderScale);
            filter.setViewSize(mWidth, mHeight);
        }
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width, height);
        if (mMakeUpWrapFilter != null) mMakeUpWrapFilter.setViewSize(width, height);
    }

    @Override
    public void setRenderScale(float scale) {
        super.setRenderScale(scale);
        if (mMakeUpWrapFilter != null) mMakeUpWrapFilter.setRenderScale(scale);
    }

    /** Whether the feature values (those centred on 50 away from it, the others above 0) change the face. */
    static boolean changesFeatures(IShapeData d) {
        // Neutral values are 0 or 50. An eyeSpan of 60 or a bigEye of 10 returns true; all values
        // at rest return false.
        return d.getBigEye() != 0 || d.getShrinkNose() != 0 || d.getSmile() != 0 || d.getEyeSpan() != 50
                || d.getCanthus() != 50 || d.getNoseWing() != 50 || d.getNoseHeight() != 50 || d.getMouth() != 50
                || d.getMouthHeight() != 50 || d.getForehead() != 50 || d.getChin() != 50;
    }

    static boolean changesOutline(IShapeData d) {
        // Any non-zero value counts, negative ones too.
        return d.getThinFace() != 0 || d.getLittleFace() != 0 || d.getShaveFace() != 0 || d.getCheekBones() != 0;
    }

    /** The passes to draw now, in order. */
    ArrayList<AbstractFilter> passes() {
        ArrayList<AbstractFilter> passes = new ArrayList<>();
        // Without shape data, or when the group is another type, only makeup can run.
        if (mShapeData != null && mFilterGroups instanceof BeautifyFilterGroup) {
            BeautifyFilterGroup group = (BeautifyFilterGroup) mFilterGroups;
            if (changesFeatures(mShapeData)) {
                AbstractFilter f = group.getFilter(BeautifyFilterGroup.ID_FEATURES);
                ((com.elnenor.gl.filter.shape.V2.FacialFeatureFilter) f).setShapeData(mShapeData);
                passes.add(f);
            }
            if (changesOutline(mShapeData)) {
                AbstractFilter f = group.getFilter(BeautifyFilterGroup.ID_OUTLINE);
                ((com.elnenor.gl.filter.shape.V2.FacialFeatureFilter) f).setShapeData(mShapeData);
                passes.add(f);
            }
        }
        // Makeup always comes last, after both shape passes.
        if (mMakeUpWrapFilter != null && mMakeUpWrapFilter.hasMakeUp()) passes.add(mMakeUpWrapFilter);
        return passes;
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount,
                       int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer,
                       int textureId, int texStride) {
        ArrayList<AbstractFilter> passes = passes();
        if (passes.isEmpty()) {
            super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride,
                    texMatrix, texBuffer, textureId, texStride);
        } else {
            drawPasses(passes, mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride,
                    texMatrix, texBuffer, textureId, texStride);
        }
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();
        // The makeup filter comes in through setMakeUpWrapFilter rather than the group, so its
        // program is released here.
        if (mMakeUpWrapFilter != null) mMakeUpWrapFilter.releaseProgram();
    }
}
