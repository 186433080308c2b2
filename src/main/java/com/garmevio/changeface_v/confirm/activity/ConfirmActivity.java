/*
 * Shows a chosen photo and, on confirm, runs face detection, beautification and a face swap off
 * the main thread, then hands the saved result to ConfirmManager. openActivity puts the file path,
 * resource type and a back-direct flag into the intent. onBaseCreate reads them back in
 * initConfig, decodes a preview and loads the base FaceImg from FaceMPManager. startConfirm needs
 * that FaceImg, or it goes straight to the fail dialog. Its worker posts checkResult back through
 * FaceConfig's handler no sooner than MIN_WAIT_TIME after starting, and changeConfirmStatus keeps
 * at most one of the two dialogs visible.
 */
package com.garmevio.changeface_v.confirm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.garmevio.changeface_mp.frame.activity.BaseActivity;
import com.garmevio.changeface_mp.frame.config.BaseAppConfig;
import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_mp.frame.util.bitmap.BmpUtils;
import com.garmevio.changeface_mp.model.bean.FaceImg;
import com.garmevio.changeface_mp.presenter.FaceMPManager;
import com.garmevio.changeface_v.FaceActivityManager;
import com.garmevio.changeface_v.FaceConfig;
import com.garmevio.changeface_v.FaceTJManager;
import com.garmevio.changeface_v.R;
import com.garmevio.changeface_v.change.view.ImgView;
import com.garmevio.changeface_v.confirm.dialog.CheckFailDialog;
import com.garmevio.changeface_v.confirm.dialog.CheckProcessDialog;
import com.garmevio.changeface_v.confirm.output.ConfirmManager;

import java.util.Arrays;

/**
 * Description：确认换脸
 */
public class ConfirmActivity extends BaseActivity {
    /**
     * Status codes passed to changeConfirmStatus; each is one more than the one before, so DOING
     * is 1, SUCCESS is 2 and FAIL is 3.
     */
    public static final int CONFIRM_DOING = 1;

    public static final int CONFIRM_SUCCESS = CONFIRM_DOING + 1;

    public static final int CONFIRM_FAIL = CONFIRM_SUCCESS + 1;

    /**
     * Minimum time in milliseconds from starting the work to posting checkResult, so the progress
     * dialog stays up at least this long.
     */
    private static final int MIN_WAIT_TIME = 1000;

    /**
     * Intent extra keys written by openActivity and read by initConfig; both sides must use the
     * same strings.
     */
    private static final String FILE_PATH_KEY = "FILE_PATH_KEY";

    private static final String RESOURCE_TYPE_KEY = "RESOURCE_TYPE_KEY";

    private static final String RE_BACK_DIRECT = "RE_BACK_DIRECT";

    private ImgView ivBg;

    private ImageView ivPicMain;

    private ImageView ivReChoose;

    private ImageView ivStartConfirm;

    private String filePath;

    /**
     * Resource type from the intent; backToBeforePage matches it against "ALBUM_TYPE" and
     * "PHOTO_TYPE".
     */
    private String nowType;

    private CheckProcessDialog changeFaceDialog;

    private CheckFailDialog checkFailDialog;

    /**
     * Stays null when the preview bitmap cannot be decoded, which makes startConfirm fail at once.
     */
    private FaceImg faceImg;

    /**
     * When true, going back only finishes this screen instead of reopening the album or photo
     * picker.
     */
    private boolean reBackIsDirect;

