/*
 * Builds the filter that reads camera input for an id and routes settings and preview frames to
 * whichever filter is current. Beauty enable, level and camera size are cached so the one-pass
 * beauty filter (id 3) starts with them. Each setter also forwards its value to the current filter
 * when that filter is a CameraFilter.
 */
package com.elnenor.gl.filter.camera;

import android.content.Context;

import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.AbstractFilterGroup;
import com.elnenor.glfilter.camera.CameraYUVFilter;

/**
 * The camera input stage: id 0 the camera's OES texture, 1 the preview frames' YUV bytes, 3 the
 * OES texture with the skin smoothing done in the same pass.
 */
public class CameraFilterGroup extends AbstractFilterGroup {
    private boolean mBeautyEnable;
    private float mBeautyLevel;
    private int mCameraWidth;
    private int mCameraHeight;

    public CameraFilterGroup(Context context) {
        super(context);
    }

    @Override
    protected AbstractFilter createFilter(int id) {
        switch (id) {
            case 0:
                return new CameraFilter(mContext);
            case 1:
                return new CameraYUVFilter(mContext);
            case 3: {
                CameraFilter filter = new CameraFilter(mContext, true);
                filter.setBeautyEnable(mBeautyEnable);
                filter.setBeautyParams(mBeautyLevel);
                filter.setCameraSize(mCameraWidth, mCameraHeight);
                return filter;
            }
            default:
                // Other ids get no filter.
                return null;
        }
    }

    public boolean isYuvFilter() {
        return mCurrentFilter instanceof CameraYUVFilter;
    }

    /** Whether the current filter can draw: the YUV one only once a frame came. */
    public boolean canSwitchToYuvFilter() {
        // True for a non-null texture filter, and for the YUV filter only after it has taken a
        // frame; a null current filter gives false.
        return mCurrentFilter != null && (!isYuvFilter() || ((CameraYUVFilter) mCurrentFilter).hasFrame());
    }

    public boolean hasBeauty() {
        return mCurrentFilter instanceof CameraFilter && ((CameraFilter) mCurrentFilter).hasBeauty();
    }

    public void setBeautyEnable(boolean enable) {
        mBeautyEnable = enable;
        // A plain CameraFilter (id 0) stores the flag but still draws without beauty, because its
        // bindGLSLValues sends the beauty uniforms only when it was built with beauty.
        if (mCurrentFilter instanceof CameraFilter) ((CameraFilter) mCurrentFilter).setBeautyEnable(enable);
    }

    public void setBeautyParams(float level) {
        mBeautyLevel = level;
        if (mCurrentFilter instanceof CameraFilter) ((CameraFilter) mCurrentFilter).setBeautyParams(level);
    }

    public void setCameraSize(int width, int height) {
        mCameraWidth = width;
        mCameraHeight = height;
        if (mCurrentFilter instanceof CameraFilter) ((CameraFilter) mCurrentFilter).setCameraSize(width, height);
    }

    public void updatePreviewFrame(byte[] data, int width, int height) {
        // Frames that arrive while a texture filter is current are dropped.
        if (mCurrentFilter instanceof CameraYUVFilter) {
            ((CameraYUVFilter) mCurrentFilter).updatePreviewFrame(data, width, height);
        }
    }
}
