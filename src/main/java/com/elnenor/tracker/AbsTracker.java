/*
 * Defines the face-tracker contract: subclasses initialise a detector, track faces in bitmaps or
 * raw frames, and release the detector. The base class holds the shared state flags and the
 * validity check. mInitSuccess, mSdkIsValid and mThreadIsFinish are set by subclasses, and the
 * subclasses shown gate tracking on all three together. The convenience overloads route to the
 * abstract trackFaces or trackFacesForVideo and turn their arrays into lists with arrayToList.
 */
package com.elnenor.tracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;

import java.util.ArrayList;

public abstract class AbsTracker {

    protected Context mContext;
    protected boolean mInitSuccess;
    /**
     * Static, so every tracker instance of every subclass shares this one lock.
     */
    protected static final Object THREAD_LOCK = new Object();

    /**
     * 设定当前检测器最多检测人脸的个数
     */
    protected int mMaxFaceNum = 1;

    /**
     * 如果为true表示线程执行完成，false表示执行还未完成或没有开始执行
     */
    protected boolean mThreadIsFinish;

    public abstract int getTrackerType();

    /**
     * 初始化收集人脸信息的对象
     */
    public abstract void initTracker(Context context, int faceNum);

    /**
     * 用上次的参数重新初始化
     */
    public void initTrackerAgain() {
        // Replays the context and face count stored by the last initTracker call.
        initTracker(mContext, mMaxFaceNum);
    }

    public abstract void reset(int width, int height);

    public abstract boolean trackFacesForSocial(Bitmap bitmap);

    public abstract PocoFace[] trackFaces(Bitmap bitmap, int orientation);

    public abstract PocoFaceInfo[] trackFaces2(Bitmap bitmap, int orientation);

    public abstract PocoFace[] trackFaces(byte[] data, int width, int height, int orientation, boolean mirror, int max_face, int reserve);

    protected boolean mSdkIsValid;

    public abstract void release();

    public abstract PocoFace[] trackFacesForVideo(byte[] data, int width, int height, int orientation, boolean mirror, int max_face, int reserve);

    /**
     * 检查当前时间段SDK是否有效
     *
     * @param curTime
     * @return
     */
    public boolean checkSdkIsValid(long curTime) {
        // A deadline of -1 means no expiry; a positive deadline must be later than curTime; 0 or
        // any other negative value leaves timeValid false.
        boolean timeValid = false;

        long deadLine = getSdkDeadLine();

        if (deadLine == -1) {
            timeValid = true;
        }
        else if (deadLine > 0) {
            timeValid = curTime < deadLine;
        }

        // All three must hold: a non-null key, the time check, and a device API level of at least
        // getMinSdkVersion().
        return getActivationKey() != null && timeValid && Build.VERSION.SDK_INT >= getMinSdkVersion();
    }

    public abstract String getActivationKey();

    public abstract long getSdkDeadLine();

    /**
     * 获取当前SDK所支持的最小版本，默认返回1
     *
     * @return
     */
    public int getMinSdkVersion() {
        return 1;
    }

    /**
     * Copies up to max_face entries and skips nulls; -1, or a cap at or above the array length,
     * takes all entries. Example: 5 faces with max_face 2 yields the non-null entries among the
     * first two. Returns null, not an empty list, for a null array, an empty array, or a cap of 0
     * or below other than -1. An array holding only nulls gives an empty list.
     */
    protected ArrayList<PocoFace> arrayToList(PocoFace[] faces_src, int max_face) {
        ArrayList<PocoFace> ret = null;
        if (faces_src != null) {
            int src_len = faces_src.length;
            int num = max_face;

            if (num == -1 || src_len <= num) {
                num = src_len;
            }

            if (num > 0) {
                ret = new ArrayList<PocoFace>();
            }

            if (ret != null) {
                for (int i = 0; i < num; i++) {
                    if (faces_src[i] != null) {
                        ret.add(faces_src[i]);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Fills reserve with 0.
     */
    public PocoFace[] trackFaces(byte[] data, int width, int height, int orientation, boolean mirror, int max_face) {
        return trackFaces(data, width, height, orientation, mirror, max_face, 0);
    }

    /**
     * @param data       图像数据
     * @param width      图像宽度
     * @param height     图像高度
     * @param orientation 图像方向
     * @param mirror     是否镜像
     * @param max_face   人脸检测个数
     * @param reserve    标志位
     * @return
     */
    public ArrayList<PocoFace> trackFaces2(byte[] data, int width, int height, int orientation, boolean mirror, int max_face, int reserve) {
        PocoFace[] faces_src = trackFaces(data, width, height, orientation, mirror, max_face, reserve);
        return arrayToList(faces_src, max_face);
    }

    public ArrayList<PocoFace> trackFacesForVideo2(byte[] data, int width, int height, int orientation, boolean mirror, int max_face, int reserve) {
        PocoFace[] faces_src = trackFacesForVideo(data, width, height, orientation, mirror, max_face, reserve);
        return arrayToList(faces_src, max_face);
    }

    public ArrayList<PocoFace> trackFaces2(byte[] data, int width, int height, int orientation, boolean mirror, int max_face) {
        PocoFace[] faces_src = trackFaces(data, width, height, orientation, mirror, max_face);
        return arrayToList(faces_src, max_face);
    }

    /**
     * Prints the milliseconds elapsed since startTime to standard output, labelled "tracker" when
     * key is null.
     */
    public void printTime(String key, long startTime) {
        long resultTime = System.currentTimeMillis() - startTime;
        if (key == null) key = "tracker";
        System.out.println(key + ":" + resultTime);
    }

}
