/*
 * Routes face tracking to a shared video backend for camera and video byte frames and an image
 * backend for bitmaps, with an optional second detector that attaches a segmentation result to the
 * first face found. Callers take the single instance and call initTracker, which first runs
 * ensureTrackers to fill any empty backend field. They may call resetTracker when frame size
 * changes, then call the trackFaces variants. releaseTracker nulls the fields, so tracking returns
 * null until initTracker runs again. maxFaceNum is shared state: each init stores it, and the list
 * conversions pass it on.
 */
package com.elnenor.tracker;

import android.content.Context;
import android.graphics.Bitmap;

import app.data.image.ByteImageData;

import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;

public class PocoFaceTracker {

    /**
     * Camera and Video follow the same path in initTracker and ensureTrackers. resetTracker acts
     * only on Camera and Image, and releaseTracker acts on Camera, Image or -1, so passing Video
     * (1) to either of those does nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DetectType{
        int Camera = 0;
        int Video = 1;
        int Image = 2;
    }


    /**
     * Handles byte-frame input; ensureTrackers fills it for Camera and Video.
     */
    private AbsTracker videoTracker;

    /**
     * Handles Bitmap input; ensureTrackers fills it only for Image, so bitmap calls return null
     * until an Image init.
     */
    private AbsTracker imageTracker;

    /**
     * Overwritten by every initTracker call and passed to arrayToList by trackFacesToList; starts
     * at 1.
     */
    private int maxFaceNum = 1;

    private static PocoFaceTracker instance;

