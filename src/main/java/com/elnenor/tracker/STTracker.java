/*
 * Wraps a native human-action detector as a lazily created singleton that segments people from
 * camera frames or bitmaps and detects faces in camera frames. initTracker loads the segmentation
 * model and any optional face and iris sub-models on a background thread under THREAD_LOCK, then
 * sets the mInitSuccess, mSdkIsValid and mThreadIsFinish flags that the public detection methods
 * check before doing work. Frame calls go through detectFacesFromBytes or segmentFigureFromBytes,
 * which remap orientation, call detect under the same lock and rotate or mirror the result.
 * release destroys the native instance and clears the singleton.
 */
package com.elnenor.tracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.data.image.ByteImageData;

import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.image.STFaceTransform;

import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STImage;

import java.nio.ByteBuffer;
import java.util.Date;

public class STTracker extends AbsTracker
{
    /**
     * Native detector, null until the initialization thread creates it and again after release, so
     * every use checks it for null first.
     */
    protected STMobileHumanActionNative mTracker;

    /**
     * Singleton slot; release sets it back to null so the next getInstance constructs a new
     * tracker.
     */
    private static STTracker instance;
    /**
     * Config mask passed to the native createInstance call when the segmentation model is loaded.
     */
    private int detectConfig = 131344;
    /**
     * Action mask passed on every detect call; initialization ORs in extra bits for each optional
     * sub-model that loads, so the mask only grows for the life of the object.
     */
    private long actionFlags = 65536L;
    /**
     * Scratch field holding the orientation computed by the last detectFacesFromBytes or
     * segmentFigureFromBytes call; both write it, so it reflects whichever ran last.
     */
    private int orientation = 0;
    /**
     * Selects the segmentation model in initTracker: 0 picks the Figure model, any other value,
     * including the default -1, picks the LargerV23 one. It is read only on the init thread, so it
     * must be set before initTracker to take effect.
     */
    private int segmentModeLevel = -1;

    /**
     * Double-checked creation: the unlocked check skips the lock once an instance exists, and the
     * locked recheck keeps two threads from both constructing one.
     */
    public static STTracker getInstance()
    {
        if(instance == null)
        {
            synchronized(STTracker.class)
            {
                if(instance == null)
                {
                    instance = new STTracker();
                }
            }
        }
        return instance;
    }

    protected STTracker()
    {
    }

    /**
     * 获取抠图的类型
     * @return 抠图类型
     */
    @Override
    public int getTrackerType()
    {
        return 1;
    }

    /**
     * STTracker 不使用此方法
     * @param maxFaceNum 最大人脸数
     * @return boolean.false
     */
    public boolean setMaxFaceNum(int maxFaceNum)
    {
        return false;
    }

    /**
     * 获取激活秘钥
     * @return 若检查证书正常，则会返回"valid"，否则返回null
     */
    @Override
    public String getActivationKey()
    {
        // The license check reads mContext, which initTracker sets and release clears to null.
        if(STLicenseCheck.checkLicense(this.mContext))
        {
            return "valid";
        }
        return null;
    }

    /**
     * 获取SDK授权期限
     * @return 授权期限
     */
    @Override
    public long getSdkDeadLine()
    {
        return STLicenseCheck.getLicenseDeadLine(this.mContext);
    }

    /**
     * STTracker 并不适用此方法
     * @param bitmap 需要抠人的图
     * @return Null
     */
    @Override
    public PocoFace[] trackFaces(Bitmap bitmap, int maxNum)
    {
        return null;
    }

    /**
     * STTracker 并不适用此方法
     * @param bitmap 需要抠人的图
     * @return Null
     */
    @Override
    public PocoFaceInfo[] trackFaces2(Bitmap bitmap, int maxNum)
    {
        return null;
    }

    /**
     *  STTracker 并不适用此方法
     * @param bitmap 需要抠人的图
     * @return  false
     */
    @Override
    public boolean trackFacesForSocial(Bitmap bitmap)
    {
        return false;
    }

    /**
     * 检测人脸
     * @param datas 视频帧图像数据
     * @param width 图像的宽
     * @param height 图像的高
     * @param orientation 方向
     * @param flag p2o
     * @param mark   标志
     * @param p2oRot p2o的值
     * @return 人脸对象 - PocoFace
     */

