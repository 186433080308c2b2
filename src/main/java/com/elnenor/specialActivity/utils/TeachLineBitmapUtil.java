/*
 * Turns a photo into composition-line assets. It decodes the photo, scales it to a chosen aspect
 * and saves it, then detects faces and draws composition lines from them. It saves that line layer
 * and a photo-plus-lines composite, recording paths and size in a CompositionLine. Everything runs
 * synchronously on the calling thread and reports through CreateTeachLineCallback: progress in
 * steps of 20, then complete or fail with the partly filled result.
 */
package com.elnenor.specialActivity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import cn.garmevio.framework.FileCacheMgr;
import cn.garmevio.image.PocoDetector;
import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.image.filter;
import com.elnenor.specialActivity.bean.CompositionLine;
import com.elnenor.utils.Utils;

/**
 * 构图线匹配
 */
public class TeachLineBitmapUtil
{

    /**
     * createTeachLineImage compares scale with ==, so callers must pass these exact constants to
     * get a fixed aspect.
     */
    public static final float TEACHLINE_SCALE_1_1 = 1f;
    public static final float TEACHLINE_SCALE_3_4 = 3f / 4f;
    public static final float TEACHLINE_SCALE_4_3 = 4f / 3f;

    /**
     * 生成构图线图片
     */
    public static void createTeachLineImage(final Context context, final String imagePath, float scale, final CreateTeachLineCallback callback)
    {
        // Null context or path returns with no callback at all, while the callback itself is used
        // without a null check.
        if(context == null || imagePath == null)return;

        CompositionLine out = new CompositionLine();

        int progress = 0;
        int step = 20;


        Bitmap originalBitmap = Utils.DecodeImage(context,imagePath,0,-1,-1,-1);
        // A decode failure reports 100 and then fail with an empty CompositionLine.
        if(originalBitmap == null)
        {
            callback.progress(100);
            callback.fail(out);
            return;
        }
        progress += step;
        callback.progress(progress);

        // The default 750×1000 is the 3:4 size, so that branch only sets the scale label; 1:1
        // gives 750×750 and 4:3 gives 1000×750.
        int targetWidth = 3000 / 4;
        int targetHeight = 1000;

        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();

        if (scale == TEACHLINE_SCALE_1_1)
        {
            out.setScale("1:1");
            targetWidth = 3000 / 4;
            targetHeight = 3000 / 4;
        }
        else if (scale == TEACHLINE_SCALE_3_4)
        {
            targetWidth = 3000 / 4;
            out.setScale("3:4");
        }
        else if (scale == TEACHLINE_SCALE_4_3)
        {
            out.setScale("4:3");
            targetWidth = 1000;
            targetHeight = 3000 / 4;
        }
        else
        {
            // An unmatched scale leaves the label unset and keeps the decoded size, making the
            // rescale below a same-size pass.
            targetWidth = width;
            targetHeight = height;
        }

        originalBitmap = Bitmap.createScaledBitmap(originalBitmap,targetWidth,targetHeight,true);
        if(originalBitmap != null)
        {
            // The saved path is stored as returned, even if null.
            String face_img = Utils.SaveImg(context, originalBitmap, FileCacheMgr.GetLinePath(), 100, false);
            progress += step;
            callback.progress(progress);

            out.setFace_img(face_img);

            width = originalBitmap.getWidth();
            height = originalBitmap.getHeight();
            out.setWidth(width);
            out.setHeight(height);


            // The scaled bitmap, not the decoded one, is what the detector sees, so face
            // coordinates match the saved face image.
            PocoFaceInfo[] pocoFaceInfos = PocoDetector.getInstance().detectFace(context, originalBitmap);
            progress += step;
            callback.progress(progress);

            // A null face result takes the fail path, with progress jumping straight to 100.
            if(pocoFaceInfos != null)
            {
                out.setHasCompositionLine(true);
                //构图线
                Bitmap teachLinBitmap = filter.GenerateCompositionline(pocoFaceInfos, width, height);
                String material_img = Utils.SaveImgPng(context, teachLinBitmap,  FileCacheMgr.GetLinePath(), 100, false);

                progress += step;
                callback.progress(progress);

                if(material_img != null)
                {
                    out.setMaterial_img(material_img);
                }

                //合成
                Bitmap compose_img = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
                // Progress reaches 100 after five steps of 20: decode, save, detection, line
                // layer, composite, before complete is called.
                if(compose_img != null)
                {
                    Canvas canvas = new Canvas(compose_img);
                    canvas.drawBitmap(originalBitmap,0,0,null);
                    canvas.drawBitmap(teachLinBitmap,0,0,null);
                    canvas.save(Canvas.ALL_SAVE_FLAG);
                    canvas.restore();
                    String compose_imgPath = Utils.SaveImg(context, compose_img, FileCacheMgr.GetLinePath(), 100, false);
                    if(compose_imgPath != null)
                    {
                        out.setCompose_img(compose_imgPath);
                    }

                    // The bitmaps are recycled only after the composite is saved; the callback
                    // receives file paths, not bitmaps.
                    if(teachLinBitmap != null)
                    {
                        teachLinBitmap.recycle();
                    }

                    if(originalBitmap != null)
                    {
                        originalBitmap.recycle();
                    }

                    if(compose_img != null)
                    {
                        compose_img.recycle();
                    }

                    progress += step;
                    callback.progress(progress);

                    callback.complete(out);
                }
            }
            else
            {
                progress = 100;
                callback.progress(progress);

                callback.fail(out);
                out.setHasCompositionLine(false);
            }

        }

    }


    /**
     * 构图线回调
     */
    public interface CreateTeachLineCallback
    {
        /**
         * Called with 20, 40, 60, 80 and 100 on success, or jumps to 100 before fail.
         */
        void progress(int progress);
        void complete(CompositionLine out);
        void fail(CompositionLine out);
    }


}