    /**
     * senseTrackerEnabled is still false here, so only the video backend is obtained.
     */
    private PocoFaceTracker(){
        ensureTrackers(DetectType.Camera);
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * building an instance.
     */
    public static PocoFaceTracker getInstance(){
        if(instance == null){
            synchronized (PocoFaceTracker.class){
                if(instance == null){
                    instance = new PocoFaceTracker();
                }
            }
        }
        return instance;
    }

    /**
     * -2 is returned both when no video backend exists and when the call throws, so callers cannot
     * tell these apart.
     */
    public long getSdkDeadLine(){
        if(videoTracker != null){
            try{
                return videoTracker.getSdkDeadLine();
            }catch (Throwable throwable){
                return - 2;
            }
        }

        return -2;
    }

    public boolean checkSdkIsValid(){
        long currTime = new Date().getTime();
        return checkSdkIsValid(currTime);
    }

    /**
     * The sense tracker runs first and its answer overwrites senseTrackerEnabled, so a failed
     * check turns segmentation off until setSenseTrackerEnable is called again; if it throws, the
     * flag stays as it was. The return value comes only from the video backend, and is false when
     * it is absent or throws. A non-positive time is replaced by the clock, so 0 means now.
     */
    public boolean checkSdkIsValid(long currTime){
        if(senseTrackerEnabled && videoSenseTracker != null){
            if (currTime <= 0) {
                currTime = new Date().getTime();
            }
            try{
                senseTrackerEnabled = videoSenseTracker.checkSdkIsValid(currTime);
            }catch (Throwable throwable){
            }
        }

        if(videoTracker != null){
            if(currTime <= 0){
                currTime = new Date().getTime();
            }
            try{
                return videoTracker.checkSdkIsValid(currTime);
            }catch (Throwable throwable){
                return false;
            }
        }

        return false;
    }

    public void releaseTracker(){
        releaseTracker(-1);
    }

    /**
     * -1 releases both groups. Nulled fields make later tracking return null and let the next init
     * obtain backends again.
     */
    public void releaseTracker(int type){
        if(type == -1 || type == DetectType.Camera) {
            if (videoTracker != null) {
                videoTracker.release();
                videoTracker = null;
            }

            if(videoSenseTracker != null){
                videoSenseTracker.release();
                videoSenseTracker = null;
            }
        }

        if(type == -1 || type == DetectType.Image) {
            if (imageTracker != null) {
                imageTracker.release();
                imageTracker = null;
            }

            if(imageSenseTracker != null) {
                imageSenseTracker.release();
                imageSenseTracker = null;
            }
        }
    }

    public void resetTracker(int srcWidth, int srcHeight){
        resetTracker(DetectType.Camera, srcWidth, srcHeight);
    }

    /**
     * Sense trackers are reset only while segmentation is enabled.
     */
    public void resetTracker(int type, int srcWidth, int srcHeight){
        if (type == DetectType.Camera) {
            if (videoTracker != null)
                videoTracker.reset(srcWidth, srcHeight);
            if(senseTrackerEnabled) {
                if (videoSenseTracker != null) {
                    videoSenseTracker.reset(srcWidth, srcHeight);
                }
            }
        } else if (type == DetectType.Image) {
            if (imageTracker != null)
                imageTracker.reset(srcWidth, srcHeight);
            if(senseTrackerEnabled) {
                if (imageSenseTracker != null) {
                    imageSenseTracker.reset(srcWidth, srcHeight);
                }
            }
        }
    }

    /**
     * Initializes the camera group, then the image group, with the same face limit.
     */
    public void initTracker(Context context, int maxFaceNum){
        initTracker(DetectType.Camera, context, maxFaceNum);
        initTracker(DetectType.Image, context, maxFaceNum);
    }

    /**
     * ensureTrackers runs first so the backends exist. The sense tracker gets segmentModeLevel
     * before its own init. A RuntimeException is printed and swallowed, so if the first backend
     * fails, the second one in the same group is not initialized in this call.
     */
    public void initTracker(int type, Context context, int maxFaceNum){
        this.maxFaceNum = maxFaceNum;
        ensureTrackers(type);

        if(type == DetectType.Camera || type == DetectType.Video){
            try {
                if (videoTracker != null) {
                    videoTracker.initTracker(context, maxFaceNum);
                }
                if(senseTrackerEnabled && videoSenseTracker != null) {
                    videoSenseTracker.setSegmentModeLevel(segmentModeLevel);
                    videoSenseTracker.initTracker(context, maxFaceNum);
                }
            }catch (RuntimeException e){
                e.printStackTrace();
            }
        }else if(type == DetectType.Image){
            try {

                if (imageTracker != null) {
                    imageTracker.initTracker(context, maxFaceNum);
                }

                if(senseTrackerEnabled && imageSenseTracker != null) {
                    imageSenseTracker.initTracker(context, maxFaceNum);
                }
            }catch (RuntimeException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Existing fields are kept. The video sense tracker is created only if segmentation is enabled
     * at this moment, so setSenseTrackerEnable must come before initTracker for it to exist.
     */
    private void ensureTrackers(int type){
        if(type == DetectType.Camera || type == DetectType.Video){
            if(videoTracker == null){
                videoTracker = MRTracker.getInstance();
            }

            if(senseTrackerEnabled && videoSenseTracker == null){
                videoSenseTracker = STTracker.getInstance();
            }
        }else if(type == DetectType.Image){
            if(imageTracker == null){
                imageTracker = MRImageDetector.getInstance();
            }
        }
    }

    public PocoFace[] trackFaces(byte[] yuv_data, int width, int height, int colorFormatFlag, boolean needMirror, int orientation){
        return trackFaces(yuv_data, width, height, colorFormatFlag,needMirror, orientation, false);
    }

    /**
     * A mask is fetched only when segment is requested, tracking returned an array, its first slot
     * is non-null and segmentation is enabled. It is stored on the first face only, with
     * actionFlag 0. The result is null when no video backend exists.
     */
    public PocoFace[] trackFaces(byte[] yuv_data, int width, int height, int colorFormatFlag, boolean needMirror, int orientation, boolean segment){
        if(videoTracker != null){
            PocoFace[] resultList = videoTracker.trackFaces(yuv_data, width,height, colorFormatFlag,needMirror, orientation);
            if(segment && resultList != null && resultList[0] != null && senseTrackerEnabled){
                if(videoSenseTracker != null){
                    ByteImageData imageData = videoSenseTracker.detectSegmentFigure(yuv_data, width,height, colorFormatFlag,needMirror, orientation, 0);
                    if(imageData != null){
                        resultList[0].segmentInfo = imageData;
                    }
                }
            }

            return resultList;
        }
        return null;
    }

    public PocoFace[] trackFaces(Bitmap bitmap, int orientation){
        return trackFaces(bitmap, orientation, false);
    }

    /**
     * initTrackerAgain runs before every bitmap detection. Both branches call the same
     * imageTracker.trackFaces. With segment set and a non-empty result, the bitmap mask comes from
     * videoSenseTracker and is stored on the first face.
     */
    public PocoFace[] trackFaces(Bitmap bitmap, int orientation, boolean segment){
        if(imageTracker != null){
            imageTracker.initTrackerAgain();

            if(segment) {
                PocoFace[] resultList = imageTracker.trackFaces(bitmap, orientation);

                if (segment && resultList != null && resultList.length > 0 && senseTrackerEnabled) {
                    if (videoSenseTracker != null) {
                        ByteImageData imageData = videoSenseTracker.detectSegmentFigure(bitmap, orientation);
                        if (imageData != null) {
                            resultList[0].segmentInfo = imageData;
                        }
                    }
                }
                return resultList;
            }else{
                return imageTracker.trackFaces(bitmap, orientation);
            }
        }
        return null;
    }

    /**
     * Returns false when no image backend exists; otherwise returns the backend's answer.
     */
    public boolean trackFacesForSocial(Bitmap bitmap){
        if(imageTracker != null){
            imageTracker.initTrackerAgain();

            return imageTracker.trackFacesForSocial(bitmap);
        }
        return false;
    }

    /**
     * Returns null without an image backend.
     */
    public PocoFaceInfo[] trackFaces2(Bitmap bitmap, int orientation){
        if(imageTracker != null) {
            imageTracker.initTrackerAgain();
            return imageTracker.trackFaces2(bitmap, orientation);
        }
        return null;
    }

    public PocoFaceInfo[] trackFaces2(Bitmap bitmap){
        return trackFaces2(bitmap, 0);
    }

    /**
     * The array is turned into a list by the image backend using maxFaceNum; null tracking gives
     * null.
     */
    public ArrayList<PocoFace> trackFacesToList(Bitmap bitmap, int orientation, boolean segment){
        PocoFace[] array = trackFaces(bitmap, orientation, segment);
        if(array != null){
            return imageTracker.arrayToList(array, maxFaceNum);
        }else
            return null;
    }

    public ArrayList<PocoFace> trackFacesToList(Bitmap bitmap, int orientation){
        PocoFace[] array = trackFaces(bitmap, orientation);
        if(array != null){
            return imageTracker.arrayToList(array, maxFaceNum);
        }else
            return null;
    }

    /**
     * Plain video tracking into a list, with no segmentation step.
     */
    public ArrayList<PocoFace> trackFaces2(byte[] yuv_data, int width, int height, int colorFormatFlag, boolean needMirror, int orientation){
        if(videoTracker != null){
            return videoTracker.trackFaces2(yuv_data, width,height, colorFormatFlag,needMirror, orientation);
        }
        return null;
    }

    public ArrayList<PocoFace> trackFaces2(byte[] yuv_data, int width, int height, int colorFormatFlag, boolean needMirror, int orientation, int actionFlag){
        return trackFaces2(yuv_data, width, height, colorFormatFlag, needMirror, orientation, actionFlag, false);
    }

    /**
     * Works like the array form, but requires a non-empty list before putting the mask on element
     * 0, and it forwards actionFlag to both detectors.
     */
    public ArrayList<PocoFace> trackFaces2(byte[] yuv_data, int width, int height, int colorFormatFlag, boolean needMirror, int orientation, int actionFlag, boolean segment){
        if(videoTracker != null){
            ArrayList<PocoFace> resultList = videoTracker.trackFaces2(yuv_data, width,height, colorFormatFlag,needMirror, orientation, actionFlag);
            if(segment && resultList != null && resultList.size() > 0 && senseTrackerEnabled){
                if(videoSenseTracker != null){
                    ByteImageData imageData = videoSenseTracker.detectSegmentFigure(yuv_data, width,height, colorFormatFlag,needMirror, orientation, actionFlag);
                    if(imageData != null){
                        resultList.get(0).segmentInfo = imageData;
                    }
                }
            }

            return resultList;
        }
        return null;
    }

    /**
     * Pass-through to the video backend; null when it is absent.
     */
    public ArrayList<PocoFace> trackFacesForVideo2(byte[] yuv_data, int width, int height, int colorFormatFlag, boolean needMirror, int orientation, int actionFlag){
        if(videoTracker != null){
            return videoTracker.trackFacesForVideo2(yuv_data, width, height, colorFormatFlag, needMirror, orientation, actionFlag);
        }

        return null;
    }

    /**
     * Pass-through to the video backend; null when it is absent.
     */
    public PocoFace[] trackFacesForVideo(byte[] yuv_data, int width, int height, int colorFormatFlag, boolean needMirror, int orientation, int actionFlag){
        if(videoTracker != null){
            return videoTracker.trackFacesForVideo(yuv_data, width, height, colorFormatFlag, needMirror, orientation, actionFlag);
        }

        return null;
    }

    /**
     * 0 when no video backend exists.
     */
    public int getTrackerType(){
        if(videoTracker != null){
            return videoTracker.getTrackerType();
        }

        return 0;
    }

    public int getMaxFaceNum(){
        return maxFaceNum;
    }

    private STTracker videoSenseTracker;

    private STImageDetector imageSenseTracker;

    /**
     * False by default; checkSdkIsValid may clear it after a failed sense check.
     */
    private boolean senseTrackerEnabled;

    /**
     * Default -1. Only the video sense tracker receives it, during a Camera or Video init.
     */
    private int segmentModeLevel = -1;

    /**
     * Call this before initTracker so ensureTrackers creates the sense tracker and init hands it
     * the level.
     */
    public void setSenseTrackerEnable(boolean enable, int level){
        senseTrackerEnabled = enable;
        segmentModeLevel = level;
    }

}