    @Override
    public PocoFace[] trackFaces(byte[] datas, int width, int height, int orientation, boolean flag, int mark, int p2oRot)
    {
        PocoFace[] face = null;
        // Work happens only when the frame is non-null, its length equals width*height*1.5 (e.g.
        // 640x480 needs exactly 460800 bytes) and initialization finished with the model and
        // license valid; otherwise null is returned. The flag passed on is fixed at 0 here.
        if(datas != null && datas.length == width * height * 1.5f && mThreadIsFinish && mInitSuccess && mSdkIsValid && mTracker != null)
        {
            //人脸识别
            face = detectFacesFromBytes(datas, width, height, orientation, flag, 0, p2oRot);
        }
        return face;
    }

    /**
     * 当处理视频帧使用此方法
     * @param datas 视频帧图像数据
     * @param width 图像的宽
     * @param height 图像的高
     * @param orientation 方向
     * @param flag p2o
     * @param mark   标志
     * @param p2oRot p2o的值
     * @return 人脸对象 - PocoFace
     */
    @Override
    public PocoFace[] trackFacesForVideo(byte[] datas, int width, int height, int orientation, boolean flag, int mark, int p2oRot)
    {
        PocoFace[] face = null;
        // Same gate as trackFaces, but the flag passed on is 1 and each returned face is then
        // rotated by p2oRot.
        if(datas != null && datas.length == width * height * 1.5f && mThreadIsFinish && mInitSuccess && mSdkIsValid && mTracker != null)
        {
            //人脸识别
            face = detectFacesFromBytes(datas, width, height, orientation, flag, 1, p2oRot);

            // A null or empty result is returned unchanged.
            if (face == null || face.length<=0)
                return face;

            for (int i = 0; i < face.length; i++)
            {
                // Each array slot is overwritten with what updateRotateFace returns for p2oRot,
                // cast back to PocoFace.
                face[i] = (PocoFace) face[i].updateRotateFace(p2oRot);
            }
        }
        return face;
    }

    /**
     * 重置检测状态
     * @param flag p2o
     */
    @Override
    public void reset(int flag, int reserved)
    {
        // Resets the native detector's state; does nothing before initialization or after release,
        // and both parameters are ignored.
        if (mTracker != null)
        {
            mTracker.reset();
        }
    }

