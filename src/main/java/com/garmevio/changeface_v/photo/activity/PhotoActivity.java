/*
 * Runs a camera capture screen: on creation it either finishes at once, when FaceActivityManager
 * says so, or inflates the layout, wires the controls and asks for camera and storage permission
 * before handing the preview views to the shared CameraManager singleton. The isFontCamera flag
 * drives both camera switching and whether the flash checkbox is enabled. A shutter press saves
 * the picture data through TakePicture, sized to the area between the top and bottom bars, then
 * passes the path to PhotoManager on the UI thread. onResume and onPause start and stop the
 * preview, onDestroy dismisses the tip dialog and clears the camera manager, and back presses go
 * first to an optional interceptor.
 */
package com.garmevio.changeface_v.photo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garmevio.changeface_mp.frame.activity.BaseActivity;
import com.garmevio.changeface_mp.frame.listener.Interpolator;
import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_v.FaceActivityManager;
import com.garmevio.changeface_v.FaceTJManager;
import com.garmevio.changeface_v.R;
import com.garmevio.changeface_v.album.output.AlbumManager;
import com.garmevio.changeface_v.photo.camera.CameraManager;
import com.garmevio.changeface_v.photo.config.PhotoConfig;
import com.garmevio.changeface_v.photo.manager.PhotoManager;
import com.garmevio.changeface_v.photo.task.TakePicture;
import com.garmevio.changeface_v.photo.utils.MirrorUtil;
import com.garmevio.changeface_v.photo.view.CameraClickView;
import com.garmevio.changeface_v.photo.view.CameraFocusView;
import com.garmevio.changeface_v.photo.view.FullViewGroup;

public class PhotoActivity extends BaseActivity{

    private RelativeLayout rlTop, rlBottom;
    private CameraFocusView ivCameraFocus;
    private ImageView ivBack;
    private CheckBox cbLighting;
    private ImageView ivCameraTrans;
    private SurfaceView svMain;
    private FullViewGroup fvgMain;
    private CameraClickView clvTakePicture;
    private ImageView ivAlbum, ivTip;
    private TextView tvFaceTip;

    private Dialog tipDialog;

    /**
     * Starts true, so the front camera is the default; the switch button flips it.
     */
    private boolean isFontCamera = true;

    /**
     * 按下返回键时先交给该拦截器处理，返回true则不再继续处理返回键。
     */
    public Interpolator onBackInterpolator;

