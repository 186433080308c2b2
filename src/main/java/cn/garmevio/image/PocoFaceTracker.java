/*
 * Wraps a multi-face tracker behind a lazily created singleton. A static setup method builds,
 * activates and configures the tracker on a background thread under a shared lock, and records
 * progress in two static flags. Per-frame calls to trackMulti only run the tracker once both flags
 * are set and the SDK date check passes. doULSeeTracker then updates tracking on the NV21 frame,
 * sometimes launches a background search for new faces, and wraps each tracked slot in a PocoFace.
 * resetTrackerData resets the slots and recomputes the downscale factor before capture, and it
 * acts only once activation has succeeded.
 */
package cn.garmevio.image;

import android.content.Context;

import com.uls.multifacetrackerlib.UlsMultiTracker;
import com.uls.multifacetrackerlib.UlsTrackerMode;

import java.util.ArrayList;
import java.util.Date;

/**
 * ULSee多人脸跟踪封装，跟踪器在子线程中初始化
 */

public class PocoFaceTracker {

    /**
     * Holder idiom: the nested class is loaded, and the instance created, only on the first
     * getInstance call, and JVM class initialisation makes that creation happen once.
     */
    private static class FaceTrackerHolder {
        public static PocoFaceTracker instance = new PocoFaceTracker();
    }

    public static PocoFaceTracker getInstance() {
        return PocoFaceTracker.FaceTrackerHolder.instance;
    }

    //单例
    private PocoFaceTracker() {
    }

    //读锁
    private static final Object THREAD_LOCK = new Object();
    //UlSee算法相关参数
    private static final String ACTIVATION_KEY = "YOUR_ULSEE_ACTIVATION_KEY";
    //最大的人脸个数
    private static int MAX_FACE_NUM = 1;

    // UlSee初始化状态
    private static boolean initUlseeSuccess = false;
    /**
     * Set true once the setup thread has attempted to build the tracker, even when construction
     * threw or activation failed; stays false if the SDK validity check fails.
     */
    private static boolean isThreadfinish = false;

    //人脸跟踪器
    private static UlsMultiTracker mTracker = null;
    //当前人脸识别中图像长宽对比预览的缩小的比例
    private static int scale_down = 1;

