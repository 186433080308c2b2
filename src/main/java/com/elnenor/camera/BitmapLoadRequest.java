/*
 * Carries one captured photo and the numbers needed to lay it out. Callers chain the setters, then
 * call computeRatio, which first runs decodeBitmap. decodeBitmap decodes the JPEG bytes, shrinking
 * them if they exceed the GL texture limit, and derives the output size capped by maxSide, with
 * axes swapped for 90/270 rotation. computeRatio then picks the aspect ratio from the mode and the
 * preview offset. setAsync and setPreload store nothing, and recycle drops every heavy reference.
 */
package com.elnenor.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.edit.resBean.ResourceConfig;
import com.elnenor.gl.filter.base.GlUtil;

import java.util.ArrayList;

/**
 * Desc:设置拍照图片相关信息的辅助类
 */
public class BitmapLoadRequest {
    private int flags;
    private boolean fullScreen;
    private boolean cropEnabled;
    /**
     * Cap on the longer output side. When positive it also tightens the decode limit against the
     * texture size.
     */
    private int maxSide;
    private int rotation;
    private int orientation;
    private float ratio;
    private float ratioX;
    private float ratioY;
    private Bitmap bitmap;
    private int srcWidth;
    private int srcHeight;
    private int outWidth;
    private int outHeight;
    /**
     * Consumed by decodeBitmap and set to null after a successful decode, so later calls skip
     * decoding and keep the earlier output size.
     */
    private byte[] data;
    private Bitmap thumbnail;
    private ArrayList filterList;
    //保存当前选中资源
    private ResourceConfig resource;


