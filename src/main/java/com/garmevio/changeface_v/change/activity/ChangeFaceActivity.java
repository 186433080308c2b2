/*
 * Screen where face materials are applied to one chosen photo. openActivity passes the photo path
 * and face data to FaceMaterialAssist as intent extras, after first handing them to
 * FaceMPManager's transToDBTemp. onBaseCreate reads the extras in initConfig, finds the views, and
 * binds them to the FaceMaterialAssist and FaceSaveAssist singletons; onDestroy clears both. The
 * material list's scroll offset survives activity recreation through the saved instance state.
 * Both the back button and the back key open a confirmation dialog. Confirming calls
 * ConfirmManager's reAlbum or rePhoto according to the resource type, then finishes.
 */
package com.garmevio.changeface_v.change.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.garmevio.changeface_mp.frame.activity.BaseActivity;
import com.garmevio.changeface_mp.frame.listener.Interpolator;
import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_mp.presenter.FaceMPManager;
import com.garmevio.changeface_v.FaceActivityManager;
import com.garmevio.changeface_v.FaceTJManager;
import com.garmevio.changeface_v.R;
import com.garmevio.changeface_v.change.assist.FaceMaterialAssist;
import com.garmevio.changeface_v.change.assist.FaceSaveAssist;
import com.garmevio.changeface_v.change.dialog.ChangeBackTipDialog;
import com.garmevio.changeface_v.change.view.ImgView;
import com.garmevio.changeface_v.confirm.output.ConfirmManager;

import java.util.Arrays;

public class ChangeFaceActivity extends BaseActivity {

    private static final String FACE_DATA_KEY = "FACE_DATA_KEY";
    private static final String FILE_PATH_KEY = "FILE_PATH_KEY";
    private static final String CHANGE_FILE_PATH_KEY = "CHANGE_FILE_PATH_KEY";
    private static final String RE_BACK_DIRECT = "RE_BACK_DIRECT";
    private static final String RESOURCE_TYPE_KEY = "RESOURCE_TYPE_KEY";
    private static final String SCROLL_X_KEY = "SCROLL_X_KEY";

    private ImageView ivBack;
    private ImageView ivFaceSave;
    private ImageView ivPicRender;

    private ImgView ivBg;

    private ImageView ivCheckWait;

    private RecyclerView rvChangeMaterial;

    /**
     * When reBackIsDirect is true, confirming the back dialog only finishes this screen and skips
     * ConfirmManager. The extras written here are read back under the same keys in initConfig.
     */
    public static void openActivity(Activity activity, String filePath, String changePath, String resourceType, float[] faceData, boolean reBackIsDirect) {
        PLog.d("ChangeFaceActivity", "openActivity: filePath = " + filePath);
        PLog.d("ChangeFaceActivity", "openActivity: faceData = " + Arrays.toString(faceData));
        FaceMPManager.getInstance().transToDBTemp(filePath, faceData);

        Intent intent = new Intent(activity, ChangeFaceActivity.class);
        intent.putExtra(FILE_PATH_KEY, filePath);
        intent.putExtra(RESOURCE_TYPE_KEY, resourceType);
        intent.putExtra(CHANGE_FILE_PATH_KEY, changePath);
        intent.putExtra(FACE_DATA_KEY, faceData);
        intent.putExtra(RE_BACK_DIRECT, reBackIsDirect);
        activity.startActivity(intent);
    }


    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // Checked before setContentView, so when the manager asks this screen to finish, no views
        // are created and neither assist is bound.
        if (FaceActivityManager.getInstance().isNeedFinishChange()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_change);
        // Must run before bindView, which takes filePath, changeFilePath and faceData from the
        // intent.
        initConfig();
        initView();
        // Zero on a first launch. After recreation, it holds the value that onSaveInstanceState
        // stored under SCROLL_X_KEY.
        int scrollX = 0;
        if (savedInstanceState != null) {
            scrollX = savedInstanceState.getInt(SCROLL_X_KEY);
        }

        PLog.d("ChangeFaceActivity", "onBaseCreate: scrollX = " + scrollX + " savedInstanceState = " + savedInstanceState);

