/*
 * Finds faces in a bitmap and returns per-face landmark data, using a native detector from
 * PocoNativeFilter for face boxes and a shared static UlsMultiTracker for landmark tracking.
 * preReadandWriteXML must run first: it sets the neon flag that isULSeeSdkValid checks and, on a
 * background thread, installs and loads the model so that detectFaceRectMulti_new can produce
 * boxes. The constructor chooses the detection method, and the first time the SDK check passes it
 * creates, activates and configures the tracker; tracker and method are static, so all instances
 * share them. detectFace and alignment downscale large bitmaps, pack the pixels into an ARGB byte
 * array, seed the tracker with boxes, run update a bounded number of times and wrap the results in
 * PocoFaceInfo.
 */
package com.elnenor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;

import com.uls.multifacetrackerlib.UlsMultiTracker;
import com.uls.multifacetrackerlib.UlsTrackerMode;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PocoDetector
{
    private static final String TAG = "PocoDetecor";

    //人脸对齐类型选择：sdk人脸对齐，uls人脸对齐
    public enum DetectMethod
    {
        /**
         * detectFace returns null for READFACE_DETECTOR and NONE_DETECTOR; PocoFaceInfo uses the
         * value to choose how its points map to the 43-point layout.
         */
        READFACE_DETECTOR,
        POCO_DETECTOR,
        NONE_DETECTOR,
        ULS_DETECTOR
    }

    /**
     * Used both as the tracker's face capacity and as the number of tracker slots reset before
     * each run.
     */
    private int MAX_FACE_NUM = 5;//最大脸数
    /**
     * Stays 0 until preReadandWriteXML runs, and isULSeeSdkValid requires 1, so before that call
     * the tracker path is never taken.
     */
    private static int gHaveNeon = 0; //是否有neon
    /**
     * Stays -1 until the background model load succeeds, then becomes 1; only 1 lets
     * detectFaceRectMulti_new call the native detector.
     */
    private static int bIsXMLPrepared = -1; //是否准备好了xml
    private static String[] MODELPATH = null; //模型路径
    private static final String ULSSDK_DEAD_LINE = "20180608000000"; //sdk过期日期设置
    /**
     * Created once in the constructor and shared by every instance; release only resets its slots.
     */
    private static UlsMultiTracker mULSdetector = null;
    /**
     * doULSeeDetector and alignment return null while this is false.
     */
    private static boolean mbActivated = false;
    private static final String ACTIVATION_KEY = "YOUR_ULSEE_ACTIVATION_KEY";
    /**
     * Together with the null check in the constructor, this keeps the tracker from being created
     * again.
     */
    private static boolean initUlseeSuccess = false;

    /**
     * Static, so the most recent constructor call decides the method for every instance.
     */
    private static DetectMethod mDetectMethod = DetectMethod.NONE_DETECTOR;

    // 准备neon 和 模型tmp文件
    public static synchronized void preReadandWriteXML(final Context context) {
        // Neon init runs on every call, but model setup starts only while bIsXMLPrepared is -1, so
        // a failed load is tried again on the next call.
        gHaveNeon = PocoNativeFilter.LOADED ? PocoNativeFilter.InitImgPro() : 0;
        if (-1 == bIsXMLPrepared) {
            // The copy and native Init run off the calling thread and callers cannot wait for
            // them; until the flag becomes 1, detection gets no native boxes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MODELPATH = PocoFileMngr.writeFaceRecognitionXML(context);
                    // writeFaceRecognitionXML returns either null or a one-element array, so only
                    // a found or copied model reaches Init.
                    if (null != MODELPATH && 1 == MODELPATH.length) {
                        // Init is called only when the native library loaded; otherwise the result
                        // is false and the flag stays -1.
                        Boolean isInitSuccess = PocoNativeFilter.LOADED && PocoNativeFilter.Init(MODELPATH[0]);
                        if (isInitSuccess) {
                            bIsXMLPrepared = 1;
                        }
                        else {
                            bIsXMLPrepared = -1;
                        }
                    }
                    else {
                        bIsXMLPrepared = -1;
                    }
                }
            }).start();
        }
    }

    //判断sdk是否在有效期之内
    public static boolean isULSeeSdkValid( Date curDate ) {
        // True only when curDate is before the parsed deadline, the device runs API level 18 or
        // later and the neon init returned 1; a parse failure also gives false.
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmSS" , Locale.CHINA );
        try {
            Date deadLine = sdf.parse( ULSSDK_DEAD_LINE );

            if ( curDate.before( deadLine ) && ( Build.VERSION.SDK_INT >= 18 ) && ( 1 == gHaveNeon ) )
                return true;
            else
                return false;
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    //获取sdk有效期时间
    public static long ULSeeSdkOutOfDate() {
        // Returns the deadline in seconds since the epoch (getTime gives milliseconds, so it is
        // divided by 1000), or -1 if parsing fails.
        long outOfDate = -1;
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmSS" , Locale.CHINA );
        try {
            Date deadLine = sdf.parse( ULSSDK_DEAD_LINE );
            outOfDate = deadLine.getTime() / 1000;
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return outOfDate;
    }

    //初始化图片加速，并检测人脸。
    private int[][] detectFaceRectMulti_new( Bitmap destBmp ) {
        // Returns null for a null or recycled bitmap, and also when the model is not loaded,
        // because face_num[0] then stays 0.
        int[][]  sFaceRects = null;
        if (null == destBmp || destBmp.isRecycled()) {
            return sFaceRects;
        }

        // Read back as 5 floats per face, so face i occupies indices i*5 through i*5+4; for
        // example, face 2 starts at index 10.
        float[] facerect = new float[250];// 5*50
        int[] face_num = new int[1];
        if (1 == bIsXMLPrepared) {
            if (PocoNativeFilter.LOADED) PocoNativeFilter.init_and_detect(destBmp, facerect, face_num);
        }

        if (face_num[0] > 0) {
            sFaceRects = new int[face_num[0]][5];
            for (int i = 0; i < face_num[0]; i++) {
                for (int j = 0; j < 5; j++) {
                    // Truncates each float to int; doULSeeDetector uses the first four values as
                    // x, y, width and height.
                    sFaceRects[i][j] = (int) facerect[i * 5 + j];
                }
            }
        }
        return sFaceRects;
    }

    /**
     * Tracker setup runs only while no tracker exists and no activation has succeeded, so later
     * instances reuse the static tracker and its settings. initialise is called only after a
     * successful activate, but the thresholds, precision, sticky and scale settings are applied
     * either way. If the SDK check fails, mDetectMethod becomes NONE_DETECTOR for every instance
     * and detectFace returns null.
     */
    public PocoDetector(Context context) {
        if ( isULSeeSdkValid( new Date() ) ) {
            if ( ( null == mULSdetector ) && ( false == initUlseeSuccess ) ) {
                mULSdetector = new UlsMultiTracker(context, MAX_FACE_NUM, UlsMultiTracker.UlsTrackerInterfaceType.NV21_BYTEARRAY);
                mULSdetector.setTrackMode( UlsTrackerMode.TRACK_FACE );

                mbActivated = mULSdetector.activate( ACTIVATION_KEY );
                if (mbActivated == false) {
                    System.out.println( "Activation key failed." );
                    initUlseeSuccess = false;
                }
                else {
                    mULSdetector.initialise();
                    System.out.println( "Activation key success." );
                    initUlseeSuccess = true;
                }
                // 0.35/0.2 is also what doULSeeDetector restores for its whole-image pass; it uses
                // 0.25/0.1 for box-seeded tracking, and alignment uses 0.01/0.01.
                mULSdetector.setTrackerConfidenceThreshold( 0.35f, 0.2f );
                mULSdetector.setHighPrecision( true );
                mULSdetector.setSticky( true );
                mULSdetector.setScaleDownFactor(1);
            }
            mDetectMethod = DetectMethod.ULS_DETECTOR;
        }
        else {
            mDetectMethod = DetectMethod.NONE_DETECTOR;
        }
    }

    /**
     * Works in two passes. Boxes from the native detector go to the tracker through addFaces; if
     * that tracks no face, the tracker searches the whole image with findFacesAndAdd. Each pass
     * calls update up to 5 times, stops as soon as it returns 0, and turns a positive count into
     * one PocoFaceInfo per slot. Returns null for a null or recycled bitmap, when activation
     * failed, or when neither pass tracks a face; mULSdetector must already exist, which
     * detectFace checks.
     */
    private PocoFaceInfo[] doULSeeDetector( Bitmap bmp )
    {
        if(bmp == null) return null;
        if(bmp.isRecycled()) return null;

        Bitmap detectBmp = bmp;

        int miImgWidth = detectBmp.getWidth();
        int miImgHeight = detectBmp.getHeight();
        int i;
        PocoFaceInfo[] faceInfo = null;

        int[] argb = new int[miImgWidth * miImgHeight];
        // getPixels gives one packed ARGB int per pixel; the IntBuffer view writes each int as 4
        // bytes in the buffer's default big-endian order, so each pixel becomes A, R, G, B bytes,
        // matching ImageDataType.ARGB. A 720x720 bitmap gives 2,073,600 bytes.
        detectBmp.getPixels( argb, 0, miImgWidth, 0, 0, miImgWidth, miImgHeight );

        ByteBuffer byteBuffer = ByteBuffer.allocate(argb.length * 4);
        IntBuffer intBuffer = byteBuffer.asIntBuffer();
        intBuffer.put(argb);
        byte[] byteArr = byteBuffer.array();

        // Clears every tracker slot so faces tracked in an earlier call are not kept for this
        // image.
        for ( i = 0; i < MAX_FACE_NUM; i++ ) {
            mULSdetector.resetTracker( i );
        }

        {
            if ( false == mbActivated )
                return null;

            // 第一步：用人脸识别方法得到人脸框，并跟踪人脸点位
            mULSdetector.setTrackerConfidenceThreshold( 0.25f, 0.1f );
            int faceNum = 0;
            // Stays null until the background model load sets bIsXMLPrepared to 1; until then only
            // the second pass can find faces.
            int[][] faceRect = detectFaceRectMulti_new(detectBmp);
            if ((null != faceRect) && (faceRect.length > 0)) {
                RectF[] facebox = new RectF[faceRect.length];
                int[] ration = new int[facebox.length];
                for (int numFace = 0; numFace < facebox.length; ++numFace) {
                    // Converts x, y, width, height into left, top, right, bottom; for example,
                    // [100, 50, 80, 90] becomes (100, 50, 180, 140).
                    facebox[numFace] = new RectF(faceRect[numFace][0], faceRect[numFace][1], faceRect[numFace][0]
                            + faceRect[numFace][2], faceRect[numFace][1] + faceRect[numFace][3]);
                    ration[numFace] = 0;
                }
                boolean bFindFace = mULSdetector.addFaces(facebox, ration);
                // Set nonzero when the boxes were taken, so the update loop runs at least once.
                faceNum = bFindFace ? 1 : 0;
                if (bFindFace) {
                    // update returns the tracked face count; the loop ends on 0 or after 5 runs,
                    // so faceNum holds the count from the last run.
                    for( i = 0; i < 5 && faceNum != 0; i++ )
                    {
                        faceNum = mULSdetector.update( byteArr, miImgWidth, miImgHeight, UlsMultiTracker.ImageDataType.ARGB );
                    }

                    if(faceNum > 0)
                    {
                        faceInfo = new PocoFaceInfo[faceNum];
                        for( i = 0; i < faceNum; i++ )
                        {
                            // Reads tracker slots 0 through faceNum-1, and each PocoFaceInfo
                            // normalizes its points by this bitmap's size.
                            faceInfo[i] = new PocoFaceInfo(mULSdetector,i,miImgWidth,miImgHeight,mDetectMethod,false);
                        }
                    }
                }
            }

            // 第二步：没有检测到人脸框或跟踪失败的话，用全图检测再跑一遍
            if (0 == faceNum) {
                // Also reached when boxes were added but tracking fell to 0; the stricter
                // thresholds are restored for the whole-image search.
                mULSdetector.setTrackerConfidenceThreshold( 0.35f, 0.2f );
                // byteBuffer.array() is the same backing array as byteArr.
                boolean bFindFace = mULSdetector.findFacesAndAdd(byteBuffer.array(), detectBmp.getWidth(), detectBmp.getHeight(), 0, UlsMultiTracker.ImageDataType.ARGB);
                if(bFindFace) {
                    int[] frect = mULSdetector.naMultiGetFaceRect();
                    faceNum = 1;

                    // Tracking continues only when the first value from naMultiGetFaceRect is
                    // greater than 0; faceNum was set to 1 only so that the update loop starts.
                    if(frect[0] > 0) {
                        for( i = 0; i < 5 && faceNum != 0; i++ )
                        {
                            faceNum = mULSdetector.update( byteArr, miImgWidth, miImgHeight, UlsMultiTracker.ImageDataType.ARGB );
                        }

                        if(faceNum > 0)
                        {
                            faceInfo = new PocoFaceInfo[faceNum];
                            for( i = 0; i < faceNum; i++ )
                            {
                                faceInfo[i] = new PocoFaceInfo(mULSdetector,i,miImgWidth,miImgHeight,mDetectMethod,false);
                            }
                        }
                    }
                }
            }
        }
        return faceInfo;
    }

    /**
     * Dispatches on the static mDetectMethod. Only ULS_DETECTOR does any work, and only when the
     * tracker exists and the SDK check still passes at call time. When the shorter side exceeds
     * 720, a downscaled copy whose shorter side is about 720 is detected instead; for example,
     * 1440x2160 gives scaledpi 2.0 and a 720x1080 copy. Because PocoFaceInfo normalizes by the
     * detected bitmap's size, the returned fractions also apply to the original.
     */
    public PocoFaceInfo[] detectFace( Bitmap bmp )
    {
        if(bmp == null) return null;

        Bitmap detectBmp = bmp;
        int width = detectBmp.getWidth();
        int height = detectBmp.getHeight();
        PocoFaceInfo[] faceInfo = null;

        switch (mDetectMethod)
        {
            case ULS_DETECTOR:
                if ((mULSdetector != null) && ( isULSeeSdkValid( new Date() ) ) ) {
                    int absize = Math.min(width, height);
                    if (absize > 720) {
                        Bitmap tempbmp = null;
                        float scaledpi = absize / 720.0f;
                        tempbmp = Bitmap.createBitmap((int) (width / scaledpi), (int) (height / scaledpi), Bitmap.Config.ARGB_8888);
                        filter.resizeBitmap(tempbmp, detectBmp);
                        faceInfo = doULSeeDetector(tempbmp);
                        if (null != tempbmp && !tempbmp.isRecycled()) {
                            // The copy's pixels are already in the byte array, so it can be freed
                            // once detection returns.
                            tempbmp.recycle();
                        }
                    } else {
                        faceInfo = doULSeeDetector(detectBmp);
                    }
                }
                break;
            case READFACE_DETECTOR:
                break;
            case NONE_DETECTOR:
                break;
        }

        return faceInfo;

    }

    /**
     * Only clears the tracker slots; the tracker stays in the static field for reuse by other
     * instances.
     */
    public void release()
    {
        if( mULSdetector != null )
        {
            for( int i = 0; i < MAX_FACE_NUM; i++ )
            {
                mULSdetector.resetTracker( i );
            }
        }
    }

    /**
     *  人脸对齐
     * @param bmp 输入原图
     * @param detectPts 检测到的人脸框位置
     * @return 返回人脸对齐点数组43*2
     */
    public float[] alignment( Bitmap bmp,float[] detectPts )
    {
        // detectPts is read as a normalized left, top, width, height and scaled by the detected
        // bitmap's size; for example, [0.25, 0.2, 0.5, 0.4] on a 720x960 image gives the box (180,
        // 192, 540, 576). Returns null when the method is not ULS_DETECTOR, the SDK check fails,
        // activation failed, addFaces rejects the box or tracking ends at 0.
        if(mULSdetector == null) return null;

        Bitmap detectBmp;
        int miImgWidth,miImgHeight;
        int i,width,height;
        PocoFaceInfo[] faceInfo = null;
        float[] MakeUpPts = null;
        if(mDetectMethod == DetectMethod.ULS_DETECTOR && ( isULSeeSdkValid( new Date() ) ) )
        {

            width = bmp.getWidth();
            height = bmp.getHeight();
            byte[] byteArr = null;
            int absize = Math.min(width,height);
            // Uses the same downscale to a shorter side of about 720 as detectFace, so both paths
            // see the same image size; the temporary bitmap is recycled once its pixels are in
            // byteArr.
            if(absize > 720)
            {
                Bitmap tempbmp = null;
                float scaledpi = absize/720.0f;
                tempbmp = Bitmap.createBitmap((int)(width/scaledpi), (int)(height/scaledpi), Bitmap.Config.ARGB_8888);
                filter.resizeBitmap(tempbmp,bmp);
                detectBmp = tempbmp;
                miImgWidth = detectBmp.getWidth();
                miImgHeight = detectBmp.getHeight();

                int[] argb = new int[miImgWidth * miImgHeight];
                detectBmp.getPixels( argb, 0, miImgWidth, 0, 0, miImgWidth, miImgHeight );

                ByteBuffer byteBuffer = ByteBuffer.allocate(argb.length * 4);
                IntBuffer intBuffer = byteBuffer.asIntBuffer();
                intBuffer.put(argb);
                byteArr = byteBuffer.array();
                tempbmp.recycle();
            }
            else
            {
                detectBmp = bmp;
                miImgWidth = detectBmp.getWidth();
                miImgHeight = detectBmp.getHeight();

                int[] argb = new int[miImgWidth * miImgHeight];
                detectBmp.getPixels( argb, 0, miImgWidth, 0, 0, miImgWidth, miImgHeight );

                ByteBuffer byteBuffer = ByteBuffer.allocate(argb.length * 4);
                IntBuffer intBuffer = byteBuffer.asIntBuffer();
                intBuffer.put(argb);

                byteArr = byteBuffer.array();
            }

            for( i = 0; i < MAX_FACE_NUM; i++ )
            {
                mULSdetector.resetTracker( i );
            }
            // These are the lowest thresholds in this class and they stay set afterwards;
            // doULSeeDetector sets its own thresholds before each pass.
            mULSdetector.setTrackerConfidenceThreshold( 0.01f, 0.01f );
            {

                if ( false == mbActivated )
                    return null;
                RectF[] facebox = new RectF[1];
                //跟踪指定的人脸框
                facebox[0] = new RectF( detectPts[0]*miImgWidth,
                        detectPts[1]*miImgHeight,
                        ( detectPts[0] + detectPts[2] )*miImgWidth,
                        ( detectPts[1] + detectPts[3] )*miImgHeight);
                int[] ration = new int[1];
                ration[0] = 0;
                boolean bFindFace = mULSdetector.addFaces( facebox, ration );
                int faceNum = 1;
                if (bFindFace) {
                    // Runs update up to 10 times here, against 5 in doULSeeDetector, logs each
                    // count, and stops early when update returns 0.
                    for( i = 0; i < 10 && faceNum != 0; i++ )
                    {
                        faceNum = mULSdetector.update( byteArr, miImgWidth, miImgHeight, UlsMultiTracker.ImageDataType.ARGB );
                        Log.d( TAG, "Tracked faces: " + String.valueOf( faceNum ) );
                    }

                    if(faceNum > 0)
                    {
                        faceInfo = new PocoFaceInfo[faceNum];
                        for(int c = 0; c < faceNum; c++)
                            faceInfo[c] = new PocoFaceInfo(mULSdetector,c,miImgWidth,miImgHeight,DetectMethod.ULS_DETECTOR,false);

                        // Only the first face's 43 points are returned; the other PocoFaceInfo
                        // objects are not used.
                        MakeUpPts = faceInfo[0].getFaceFeaturesMakeUp();
                    }
                }
            }
        }

        return MakeUpPts;
    }

}