    private void decodeBitmap() {
        // With null or empty bytes nothing is decoded and every size field keeps its previous
        // value.
        if (data != null && data.length > 0) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Bounds-only pass: it fills outWidth and outHeight without allocating pixels; the
            // real decode below reuses the same options.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            opts.inJustDecodeBounds = false;
            opts.inMutable = true;
            srcWidth = opts.outWidth;
            srcHeight = opts.outHeight;
            // A non-positive result from GlUtil is replaced by 4096.
            int maxTextureSize = GlUtil.getMaxTextureSize();
            if (maxTextureSize <= 0) {
                maxTextureSize = 4096;
            }
            float scale1 = 1;
            int max = Math.max(srcWidth, srcHeight);
            // Example: a 6000x4000 photo, texture limit 4096 and maxSide 3000 gives a limit of
            // 3000. Then scale = 3000/6000 = 0.5, outWidth1 = 3000 and scale1 = 0.5.
            if (max > maxTextureSize) {
                int maxSizeLimit = maxTextureSize;
                if (maxSide > 0) {
                    maxSizeLimit = Math.min(maxSide, maxTextureSize);
                }
                float scale = 1.0f * maxSizeLimit / max;
                int outWidth1 = (int) (srcWidth * scale);
                // scale1 is derived from the truncated integer width, so the scaled width comes
                // out whole.
                scale1 = 1.0f * outWidth1 / srcWidth;
            }
            if (scale1 < 1) {
                Bitmap srcBmp = null;
                try {
                    srcBmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (srcBmp != null) {

                    Matrix matrix = new Matrix();
                    // Scales the full-size decode down with filtering; the full-size source is
                    // recycled once the copy exists.
                    matrix.setScale(scale1, scale1);
                    try {
                        bitmap = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(),
                                srcBmp.getHeight(), matrix, true);
                        srcBmp.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        bitmap = null;
                        // On a failed scale the bitmap stays null and the source sizes are zeroed.
                        srcWidth = srcHeight = 0;
                    }
                } else {
                    bitmap = null;
                    srcWidth = srcHeight = 0;
                }
            } else {
                try {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed decode leaves data in place and the output size unchanged, so a later call
            // can retry.
            if (bitmap == null) {
                return;
            }

            data = null;
            int outWidth1 = bitmap.getWidth(), outHeight1 = bitmap.getHeight();
            srcWidth = outWidth1;
            srcHeight = outHeight1;

            // For 90 or 270 degree rotation the width and height swap without a temporary. For
            // example, 3000,2000 becomes w=5000, h=3000, then w=2000.
            if (rotation % 180 != 0) {

                outWidth1 = outWidth1 + outHeight1;
                outHeight1 = outWidth1 - outHeight1;
                outWidth1 = outWidth1 - outHeight1;
            }
            // The test uses the unswapped bitmap size. The longer output side becomes maxSide and
            // the other keeps the ratio: for a 2000x3000 output and maxSide 1080, ratio is 1.5,
            // height becomes 1080 and width round(1080/1.5) = 720.
            if (srcWidth > maxSide || srcHeight > maxSide) {
                float ratio = 1.0f * outHeight1 / outWidth1;
                if (outWidth1 < outHeight1) {
                    outHeight1 = maxSide;
                    outWidth1 = Math.round(outHeight1 / ratio);
                } else {
                    outWidth1 = maxSide;
                    outHeight1 = Math.round(outWidth1 * ratio);
                }
            }
            outWidth = outWidth1;
            outHeight = outHeight1;
        }
    }

    public BitmapLoadRequest setData(byte[] data) {
        this.data = data;
        return this;
    }

    public BitmapLoadRequest setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public BitmapLoadRequest setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    //原图显示方向
    public BitmapLoadRequest setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public BitmapLoadRequest setAsync(boolean async) {
        return this;
    }

    public BitmapLoadRequest setPreload(boolean lazy) {
        return this;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getRatio() {
        return ratio;
    }

    public int getRotation() {
        return rotation;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getOutHeight() {
        return outHeight;
    }

    public int getOutWidth() {
        return outWidth;
    }

    public float getRatioX() {
        return ratioX;
    }

    public float getRatioY() {
        return ratioY;
    }

    public void computeRatio(int ratioMode, int previewTop, int previewHeight) {
        decodeBitmap();
        // Also returns when only setBitmap was used, since no decode ran to fill the output size.
        if (outWidth == 0 || outHeight == 0) {
            return;
        }
        // Mode 2 gives 1, mode 1 gives 4/3, and mode 0 gives 16/9, full screen only when crop is
        // enabled. Mode 4 gives the real screen height divided by width and is always full screen.
        // Any other mode keeps the previous ratio.
        if (ratioMode == 2) {
            ratio = 1;
        } else if (ratioMode == 1) {
            ratio = 4 / 3f;
        } else if (ratioMode == 0) {
            if (cropEnabled) {
                fullScreen = true;
            }
            ratio = 16 / 9f;
        } else if (ratioMode == 4) {
            fullScreen = true;
            ratio = ShareData.m_screenRealHeight * 1.0f / ShareData.m_screenRealWidth;
        }

        // At 90 or 270 degrees the ratio is inverted and previewTop/previewHeight goes to ratioX;
        // otherwise it goes to ratioY. A previewHeight of 0 gives an infinite or NaN float, not an
        // exception.
        if (orientation % 180 != 0) {
            ratioX = previewTop * 1.0f / previewHeight;
            ratio = 1.0f / ratio;
        } else {
            ratioY = previewTop * 1.0f / previewHeight;
        }
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public ResourceConfig getResource() {
        return resource;
    }

    public ArrayList getFilterList() {
        return filterList;
    }

    public BitmapLoadRequest setMaxSide(int max) {
        maxSide = max;
        return this;
    }

    public BitmapLoadRequest setThumbnail(Bitmap thumb) {
        thumbnail = thumb;
        return this;
    }

    public BitmapLoadRequest setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public BitmapLoadRequest setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
        return this;
    }

    public void setFilterList(ArrayList filterList) {
        this.filterList = filterList;
    }

    public BitmapLoadRequest setResource(ResourceConfig resource) {
        this.resource = resource;
        return this;
    }

    /**
     * Clears references only; none of the bitmaps is recycled here.
     */
    public void recycle() {
        data = null;
        bitmap = null;
        thumbnail = null;
        filterList = null;
    }
}