    /**
     * 初始化 STTracker
     * @param context 上下文
     * @param max_face_num 人脸的最大数量
     */
    @Override
    public void initTracker(final Context context, final int max_face_num)
    {
        // Context and face count are stored even when already initialized, so a repeat call
        // refreshes the context used by later asset and license lookups.
        this.mContext = context;
        this.mMaxFaceNum = max_face_num;
        // Returns without starting a thread once a previous initialization succeeded.
        if(this.mInitSuccess)
        {
            return;
        }
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                //同步方式 进行初始化
                synchronized(THREAD_LOCK)
                {
                    // Rechecked under THREAD_LOCK because two initTracker calls can each start a
                    // thread before either finishes.
                    if (mInitSuccess)
                    {
                        return;
                    }
                    boolean isValid = false;
                    boolean isHasExtra = false;
                    try
                    {
                        // Validity is checked against the current time. If the check throws, the
                        // attempt is marked finished with mInitSuccess and mSdkIsValid still
                        // false, so the detection methods keep refusing to run.
                        isValid = STTracker.this.checkSdkIsValid(new Date().getTime());
                    }
                    catch(RuntimeException e)
                    {
                        e.printStackTrace();
                        mThreadIsFinish = true;
                    }
                    if (isValid)
                    {
                        //可以进行初始化，但是在实例化前，先实例化SenseTime的人脸算法类
                        try
                        {
                            // A detector left from an earlier attempt is reused; a constructor
                            // failure leaves mTracker null, which skips model loading.
                            if (mTracker == null) mTracker = new STMobileHumanActionNative();
                        }
                        catch (RuntimeException e)
                        {
                            e.printStackTrace();
                            mTracker = null;
                        }
                        //创建SenseTime算法类(可以在此先指定模型路径)
                        if (mTracker != null && STTracker.this.loadModelFromAssets(segmentModeLevel == 0 ? "M_Segment_4x_Figure_1.11.2.model" : "M_Segment_LargerV23_4x_New_225_No_Zoom_Human_1.5.0.model", detectConfig))
                        {
                            // Reached only when the base segmentation model loaded. mInitSuccess
                            // is set before the optional sub-models, so a failure in one of them
                            // does not undo it.
                            mInitSuccess = true;
                            String[] files = null;
                            try
                            {
                                // Lists the asset root once so each optional model is added only
                                // if its file is present; if the listing fails, both are skipped.
                                files = mContext.getAssets().list("");
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                            if(files != null)
                            {
                                //加载人脸扩展模型
                                if(containsAsset(files, "M_SenseME_Face_Extra_5.5.0.model"))
                                {
                                    if(STTracker.this.AddModelFromAssets("M_SenseME_Face_Extra_5.5.0.model"))
                                    {
                                        // The extra face model widens actionFlags only when it
                                        // loads, and it also turns on point smoothing below.
                                        actionFlags |= 0x1000000L;
                                        isHasExtra = true;
                                    }
                                }
                                //加载瞳孔模型
                                if(containsAsset(files, "M_SenseME_Iris_1.10.1.model"))
                                {
                                    if(STTracker.this.AddModelFromAssets("M_SenseME_Iris_1.10.1.model"))
                                    {
                                        // The iris model likewise widens actionFlags only on a
                                        // successful load, independently of the extra face model.
                                        actionFlags |= 0x6000000L;
                                    }
                                }
                            }
                            //设置检测参数 1，0.4
                            mTracker.setParam(8, 1.0f);
                            // These parameters are set on every successful base model load,
                            // whichever sub-models were found.
                            mTracker.setParam(2, 0.4f);
                            //加载扩展模型成功时，进行相应的平滑处理。
                            if(isHasExtra)
                            {
                                //设置人脸检测结果平滑，
                                STTracker.this.setPointsSmooth(1.0f);
                            }
                            // Set only after the parameters, so a gate that checks it sees a fully
                            // configured detector.
                            mSdkIsValid = true;
                        }
                        // Marks the attempt finished whether or not the model loaded. A failed
                        // load leaves mInitSuccess false, so detection stays off and a later
                        // initTracker call can try again.
                        mThreadIsFinish = true;
                    }
                }
            }
        }, "initSTTracker").start();
    }

    /**
     * 释放STTracker资源
     */
    @Override
    public void release()
    {
        // Holds THREAD_LOCK so release cannot run while an init thread or a detect call is using
        // the native instance. It clears the flags so the detection gates refuse work, destroys
        // the instance, and drops the context and the singleton.
        synchronized(THREAD_LOCK)
        {
            this.mThreadIsFinish = false;
            this.mInitSuccess = false;
            this.mSdkIsValid = false;
            if(mTracker != null)
            {
                mTracker.destroyInstance();
            }
            mTracker = null;
            this.mContext = null;
            instance = null;
        }
    }

    /**
     * 加载模型
     * @param path 模型的路径
     * @param config 人脸检测行为的掩码 detectConfig
     * @return 是否加载成功
     */
    public boolean loadModel(String path, int config)
    {
        // True only if a detector exists and its createInstance returns 0.
        return mTracker != null && mTracker.createInstance(path, config) == 0;
    }

    /**
     * 加载资源文件中的模型
     * @param path 模型的路径
     * @param config 人脸检测行为的掩码
     * @return 是否加载成功
     */
    public boolean loadModelFromAssets(String path, int config)
    {
        // Asset variant used by initialization; it reads assets through mContext, so a context
        // must already be set.
        return mTracker != null && mTracker.createInstanceFromAssetFile(path, config, mContext.getAssets()) == 0;
    }

    /**
     * 添加子模型
     * @param path 模型路径
     * @return 是否加载成功
     */
    public boolean AddModelFromAssets(String path)
    {
        // Adds a sub-model from assets to the existing instance; true only when the native call
        // returns 0.
        return mTracker != null && mTracker.addSubModelFromAssetFile(path, mContext.getAssets()) == 0;
    }

    /**
     * 设置检测参数
     * @param mode 参数值
     * @return 结果
     */
    public boolean setPointsSmooth(float mode)
    {
        // Passes mode as native parameter 5; initialization calls this with 1.0 only when the
        // extra face model loaded.
        return mTracker != null && mTracker.setParam(5, mode) == 0;
    }

    public void setSegmentModeLevel(int level)
    {
        this.segmentModeLevel = level;
    }

    /**
     * 检测人像轮廓
     * @param datas 图像数据
     * @param width 图像宽度
     * @param height 图像高度
     * @param input_type 图像类型
     * @param imgatt 检测配置
     * @param configs 图像方向
     * @return 检测到的人像轮廓
     */
    protected STHumanAction detect(byte[] datas, int input_type, long imgatt, int configs, int width, int height)
    {
        // Synchronized on THREAD_LOCK so a detection cannot overlap initialization or release
        // destroying the instance; returns null when no detector exists.
        synchronized(THREAD_LOCK)
        {
            return mTracker != null ? mTracker.humanActionDetect(datas, input_type, imgatt, configs, width, height) : null;
        }
    }

    /**
     * 检测人像轮廓图(带有获取显示轮廓时候人脸的属性)(已知道原数据的类型)
     * @param bytes 图像数据
     * @param width 图像宽度
     * @param height 图像高度
     * @param fmt_type 图像方向
     * @param flag p2o的结果 - 0, 1
     * @param mark  标志，0，1
     * @param p2oRot p2o的值
     * @return 人像轮廓类
     */
    public ByteImageData detectSegmentFigure(byte[] bytes, int width, int height, int fmt_type, boolean flag, int mark, int p2oRot)
    {
        // Same gate as the frame face methods: an exact width*height*1.5 length and full
        // initialization. The boolean flag becomes segmentFigureFromBytes' mirror argument, and
        // its int flag is fixed at 0.
        if(bytes != null && bytes.length == width * height * 1.5f && mThreadIsFinish && mInitSuccess && mSdkIsValid && mTracker != null)
        {
            return segmentFigureFromBytes(bytes, width, height, fmt_type, flag, 0, p2oRot);
        }
        return null;
    }

    /**
     * 检测人像轮廓图
     * @param bitmap Bitmap图
     * @param src_max_face_scale 图像方向 - 0, 1, 2, 3
     * @return 人像轮廓类
     */
    public ByteImageData detectSegmentFigure(Bitmap bitmap, int src_max_face_scale)
    {
        ByteImageData byteImageData = null;
        // A null or recycled bitmap, or unfinished initialization, yields null.
        if(bitmap != null && !bitmap.isRecycled() && mThreadIsFinish && mInitSuccess && mSdkIsValid && mTracker != null)
        {
            //如果图像是太大的情况下，先进行压缩
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // Downscaling keeps the shorter side at 720: e.g. 1080x1920 gives a scale of 0.6667
            // and about 720x1280. Images whose shorter side is 720 or less pass through at full
            // size.
            int src_size = Math.min(w, h);
            int max_size = 720;
            if(src_size > max_size)
            {
                float scale = max_size * 1.0f / src_size;
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                // The filtered, scaled copy is recycled right after segmentation; the caller's
                // bitmap is never recycled here.
                Bitmap new_bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

                if(new_bitmap != null)
                {
                    byteImageData = segmentFigureFromBitmap(new_bitmap, src_max_face_scale);
                    new_bitmap.recycle();
                }
            }
            else
            {
                byteImageData = segmentFigureFromBitmap(bitmap, src_max_face_scale);
            }
        }
        return byteImageData;
    }

    /**
     * 检测人像轮廓(来源于以知道的图像数据)
     * @param datas 图像数据
     * @param width 图像宽度
     * @param height 图像宽度
     * @param fmt_type 图像方向
     * @param flag 标志位
     * @param mirror 是否进行镜像 - true, false
     * @param p2orot p2o
     * @return 人像轮廓类
     */
    private ByteImageData segmentFigureFromBytes(byte[] datas, int width, int height, int fmt_type, boolean mirror, int flag, int p2orot)
    {
        // Without mirroring, orientations 0 and 2 are swapped before detection (e.g. fmt_type 0
        // becomes 2). Other values, and every mirrored frame, pass through unchanged.
        orientation = fmt_type;
        if(!mirror)
        {
            if(fmt_type == 0)
            {
                orientation = 2;
            }
            else if(fmt_type == 2)
            {
                orientation = 0;
            }
        }

         // Uses input type 3 with the current actionFlags and the raw frame width and height,
         // before any rotation.
         STHumanAction human = detect(datas, 3, actionFlags, orientation, width, height);


        if(human != null)
        {
            if(mirror)
            {
                // Mirrored frames are rotated with mode 1, or mode 3 when p2orot is 180 (e.g.
                // p2orot 90 gives 1).
                human = STHumanAction.humanActionRotate(width, height, p2orot != 180 ? 1 : 3, true, human);
            }
            else
            {
                // Unmirrored frames always get mode 3 and then a mirror across the frame width.
                human = STHumanAction.humanActionRotate(width, height, 3, true, human);
                human = STHumanAction.humanActionMirror(width, human);
            }
        }

        // Only the result's image is returned, wrapped with its own width and height; a result
        // without an image gives null.
        if(human != null && human.image != null)
        {
            return new ByteImageData(human.image.imageData, human.image.width, human.image.height);
        }
        return null;
    }

    /**
     * 检测人像轮廓(来源于Bitmap)
     * @param bitmap Bitmap图
     * @param rotation 图像方向 - 0, 1, 2, 3
     * @return 人像轮廓类
     */
    private ByteImageData segmentFigureFromBitmap(Bitmap bitmap, int rotation)
    {
        if(bitmap == null)
        {
            return null;
        }
        // Rotation is clamped to 0..3, e.g. -1 becomes 0 and 5 becomes 3.
        int bitmapOrientation = rotation < 0 ? 0 : rotation > 3 ? 3 : rotation;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The buffer holds rowBytes*height bytes, matching what copyPixelsToBuffer writes,
        // including any row padding. Its backing array goes to detect as input type 6.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(buffer);
        STHumanAction human = detect(buffer.array(), 6, actionFlags, bitmapOrientation, width, height);
        if(human != null)
        {
            // The result is rotated with mode 2 and then mirrored across the width.
            human = STHumanAction.humanActionMirror(width, STHumanAction.humanActionRotate(width, height, 2, true, human));
        }
        if(human != null)
        {
            STImage image = human.image;
            if(image != null)
            {
                return new ByteImageData(image.imageData, image.width, image.height);
            }
        }
        return null;
    }

    /**
     * 人脸检测
     * @param datas 图像数据
     * @param width 图像宽度
     * @param height 图像高度
     * @param fmt_type 图像方向
     * @param mirror  是否进行镜像 - true, false
     * @param flag 标志位
     * @param p2orot p2o
     * @return 人脸对象 - PocoFace
     */
    private PocoFace[] detectFacesFromBytes(byte[] datas, int width, int height, int fmt_type, boolean mirror, int flag, int p2orot)
    {
        // Same orientation swap as segmentFigureFromBytes, writing the shared orientation field.
        orientation = fmt_type;
        if(!mirror)
        {
            if(fmt_type == 0)
            {
                orientation = 2;
            }
            else if(fmt_type == 2)
            {
                orientation = 0;
            }
        }

        STHumanAction human = detect(datas, 3, actionFlags, orientation, width, height);

        if(human != null)
        {
            if(human.faceCount > 0)
            {
                // Faces are converted using the original fmt_type, not the remapped orientation,
                // along with mirror, flag and p2orot.
                return STFaceTransform.convert2PocoFace(human, mirror, width, height, fmt_type, flag, p2orot);
            }
            else
            {
                // When no face is found, or detection returns null, resetFaceAction(true) is
                // called and null is returned.
                STFaceTransform.resetFaceAction(true);
            }
        }
        else
        {
            STFaceTransform.resetFaceAction(true);
        }
        return null;
    }

    /**
     * 是否含有某一个模型
     * @param datas 文件名列表
     * @param name 需要查询的文件名
     * @return true-文件存在，false-文件不存在
     */
    private boolean containsAsset(String[] datas, String name)
    {
        // A null or empty list, or a null name, gives false; otherwise this is a linear
        // exact-match search.
        if(datas != null && datas.length != 0 && name != null)
        {
            for(int i = 0; i < datas.length; i++)
            {
                if(name.equals(datas[i]))
                {
                    return true;
                }
            }
        }
        return false;
    }

}