    public static void openActivity(Activity activity){
        Intent intent = new Intent(activity, PhotoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // When the photo screen is flagged to finish, no layout, views or camera are set up, yet
        // onResume, onPause and onDestroy still call into CameraManager.
        if(FaceActivityManager.getInstance().isNeedFinishPhoto()){
            finish();
        }else{
            setContentView(R.layout.activity_photo);

            initView();
            initListener();

            // Camera setup waits until both permissions are granted; on refusal a toast asks the
            // user to grant them manually and the screen closes.
            checkPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, (boolean isSuccess) -> {
                if(isSuccess) {
                    initCamera();
                    //先隐藏再显示一次SurfaceView
                    svMain.setVisibility(View.GONE);
                    svMain.setVisibility(View.VISIBLE);

                    // The tip dialog opens automatically after permission is granted; the
                    // reference is kept so onDestroy can dismiss it.
                    tipDialog = initTipDialog();
                }else{
                    Toast.makeText(this, "请手动打开相机和读写权限", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }

    private void initView(){
        findViewById();
        // The saved lighting preference restores both the checkbox and the camera light before
        // initListener attaches the change listener, so this setChecked does not trigger a
        // write-back.
        boolean isOpenLighting = PhotoConfig.getInstance().getIsOpenLighting();
        cbLighting.setChecked(isOpenLighting);
        CameraManager.getInstance().setLightStatus(isOpenLighting);

        //没有前置摄像头则隐藏转换按钮
        if(MirrorUtil.findFrontCamera() == -1){
            ivCameraTrans.setVisibility(View.GONE);
        }

        // With the front camera as default, the flash checkbox starts disabled.
        checkLightEnable(isFontCamera);
    }

    private void findViewById(){
        rlTop = findViewById(R.id.rl_top);
        rlBottom = findViewById(R.id.rl_bottom);
        ivBack = findViewById(R.id.iv_back);
        cbLighting = findViewById(R.id.cb_lighting);
        ivCameraTrans = findViewById(R.id.iv_camera_trans);
        svMain = findViewById(R.id.sv_main);
        fvgMain = findViewById(R.id.fvg_main);
        clvTakePicture = findViewById(R.id.clv_take_camera);
        ivAlbum = findViewById(R.id.iv_album);
        ivTip = findViewById(R.id.iv_tip);
        ivCameraFocus = findViewById(R.id.iv_camera_focus);
        tvFaceTip = findViewById(R.id.tv_face_tip);
    }

    private void initListener(){
        ivBack.setOnClickListener(v -> {
            finish();
        });
        cbLighting.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PhotoConfig.getInstance().setIsOpenLighting(isChecked);
            CameraManager.getInstance().setLightStatus(isChecked);
        });
        ivCameraTrans.setOnClickListener(v -> {
            FaceTJManager.getInstance().trackClick("P520_B01_M01_P02_L1_F03");
            // The flag is flipped before the camera change and the flash check, so both see the
            // new side.
            isFontCamera = !isFontCamera;
            CameraManager.getInstance().changeCamera(isFontCamera);

            checkLightEnable(isFontCamera);
        });

        clvTakePicture.setOnCameraClickListener(view -> {
            // The callback receives the raw picture bytes and the camera that took them.
            CameraManager.getInstance().takePicture((data, camera) -> {
                FaceTJManager.getInstance().trackClick("P520_B01_M01_P02_L1_F01");
                PLog.d("PhotoActivity", "initListener: data.length = " + data.length);
                // A millisecond timestamp gives each shot its own file name.
                String fileName = "ChangeFace_" + System.currentTimeMillis() + ".jpg";

                int topHeight = rlTop.getHeight();
                int bottomHeight = rlBottom.getHeight();
                int totalHeight = contentView.getHeight();
                int w = svMain.getWidth();
                // The usable height is what remains between the bars, e.g. content 1920, top 200,
                // bottom 400 gives h = 1320.
                int h = totalHeight - topHeight - bottomHeight;

                // The side flag is passed along with the preview size; the returned path is handed
                // to openToCheck.
                String picPath = TakePicture.onPictureTaken(data, camera, isFontCamera, PhotoConfig.SAVE_TAKE_PICTURE, fileName, w, h);
                PLog.d("PhotoActivity", "initListener: picPath = " + picPath);

                openToCheck(picPath);
            });
        });
        ivAlbum.setOnClickListener(v -> {
            FaceTJManager.getInstance().trackClick("P520_B01_M01_P02_L1_F04");
            PhotoManager.getInstance().openAlbum(this);
        });
        ivTip.setOnClickListener(v -> {
            // Each tap opens a dialog that is not the automatic first one and keeps only the
            // latest reference for onDestroy.
            tipDialog = showTipDialog();
            FaceTJManager.getInstance().trackClick("P520_B01_M01_P02_L1_F02");
        });

        // Loads a thumbnail of the file found by searchFirst into the album button; the null check
        // guards the view before Glide uses it.
        AlbumManager.getInstance().searchFirst((String filePath) ->{
            if(ivAlbum != null) {
                Glide.with(this).load(filePath).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(ivAlbum);
            }
        });
    }

    private Dialog initTipDialog(){
        return PhotoManager.getInstance().showTipDialog(this, true);
    }

    private Dialog showTipDialog(){
        return PhotoManager.getInstance().showTipDialog(this, false);
    }

    private void openToCheck(String filePath){
        // The hand-off runs on the UI thread whichever thread delivered the picture.
        runOnUiThread(() -> {
            PhotoManager.getInstance().setPicSuccess(this, filePath);
        });
    }

    private void checkLightEnable(boolean isFontCamera){
        // The flash can be toggled only with the back camera and only when the device reports LED
        // flash support.
        cbLighting.setEnabled(!isFontCamera && CameraManager.getInstance().isSupportCameraLedFlash(getPackageManager()));
    }

    private void initCamera(){
        // The views are passed so the camera manager can drive the preview, focus indicator, face
        // tip and bar-based layout.
        CameraManager.getInstance().init(this, svMain, fvgMain, ivCameraFocus, tvFaceTip, rlTop, rlBottom, isFontCamera);
    }

    @Override
    protected void onResume() {
        super.onResume();

        FaceTJManager.getInstance().trackPageStart("P520_B02_M01_P02_L1");
        // Preview restarts on every resume, paired with the page-start tracking.
        CameraManager.getInstance().setStartPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();

        FaceTJManager.getInstance().trackPageEnd("P520_B02_M01_P02_L1");
        CameraManager.getInstance().setStopPreview();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result from the interceptor consumes the back press; otherwise the default
        // handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(onBackInterpolator != null) {
                if(onBackInterpolator.interpolator()) {
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(tipDialog != null){
            tipDialog.dismiss();
        }
        tipDialog = null;

        FaceTJManager.getInstance().trackClick("P520_B01_M01_P02_L1_F00");

        // Releases the shared camera state so the singleton does not outlive this screen's views.
        CameraManager.getInstance().clearAll();
    }

    /**
     * Whoever sets the interceptor should call clearBackInterpolator when done, or later back
     * presses keep going to it.
     */
    public void setOnBackInterpolator(Interpolator onBackInterpolator) {
        this.onBackInterpolator = onBackInterpolator;
    }

    public void clearBackInterpolator(){
        this.onBackInterpolator = null;
    }
}
