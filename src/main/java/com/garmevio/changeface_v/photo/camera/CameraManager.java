/*
 * Owns one legacy Camera preview shown on a SurfaceView and the touch-to-focus handling on it.
 * init stores the views and registers a surface callback, which opens the camera when the surface
 * is created and releases it when the surface is destroyed. init also registers a touch listener
 * that turns a short tap into a focus request. openCamera selects the front or back camera and
 * sets portrait rotation, JPEG output, focus mode and flash. It also picks the largest size shared
 * by preview and picture that fits the view's area, then posts a resize of the FullViewGroup to
 * the FaceConfig handler. clearAll drops every view reference, so init must run again before
 * reuse.
 */
package com.garmevio.changeface_v.photo.camera;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_v.FaceConfig;
import com.garmevio.changeface_v.R;
import com.garmevio.changeface_v.photo.utils.MirrorUtil;
import com.garmevio.changeface_v.photo.view.CameraFocusView;
import com.garmevio.changeface_v.photo.view.FullViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CameraManager {

    /**
     * Lazily created singleton, so the views and camera it holds outlive a single screen until
     * clearAll nulls them.
     */
    private static CameraManager instance;
    private Context mContext;
    private SurfaceView mSurfaceView;
    private CameraFocusView mIvCameraFocus;
    private TextView tvFaceTip;
    private Camera mCamera;
    /**
     * Pixel size read from a dimension resource in init. setStartFocus uses half of it as the
     * clamping margin and also passes that half to CameraFocusTask as the area size.
     */
    private int mFocusAreaSize;
    private FullViewGroup fvgMain;
    private View topView;
    private View bottomView;
    private DirectionDetector mDirectionDetector;
    // 是否开启闪光灯
    private boolean isLightingOpen;
    /**
     * Written by init and openCamera; while true, taps never trigger focusing.
     */
    private boolean isFrontCamera;

    public static CameraManager getInstance() {
        if (instance == null) {
            synchronized (CameraManager.class) {
                if (instance == null) instance = new CameraManager();
            }
        }
        return instance;
    }

    /**
     * Must run before the surface is created, because surfaceCreated reads isFrontCamera and
     * mSurfaceView, which are set here.
     */
    public void init(Context context, SurfaceView surfaceView , FullViewGroup fvgMain,
                     CameraFocusView ivCameraFocus, TextView tvFaceTip ,
                     View topView, View bottomView , boolean isFront) {
        this.isFrontCamera = isFront;
        mContext = context;
        mSurfaceView = surfaceView;
        this.fvgMain = fvgMain;
        this.mIvCameraFocus = ivCameraFocus;
        this.tvFaceTip = tvFaceTip;
        this.topView = topView;
        this.bottomView = bottomView;
        // getDimension returns a float in pixels, and the cast truncates it.
        mFocusAreaSize = (int) mContext.getResources().getDimension(R.dimen.xx_200);
        initSurfaceView();
        initListener();
    }

    private CameraManager() {
    }

    private void initSurfaceView(){
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
    }

    /**
     * Ties the camera's lifetime to the surface. surfaceChanged does nothing, so the sizes chosen
     * at creation stay in place after a resize.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            PLog.d("SurfaceCallback", "surfaceCreated: ");
            openCamera(isFrontCamera ,mSurfaceView);
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            PLog.d("SurfaceCallback", "surfaceChanged: ");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            PLog.d("SurfaceCallback", "surfaceDestroyed: ");
            releaseCamera();
        }
    }

    /**
     * Camera.open sits outside the try, so a failure to open propagates to the caller. Any later
     * failure releases the camera and sets mCamera to null, which makes the other methods' null
     * checks skip it.
     */
    public void openCamera(boolean isFront, SurfaceView surfaceView) {
        isFrontCamera = isFront;
        int cameraIndex;
        if(isFront){
            cameraIndex = MirrorUtil.findFrontCamera();
        }else{
            cameraIndex = MirrorUtil.findBackCamera();
        }
        PLog.d("CameraManager", "openCamera: cameraIndex = " + cameraIndex);
        mCamera = Camera.open(cameraIndex);
        try {
            // The preview display is attached before parameters are set and before startPreview.
            mCamera.setPreviewDisplay(surfaceView.getHolder());
            Camera.Parameters mParameters = mCamera.getParameters();
            // Display orientation 90 turns the preview upright for portrait, and setRotation(90)
            // sets the rotation recorded for the captured JPEG.
            mParameters.set("orientation", "portrait");
            mCamera.setDisplayOrientation(90);
            mParameters.setRotation(90);
            mParameters.setPictureFormat(ImageFormat.JPEG);
            mParameters.set("jpeg-quality", 85);
            // 设置对焦模式
            setFocusMode(mParameters, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            // 是否开启闪光灯
            mParameters.setFlashMode(isLightingOpen ? Camera.Parameters.FLASH_MODE_AUTO : Camera.Parameters.FLASH_MODE_OFF);
            // 设置摄像头尺寸
            setCameraSize(mParameters,surfaceView);
            mCamera.setParameters(mParameters);
            mCamera.startPreview();
        } catch (Exception e) {
            PLog.e("CameraManager", "openCamera: e = " + e);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * The current camera is released before the other one is opened. It is reopened only while a
     * SurfaceView is still held, which clearAll prevents.
     */
    public void changeCamera(boolean isFront){
        releaseCamera();
        if(mSurfaceView != null){
            openCamera(isFront , mSurfaceView);
        }
    }

    /**
     * 设置闪光灯的状态
     * @param isLightingOpen 是否打开闪光灯
     */
    public void setLightStatus(boolean isLightingOpen){
        // The flag is stored even with no open camera, so the next openCamera applies it. "On"
        // maps to FLASH_MODE_AUTO, not torch.
        this.isLightingOpen = isLightingOpen;
        PLog.d("PhotoActivity", "setLightStatus: isOpen = " + isLightingOpen);
        Camera camera = mCamera;
        try {
            if (camera != null) {
                Camera.Parameters mParameters = mCamera.getParameters();
                mParameters.setFlashMode(isLightingOpen ? Camera.Parameters.FLASH_MODE_AUTO : Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(mParameters);
            }
        } catch (Exception e) {
            PLog.e("PhotoActivity", "setLightStatus: e = " + e);
        }
    }

    /**
     * With no open camera this does nothing, and the same holds for setStartPreview.
     */
    public void setStopPreview(){
        if(mCamera != null){
            mCamera.stopPreview();
        }
    }

    public void setStartPreview(){
        if(mCamera != null){
            mCamera.startPreview();
        }
    }

    /**
     * The preview is stopped before release. Nulling the field makes a second call do nothing.
     */
    public void releaseCamera(){
        if(mCamera != null){
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Only the JPEG callback is passed, with no shutter or raw callback. The Camera API stops the
     * preview after a capture, so setStartPreview resumes it.
     */
    public void takePicture(Camera.PictureCallback jpeg){
        try {
            if (mCamera != null){
                mCamera.takePicture(null, null, jpeg);
            }
        } catch (Exception e) {
            PLog.e("CameraManager", "takePicture: e = " + e);
        }
    }

    /**
     * mCamera is nulled without being released, so releaseCamera must come first while a camera is
     * open.
     */
    public void clearAll(){
        mCamera = null;
        mContext = null;
        mSurfaceView = null;
        fvgMain = null;
        mIvCameraFocus = null;
        tvFaceTip = null;
        topView = null;
        bottomView = null;
        if(mDirectionDetector != null){
            mDirectionDetector.stop();
            mDirectionDetector = null;
        }
    }

    /**
     * A gesture counts as a tap only if it never moves more than 20 px from the down point. Focus
     * then uses the raw screen coordinates of the down event. Returning true consumes every touch
     * event on the view.
     */
    private void initListener(){
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private boolean isTouch;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                PLog.d("CameraManager", "onTouch: motionEvent = " + motionEvent.getAction());
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isTouch = true;
                        downX = motionEvent.getRawX();
                        downY = motionEvent.getRawY();
                        PLog.d("CameraManager", "onTouch:ACTION_DOWN motionEvent.getRawX() = " + motionEvent.getRawX());
                        PLog.d("CameraManager", "onTouch:ACTION_DOWN motionEvent.getRawY() = " + motionEvent.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        PLog.d("CameraManager", "onTouch:ACTION_MOVE motionEvent.getRawX() = " + motionEvent.getRawX());
                        PLog.d("CameraManager", "onTouch:ACTION_MOVE motionEvent.getRawY() = " + motionEvent.getRawY());
                        // Straight-line distance from the down point; a move from (100,100) to
                        // (112,116) gives sqrt(144+256)=20, which is not over 20, so it still
                        // counts as a tap.
                        float mDistance = (float) Math.sqrt(Math.pow((motionEvent.getRawX() - downX), 2) + Math.pow((motionEvent.getRawY() - downY), 2));
                        if(mDistance > 20){
                            isTouch = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if(isTouch){
                            setStartFocus((int) downX , (int) downY);
                        }
                        break;
                }

                return true;
            }
        });
    }

    /**
     * 开始对焦
     */
    private void setStartFocus(int centerX , int centerY){
        // The centre is clamped so the focus square stays inside the view and clear of the top and
        // bottom bars. Focus is then requested, and the focus icon is shown at the result.
        PLog.d("CameraManager", "setStartFocus: centerX = " + centerX + " centerY = " + centerY);
        if(isFrontCamera){
            return;
        }
        if(mCamera != null){
            boolean isShowIcon = false;
            // (-1, -1) means no tap point: focus then goes to the middle of the allowed area, and
            // no icon is shown.
            if(centerX != -1 && centerY != -1){
                isShowIcon = true;
            }
            int tmpCenterX = centerX;
            int tmpCenterY = centerY;
            // Example with mFocusAreaSize 200, a 1080x1920 view, top bar 150 and bottom bar 300.
            // The margin is 100, so x is kept in 100..980 and y in 250..1520. A tap at (50, 2000)
            // becomes (100, 1520).
            int mFouse = mFocusAreaSize / 2;
            int maxLeft = mFouse;
            int maxRight = mSurfaceView.getWidth() - mFouse;
            int maxTop = topView.getHeight() + mFouse;
            int maxBottom = mSurfaceView.getHeight() - bottomView.getHeight() - mFouse;
            if(tmpCenterX == -1 && tmpCenterY == -1){
                tmpCenterX = (maxLeft  +  maxRight) / 2;
                tmpCenterY = (maxTop  +  maxBottom) / 2;
            }else{
                if(tmpCenterX < maxLeft){
                    tmpCenterX = maxLeft;
                }else if(tmpCenterX > maxRight){
                    tmpCenterX = maxRight;
                }
                if(tmpCenterY < maxTop){
                    tmpCenterY = maxTop;
                }else if(tmpCenterY > maxBottom){
                    tmpCenterY = maxBottom;
                }
            }
            PLog.d("CameraManager", "setStartFocus: centerX = " + tmpCenterX + " centerY = " + tmpCenterY);
            CameraFocusTask.getInstance().onFocus(mCamera , new Point(tmpCenterX,tmpCenterY),mFouse,autoFocusCallback);
            // The icon position is the clamped centre moved up and left by half the focus size,
            // and it is posted through the FaceConfig handler.
            centerX = tmpCenterX - mFouse;
            centerY = tmpCenterY - mFouse;
            int finalCenterX = centerX;
            int finalCenterY = centerY;
            if(isShowIcon){
                FaceConfig.getInstance().handler.post(() ->{
                    mIvCameraFocus.startFocus(finalCenterX,finalCenterY);
                });
            }
        }
    }


    /**
     * The focus result is ignored; this callback exists only because autoFocus needs one.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean b, Camera camera) {

        }
    };

    /**
     * Uses the requested mode when supported, otherwise the first supported one; an empty list
     * leaves the mode unchanged.
     */
    private void setFocusMode(Camera.Parameters mParameters , String focusModel) {
        List<String> focusModes = mParameters.getSupportedFocusModes();
        String focusMode = null;
        if(focusModes.contains(focusModel)){
            focusMode = focusModel;
        }else if(focusModes.size() > 0){
            focusMode = focusModes.get(0);
        }
        if(!TextUtils.isEmpty(focusMode)) {
            mParameters.setFocusMode(focusMode);
        }
        PLog.d("CameraManager", "setFocusMode: focusModes.length = " + focusModes.size());
        for (String s : focusModes){
            PLog.d("CameraManager", "setFocusMode: s = " + s);
        }
    }

    /**
     * Uses the view's size at the moment the camera opens. The same size is set for both preview
     * and picture. If no size fits, neither is set.
     */
    private void setCameraSize(Camera.Parameters mParameters, SurfaceView surfaceView) {
        int mScreenWidth = surfaceView.getWidth();
        int mScreenHeight = surfaceView.getHeight();
        PLog.d("CameraManager", "setCameraSize: ==============================================");
        PLog.d("CameraManager", "setCameraSize:1 surfaceView.width = "  + surfaceView.getWidth() + " height = " +  surfaceView.getHeight());

        List<Camera.Size> sizePreviewList = mParameters.getSupportedPreviewSizes();
        List<Camera.Size> sizePicList = mParameters.getSupportedPictureSizes();
        Camera.Size bestSize = getBestCameraSize(sizePreviewList ,sizePicList,mScreenWidth,mScreenHeight);
        if (bestSize != null) {
            mParameters.setPictureSize(bestSize.width, bestSize.height);
            mParameters.setPreviewSize(bestSize.width, bestSize.height);
            // The posted resize keeps the preview's aspect ratio. Because the camera is rotated 90
            // degrees, the frame's width becomes the displayed height. For example, a 1920x1080
            // size with screenWidth 1080 gives scale 1.0 and height 1920.
            FaceConfig.getInstance().handler.post(() ->{
                int screenWidth = (int) mContext.getResources().getDimension(R.dimen.xx_1080);
                PLog.d("CameraManager", "setCameraSize: screenWidth = " + screenWidth);
                float scale = (screenWidth * 1.0f / bestSize.height);
                int height = (int) (bestSize.width * scale);
                fvgMain.setInsideSize(screenWidth,height);
                PLog.d("CameraManager", "setCameraSize:2 surfaceView.screenWidth = " + screenWidth + " height = " +  height);
            });
            PLog.d("CameraManager", "setCameraSize: bestSize = " + bestSize.width + " , " + bestSize.height);
        }
    }

    /**
     * Keeps only the sizes present in both lists, then picks the largest area not exceeding the
     * view's area. Because of the <= test, a later size with an equal area wins. Null lists return
     * null.
     */
    private Camera.Size getBestCameraSize(List<Camera.Size> supportPreviewList,List<Camera.Size> supportPicList,int screenWidth,int screenHeight){
        Camera.Size bestSize = null;
        if(supportPicList == null || supportPreviewList == null){
        }else{
            List<Camera.Size> sameList = new ArrayList<>();
            for (Camera.Size size2 : supportPreviewList) {
                boolean isHave = false;
                for (Camera.Size size1 : supportPicList) {
                    if (size1.width == size2.width && size1.height == size2.height) {
                        isHave = true;
                        break;
                    }
                }
                if (isHave) {
                    sameList.add(size2);
                }
            }
            // A 1080x1920 view gives 2,073,600, so 1920x1080 (difference 0) beats 1280x720, and
            // 2560x1440 is skipped as too large.
            long maxMul = screenWidth * screenHeight;
            // Sizes whose area falls short of the view's by more than Integer.MAX_VALUE are never
            // picked.
            long minDiffMul = Integer.MAX_VALUE;
            for (Camera.Size size : sameList){
                PLog.d("CameraManager", "getBestCameraSize: size = " + size.width + " , " + size.height);
                long nowMul = size.width * size.height;
                long nowDiffMul = maxMul - nowMul;
                if(nowDiffMul >= 0 && nowDiffMul <= minDiffMul){
                    minDiffMul = nowDiffMul;
                    bestSize = size;
                }
            }
        }
        return bestSize;
    }

    /**
     * Scans the system feature list for the camera-flash feature; a null manager or feature array
     * returns false.
     */
    public boolean isSupportCameraLedFlash(PackageManager pm) {
        if (pm != null) {
            FeatureInfo[] features = pm.getSystemAvailableFeatures();
            if (features != null) {
                for (FeatureInfo f : features) {
                    if (f != null && PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) //判断设备是否支持闪光灯
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
