package com.elnenor.gl.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elnenor.gl.filter.data.watermark.IWaterMarkRes;
import com.elnenor.glfilter.WatermarkFilter;

/**
 * The last stage of the camera: shows the frame with the face boxes while previewing and the
 * watermark (the resource's logo and the date) while recording, placed by the preview's offsets.
 */
public class DisplayFilter extends WatermarkFilter {
    private IWaterMarkRes mWaterMarkRes;

    public DisplayFilter(Context context) {
        super(context);
    }

    public void setWaterMarkRes(IWaterMarkRes res) {
        mWaterMarkRes = res;
    }

    @Override
    public void setWaterMarkEnable(boolean enable) {
        super.setWaterMarkEnable(enable);
        if (enable) prepareWaterMark(true);
    }

    /**
     * ratio: the picture's height / width; offset: the space above the picture and offsetTop the
     * space below it, in view pixels.
     */
    public void setVideoWaterMarkOffset(float ratio, float offset, float offsetTop) {
        setWaterMarkYOffset(offset, offsetTop);
    }

    @Override
    protected Bitmap getLogoBitmap() {
        Object res = mWaterMarkRes != null ? mWaterMarkRes.getRes() : null;
        if (res instanceof Bitmap) return ((Bitmap) res).copy(Bitmap.Config.ARGB_8888, false);
        if (res instanceof Integer && mContext != null) return BitmapFactory.decodeResource(mContext.getResources(), (Integer) res);
        if (res instanceof String) return BitmapFactory.decodeFile((String) res);
        return null;
    }
}