        FaceMaterialAssist.getInstance().bindView(this, rvChangeMaterial, ivPicRender, ivCheckWait, filePath, changeFilePath, faceData, scrollX);
        FaceSaveAssist.getInstance().bindView(this, ivFaceSave);
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current scroll offset is read from the assist, so a recreated screen restores the
        // list position passed to bindView.
        int scrollX = FaceMaterialAssist.getInstance().getNowScrollX();
        PLog.d("ChangeFaceActivity", "onSaveInstanceState: scrollX = " + scrollX);
        outState.putInt(SCROLL_X_KEY, scrollX);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with trackPageEnd in onPause under the same page id, so each visible period is
        // tracked as one page view.
        FaceTJManager.getInstance().trackPageStart("P520_B02_M01_P05_L1");
    }


    @Override
    protected void onPause() {
        super.onPause();
        FaceTJManager.getInstance().trackPageEnd("P520_B02_M01_P05_L1");
    }

    private ChangeBackTipDialog backTipDialog;

    private String filePath;

    private String changeFilePath;

    private String nowType;

    private boolean reBackIsDirect;

    private float[] faceData;

    private void initConfig() {

        Intent intent = getIntent();
        if (intent != null) {
            filePath = intent.getStringExtra(FILE_PATH_KEY);
            nowType = intent.getStringExtra(RESOURCE_TYPE_KEY);
            changeFilePath = intent.getStringExtra(CHANGE_FILE_PATH_KEY);
            faceData = intent.getFloatArrayExtra(FACE_DATA_KEY);
            reBackIsDirect = intent.getBooleanExtra(RE_BACK_DIRECT, false);
        }


        // Requires a non-empty file path and at least one face value. Otherwise it shows a "data
        // error, please choose again" toast and finishes.
        if (TextUtils.isEmpty(filePath) || faceData == null || faceData.length == 0) {
            Toast.makeText(this, "数据异常，请重新选择", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivFaceSave = (ImageView) findViewById(R.id.iv_face_save);
        ivPicRender = (ImageView) findViewById(R.id.iv_pic_render);
        rvChangeMaterial = (RecyclerView) findViewById(R.id.rv_change_material);
        ivBg = (ImgView) findViewById(R.id.iv_bg);
        ivCheckWait = (ImageView) findViewById(R.id.iv_check_wait);
        ivBg.setAlignType(5);

        ivBg.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pic_face_change_bg), true);
    }

    private void initListener() {

        ivBack.setOnClickListener(v -> {
            backTip();
        });
    }

    /**
     * Back-key hook. When it is set and interpolator() returns true, the key goes to the default
     * handling instead of the confirmation dialog.
     */
    public Interpolator onBackInterpolator;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PLog.d("ChangeFaceActivity", "onKeyDown: KEYCODE_BACK");
            // With no hook, or a hook that returns false, the key is consumed and the dialog is
            // shown instead of leaving directly.
            if (onBackInterpolator == null || !onBackInterpolator.interpolator()) {
                backTip();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回键
     */
    private void backTip() {
        PLog.d("ChangeFaceActivity", "backTip: ");
        // The dialog is created once and reused on later back presses. Only position 1 from its
        // listener leads to leaving the page; any other position does nothing.
        if (backTipDialog == null) {
            backTipDialog = new ChangeBackTipDialog(this);
            backTipDialog.setDialogListener(position -> {
                if (position == 1) {
                    backToBeforePage();
                }
            });
        }
        backTipDialog.show();
    }

    private void backToBeforePage() {

        FaceTJManager.getInstance().trackClick("P520_B01_M01_P04_L1_F01");

        // ConfirmManager is called only for "ALBUM_TYPE" or "PHOTO_TYPE". Any other or empty type,
        // or reBackIsDirect, goes straight to finish.
        if (!reBackIsDirect && !TextUtils.isEmpty(nowType)) {
            switch (nowType) {
                case "ALBUM_TYPE":
                    ConfirmManager.getInstance().reAlbum(this);
                    break;
                case "PHOTO_TYPE":
                    ConfirmManager.getInstance().rePhoto(this);
                    break;
            }
        }

        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing dialog from outliving its activity window.
        if (backTipDialog != null) {
            backTipDialog.dismiss();
        }
        FaceTJManager.getInstance().trackClick("P520_B01_M01_P05_L1_F00");
        // Pairs with the bindView calls in onBaseCreate. It also runs when onBaseCreate returned
        // early without binding anything.
        FaceMaterialAssist.getInstance().clearAll();
        FaceSaveAssist.getInstance().clearAll();

    }


    /**
     * Sets the hook checked in onKeyDown. clearBackInterpolator restores the default confirmation
     * behavior.
     */
    public void setOnBackInterpolator(Interpolator onBackInterpolator) {
        this.onBackInterpolator = onBackInterpolator;
    }

    public void clearBackInterpolator() {
        this.onBackInterpolator = null;
    }
}