    /**
     * UlSee人脸跟踪算法初始化
     */
    public static void preinitULSTracker(final Context context, final int limitSize) {
        // 给人脸个数赋值
        MAX_FACE_NUM = limitSize;

        // Construction and activation run off the calling thread and the caller returns at once,
        // so trackMulti returns null until the flags are set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holding THREAD_LOCK lets resetTrackerData wait for this block; the
                // initUlseeSuccess and null checks make repeated calls skip setup once a tracker
                // exists.
                synchronized (THREAD_LOCK) {
                    if (!initUlseeSuccess && PocoDetector.isULSeeSdkValid(new Date())) {
                        if (mTracker == null) {
                            try {
                                // The tracker is sized for limitSize faces and fed NV21 byte
                                // arrays, the format later passed to update and findFacesAndAdd.
                                mTracker = new UlsMultiTracker(context, limitSize, UlsMultiTracker.UlsTrackerInterfaceType.NV21_BYTEARRAY);
                            } catch (RuntimeException e) {
                                // A constructor failure leaves mTracker null, so no activation or
                                // configuration follows and per-frame tracking stays disabled.
                                e.printStackTrace();
                                mTracker = null;
                            }
                            if (mTracker != null) {
                                // 激活
                                boolean activation = mTracker.activate(ACTIVATION_KEY);
                                if (!activation) {
                                    System.out.println("Activation key failed.");
                                    initUlseeSuccess = false;
                                } else {
                                    // initialise runs only after a successful activation, and only
                                    // then is initUlseeSuccess set, which gates every per-frame
                                    // call.
                                    mTracker.initialise();
                                    initUlseeSuccess = true;
                                    System.out.println("Activation key success.");
                                }

                                //帧跟踪
                                mTracker.setTrackMode(UlsTrackerMode.TRACK_FACE_AND_POSE);
                                mTracker.setHighPrecision(true);  //高精度
                                // Two confidence thresholds; resetTrackerData sets the same pair
                                // again after changing the scale factor.
                                mTracker.setTrackerConfidenceThreshold(0.38f, 0.29f);
                            }
                            // 初始化线程完成
                            isThreadfinish = true;
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * UlsSee人脸识别
     */
    private long mTimeDoFaceDet = 0;
    /**
     * Prevents overlapping search threads: set before a search thread starts and cleared when it
     * finishes, when mTimeDoFaceDet records the finish time.
     */
    private boolean mbFaceDetectionThreadRunning = false;

    /**
     * Runs one tracking step on an NV21 frame and returns one PocoFace per tracked face, or null
     * when none are tracked.
     */
    private PocoFace[] doULSeeTracker(final byte[] data, final int width, final int height, int orientation, boolean isFront) {
        PocoFace[] faces = null;

        //orientation 为其默认值：0(Surface.ROTATION_0),1(Surface.ROTATION_90),2(Surface.ROTATION_180),3(Surface.ROTATION_270)
        int ori = 90;
        // Maps display rotation to the angle used for face search and PocoFace. Rotation 1 gives
        // 270 for both cameras, rotation 0 gives 0 for the front camera and 180 for the back, and
        // unknown values keep 90.
        switch (orientation) {
            case 0:
                ori = (isFront) ? 0 : 180;
                break;
            case 1:
                ori = 270;
                break;
            case 2:
                ori = (isFront) ? 180 : 0;
                break;
            case 3:
                ori = 90;
                break;
            default:
                break;
        }

        // update tracks faces already held in the tracker's slots and returns how many are
        // currently tracked; new faces are only added by the search below.
        final int max_marked_faces = mTracker.update(data, width, height, UlsMultiTracker.ImageDataType.NV21);

        // A search starts only when fewer than MAX_FACE_NUM faces are tracked and none is running,
        // and either no face is tracked or 200 ms have passed since the last search ended. With
        // one of two faces tracked, searches are spaced 200 ms apart; an empty frame searches as
        // soon as the last search ends.
        if (max_marked_faces < MAX_FACE_NUM && (max_marked_faces == 0 || (System.currentTimeMillis() - mTimeDoFaceDet >= 200)) && !mbFaceDetectionThreadRunning) {
            mbFaceDetectionThreadRunning = true;
            //当前人脸识别中调转的角度
            final int detectDegree = ori;

            // The search runs on its own thread over the same frame array, so this call returns
            // without waiting for detection.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 添加新的人脸进跟踪序列
                    mTracker.findFacesAndAdd(data, width, height, detectDegree, UlsMultiTracker.ImageDataType.NV21);

                    mbFaceDetectionThreadRunning = false;
                    mTimeDoFaceDet = System.currentTimeMillis();

                }
            }, "detectSubThread").start();
        }

        // 组装跟踪到的人脸
        if (max_marked_faces > 0) {
            // 按跟踪到的人脸个数创建数组
            faces = new PocoFace[max_marked_faces];
            // k counts filled array entries; tracked faces can sit in any slot below MAX_FACE_NUM,
            // so slots without a shape are skipped.
            int k = 0;
            for (int trackedFaceCount = 0; trackedFaceCount < MAX_FACE_NUM; trackedFaceCount++) {
                float[] shape = mTracker.getShape(trackedFaceCount);
                if (shape != null) {
                    // Stops once the array holds max_marked_faces entries, so more non-null shapes
                    // than the reported count cannot overrun it.
                    if (k >= max_marked_faces) {
                        break;
                    }
                    // Each PocoFace gets its slot index and the current scale_down, so its
                    // coordinates follow the factor set by resetTrackerData.
                    faces[k] = new PocoFace(mTracker, trackedFaceCount, width, height, ori, isFront, scale_down);
                    k++;
                }
            }
        } else {
            // With no faces tracked, the static PocoFace state is reset and null is returned.
            PocoFace.resetAll();
        }
        return faces;
    }

    /**
     * 多人脸跟踪，返回跟踪到的人脸列表，没有人脸时返回null
     */
    public ArrayList<PocoFace> trackMulti(
            Context context,
            final byte[] data, final int width, final int height,
            int orientation, boolean isFront, int limitSize) {

        //帧数据信息
        ArrayList<PocoFace> mFacesList = null;

        // A null frame returns null at once without touching the tracker.
        if (data == null) {
            return null;
        }

        // 跟踪结果
        PocoFace[] ulsFaces = null;
        // Tracking runs only after setup has finished and activated the tracker, and while the SDK
        // date check passes; otherwise the method returns null.
        if (PocoDetector.isULSeeSdkValid(new Date()) && initUlseeSuccess && isThreadfinish) {
            ulsFaces = doULSeeTracker(data, width, height, orientation, isFront);
        }
        if (ulsFaces != null) {
            int faceSize = ulsFaces.length;

            // limitSize of -1 means no cap; three tracked faces with limitSize 2 give a list of
            // the first two array entries.
            if (limitSize != -1 && faceSize > limitSize) {
                //限制人脸个数
                faceSize = limitSize;
            }
            // The list is created only for a positive count, so limitSize 0 yields null, the same
            // result as no faces.
            if (faceSize > 0) {
                mFacesList = new ArrayList<>();
            }

            if (mFacesList != null) {
                //填充人脸信息
                for (int i = 0; i < faceSize; i++) {
                    if (ulsFaces[i] != null) {
                        mFacesList.add(ulsFaces[i]);
                    }
                }
            }
        }
        return mFacesList;
    }

    /**
     * 拍照前重新初始化人脸相关的数值
     */
    public static void resetTrackerData(int camera_width, int camera_height, boolean isSticky) {
        //等待初始化线程释放锁
        synchronized (THREAD_LOCK) {
            if (!isThreadfinish) {
            }
        }

        // Resets apply only to an activated tracker; before that the method does nothing beyond
        // taking the lock.
        if (initUlseeSuccess && PocoDetector.isULSeeSdkValid(new Date())) {
            for (int trackedFaceCount = 0; trackedFaceCount < MAX_FACE_NUM; trackedFaceCount++) {
                //重置人脸信息
                mTracker.resetTracker(trackedFaceCount);
            }
            //设置粘滞跟踪
            mTracker.setSticky(isSticky);

            //重置当前人脸识别中图像长宽对比预览的缩小的比例
            int minSide = Math.min(camera_width, camera_height);
            // The downscale factor counts 240-pixel steps on the shorter camera side. 480 gives 2,
            // 720 gives 3 and is lowered to 2, 1080 gives 4, and anything below 240 is raised to
            // 1, so the result stays within 1 to 4.
            int the_scale_down = minSide / 240;
            if (the_scale_down == 3) {
                the_scale_down = 2;
            }

            if (the_scale_down < 1) {
                the_scale_down = 1;
            } else if (the_scale_down > 4) {
                the_scale_down = 4;
            }
            // Stored statically so later PocoFace objects receive the same factor the tracker is
            // given.
            scale_down = the_scale_down;
            mTracker.setScaleDownFactor(scale_down);
            mTracker.setTrackerConfidenceThreshold(0.38f, 0.29f);
        }
    }

}
