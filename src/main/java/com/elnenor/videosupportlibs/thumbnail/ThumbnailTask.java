/*
 * Runnable that decodes one video frame at the requested position, scales it to the request's
 * width and height, and passes the bitmap to a callback. The callback is held through a
 * WeakReference, so whoever supplies it must keep it reachable or the result is silently dropped.
 */
package com.elnenor.videosupportlibs.thumbnail;

import android.graphics.Bitmap;

import cn.garmevio.tianutils.ImageUtils;

import com.elnenor.media.AVUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class ThumbnailTask implements Runnable {

    private ThumbnailLoader.ThumbnailRequest request;
    private WeakReference<FrameCallback> callbackRef;

    public ThumbnailTask(ThumbnailLoader.ThumbnailRequest request){
        this.request = request;
    }

    public void setCallback(FrameCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void run() {
        // A thread that is interrupted before the task starts skips decoding and calls no
        // callback.
        if(!Thread.currentThread().isInterrupted()){

            Bitmap bmp = decodeFrame(request.videoPath, request.position);
            // setCallback must be called before run, since callbackRef is null until then.
            FrameCallback callback = callbackRef.get();
            if(callback != null){
                callback.onFrameReady(request, bmp);
            }
        }
    }


    public Bitmap decodeFrame(String videoPath, long position){
        Bitmap bmp = null;
        // When the file is missing, bmp stays null and the callback still receives null.
        if(new File(videoPath).exists()){
            bmp = AVUtils.avDecodeOneFrame(videoPath, position, false, true, 0);

            bmp = ImageUtils.scaleVideoFrameBitmap(videoPath, bmp, request.width, request.height);
        }


        return bmp;
    }

    public interface FrameCallback{
        void onFrameReady(ThumbnailLoader.ThumbnailRequest request, Bitmap bitmap);
    }
}