    public static void openActivity(Activity activity, String filePath, String resourceType, boolean reBackIsDirect) {
        PLog.d("ConfirmActivity", "openActivity: filePath = " + filePath);
        Intent intent = new Intent(activity, ConfirmActivity.class);
        intent.putExtra(FILE_PATH_KEY, filePath);
        intent.putExtra(RESOURCE_TYPE_KEY, resourceType);
        intent.putExtra(RE_BACK_DIRECT, reBackIsDirect);
        activity.startActivity(intent);
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // If FaceActivityManager reports this screen should close, it finishes before any layout
        // is set, so no views, config or listeners are set up.
        if (FaceActivityManager.getInstance().isNeedFinishConfirm()){
            finish();
        }else {
            setContentView(R.layout.activity_confirm);
            // initConfig writes into ivPicMain and initListener uses the buttons, so initView must
            // run before both.
            initView();
            initConfig();
            initListener();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PLog.d("ConfirmActivity", "onSaveInstanceState: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FaceTJManager.getInstance().trackPageStart("P520_B02_M01_P04_L1");
    }

    @Override
    protected void onPause() {
        super.onPause();
        FaceTJManager.getInstance().trackPageEnd("P520_B02_M01_P04_L1");
    }

    private void initConfig() {
        Intent intent = getIntent();
        if (intent != null) {
            filePath = intent.getStringExtra(FILE_PATH_KEY);
            nowType = intent.getStringExtra(RESOURCE_TYPE_KEY);
            reBackIsDirect = intent.getBooleanExtra(RE_BACK_DIRECT, false);
        }
        // Stays null when the path is empty or decoding fails; then the preview is left blank and
        // faceImg is not loaded.
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(filePath)) {
            // getDimension returns pixels as a float, which is truncated to int and passed as the
            // size limit.
            int maxSize = (int) getResources().getDimension(R.dimen.xx_1080);
            bitmap = BmpUtils.createBitmapDefaultsize2(this, filePath, maxSize);
        }

        if (bitmap != null) {
            ivPicMain.setImageBitmap(bitmap);
            faceImg = FaceMPManager.getInstance().getBaseFaceImg();
        }
    }

    private void initView() {
        ivBg = findViewById(R.id.iv_bg);
        ivPicMain = findViewById(R.id.iv_pic_main);
        ivReChoose = findViewById(R.id.iv_re_choose);
        ivStartConfirm = findViewById(R.id.iv_start_confirm);

        ivBg.setAlignType(5);
        ivBg.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pic_face_bg), true);
    }

    private void initListener() {
        ivReChoose.setOnClickListener(v -> backToBeforePage());
        ivStartConfirm.setOnClickListener(v -> {
            FaceTJManager.getInstance().trackClick("P520_B01_M01_P04_L1_F02");
            startConfirm();
        });
    }

    /**
     * 实际处理换脸的逻辑,主线程调用，换脸在后台线程执行
     */
    public void startConfirm() {
        // faceImg supplies the foundation color, strengths, cover image and face data for beauty
        // and swap, so without it the fail dialog is shown.
        if (faceImg == null) {
            changeConfirmStatus(CONFIRM_FAIL);
        } else {
            changeConfirmStatus(CONFIRM_DOING);
            // The work runs on FaceConfig's executor; dialog changes from inside it are posted
            // back through FaceConfig's handler.
            FaceConfig.getInstance().singleExecutor.execute(() -> {
                long nowTime = System.currentTimeMillis();
                String resultBmpPath = null;
                /*底图为空时，处理方式*/
                if (!TextUtils.isEmpty(filePath)) {
                    int maxSize = (int) getResources().getDimension(R.dimen.xx_1080);
                    // The photo is decoded again here with the same size limit rather than reusing
                    // the preview bitmap.
                    Bitmap bitmap = BmpUtils.createBitmapDefaultsize2(this, filePath, maxSize);
                    if (bitmap != null) {
                        Log.d("ConfirmActivity", "startConfirm: bitmap.isRecycler = " + bitmap.isRecycled());
                        float[] result;
                        // The detection result is passed to both beauty and swap, and checkResult
                        // treats a null or empty array as failure.
                        result = FaceMPManager.getInstance().detectFaceInfoSingle(getApplicationContext(), bitmap);
                        PLog.d("ConfirmActivity", "startConfirm: faceImg = " + faceImg);
                        // Detection may leave the bitmap recycled, so it is decoded again from
                        // filePath before beautifying.
                        if (bitmap.isRecycled()) {
                            bitmap = BmpUtils.createBitmapDefaultsize2(this, filePath, maxSize);
                        }
                        if (bitmap == null) {
                            FaceConfig.getInstance().handler.post(() -> changeConfirmStatus(CONFIRM_FAIL));
                            return;
                        }
                        PLog.d("ConfirmActivity", "startConfirm: bitmap = " + bitmap.isRecycled());
                        // Color.parseColor throws IllegalArgumentException if the foundation color
                        // string is not a recognised color format.
                        Bitmap beautyBmp = FaceMPManager.getInstance().beauty(bitmap, result, Color.parseColor(faceImg
                                .getFoundationColor()), faceImg.getFoundationStrength(), faceImg.getGrindingStrength());
                        PLog.d("ConfirmActivity", "startConfirm: tmpBmp = " + beautyBmp);
                        if (beautyBmp != null) {
                            // The base face's cover image is swapped onto the beautified picture,
                            // guided by the detection result and the base face data.
                            Bitmap faceBmp = BitmapFactory.decodeFile(faceImg.getCoverFilePath());
                            Bitmap finalBmp = FaceMPManager.getInstance().swap(beautyBmp, result, faceBmp, faceImg
                                    .getFaceData());
                            PLog.d("ConfirmActivity", "startConfirm: resultBitmap = " + finalBmp);
                            if (finalBmp != null) {
                                PLog.d("ConfirmActivity", "startConfirm: bitmap.width = " + bitmap
                                        .getWidth() + " height = " + bitmap.getHeight());
                                PLog.d("ConfirmActivity", "startConfirm: resultBitmap.width = " + beautyBmp
                                        .getWidth() + " height = " + beautyBmp.getHeight());
                                PLog.d("ConfirmActivity", "startConfirm: resultBitmap.width = " + finalBmp
                                        .getWidth() + " height = " + finalBmp.getHeight());
                                // If beauty or swap returned null, resultBmpPath stays null and
                                // checkResult reports failure.
                                resultBmpPath = BmpUtils.saveToTemp(BaseAppConfig.TEMP_DIR, finalBmp);

                            }
                        }
                        long useTime = System.currentTimeMillis() - nowTime;
                        // If the work took 300 ms, the result is posted after 700 ms; if it took
                        // 1500 ms, the delay is -500 and is clamped to 0.
                        long delayTime = MIN_WAIT_TIME - useTime;
                        String finalResultBmpPath = resultBmpPath;
                        FaceConfig.getInstance().handler.postDelayed(() -> {
                            checkResult(finalResultBmpPath, result);
                        }, delayTime > 0 ? delayTime : 0);
                    } else {
                        // The worker's own decode failed, so the fail dialog is posted to the main
                        // thread.
                        FaceConfig.getInstance().handler.post(() -> changeConfirmStatus(CONFIRM_FAIL));
                    }
                } else {
                    Toast.makeText(this, "文件异常", Toast.LENGTH_SHORT).show();
                    backToBeforePage();
                }
            });
        }
    }

    /**
     * 检测换脸结果
     *
     * @param resultBmpPath 结果图地址
     * @param faceResult    脸码
     */
    private void checkResult(String resultBmpPath, float[] faceResult) {
        PLog.d("ConfirmActivity", "checkResult: result = " + Arrays.toString(faceResult));
        // Success needs both a saved result file and a non-empty detection result.
        if (TextUtils.isEmpty(resultBmpPath) || faceResult == null || faceResult.length == 0) {
            changeConfirmStatus(CONFIRM_FAIL);
        } else {
            changeConfirmStatus(CONFIRM_SUCCESS);
            // The success dialog state is set first, then ConfirmManager gets the source path,
            // type, result path, detection result and back flag before this screen finishes.
            ConfirmManager.getInstance().checkSuccess(this, filePath, nowType, resultBmpPath, faceResult,
                    reBackIsDirect);
            finish();
        }
    }

    private void backToBeforePage() {
        FaceTJManager.getInstance().trackClick("P520_B01_M01_P04_L1_F01");
        // With the flag set or no type known, the screen just finishes. Otherwise the album or
        // photo picker is reopened by type before finishing, and unknown types only finish.
        if (reBackIsDirect || TextUtils.isEmpty(nowType)) {
            finish();
        } else {
            switch (nowType) {
                case "ALBUM_TYPE":
                    ConfirmManager.getInstance().reAlbum(this);
                    break;
                case "PHOTO_TYPE":
                    ConfirmManager.getInstance().rePhoto(this);
                    break;
                default:
                    break;
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back runs the superclass handling first and then the same tracking and reopen logic as
        // the re-choose button.
        backToBeforePage();
        PLog.d("ConfirmActivity", "onBackPressed: ");
    }

    /**
     * 换脸状态变化
     *
     * @param confirmStatus 换脸状态
     */
    private void changeConfirmStatus(int confirmStatus) {
        // Both dialogs are dismissed first so at most one shows. SUCCESS shows neither, since
        // checkResult finishes the screen right after.
        closeAllDialog();
        switch (confirmStatus) {
            case CONFIRM_DOING:
                // Each dialog is created on first use and reused afterwards.
                if (changeFaceDialog == null) {
                    changeFaceDialog = new CheckProcessDialog(this);
                }
                changeFaceDialog.show();
                break;
            case CONFIRM_FAIL:
                if (checkFailDialog == null) {
                    checkFailDialog = new CheckFailDialog(this);
                }
                checkFailDialog.show();
                break;
            default:
                break;
        }
    }

    private void closeAllDialog() {
        if (changeFaceDialog != null) {
            changeFaceDialog.dismissDirect();
        }

        if (checkFailDialog != null) {
            checkFailDialog.dismissDirect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FaceTJManager.getInstance().trackClick("P520_B01_M01_P04_L1_F00");
    }
}
