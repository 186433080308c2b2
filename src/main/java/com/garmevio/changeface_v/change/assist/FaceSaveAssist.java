/*
 * Handles the save button: a click watermarks the current render bitmap, saves it to the public
 * picture directory, passes the path to ChangeManager and then shows a save dialog. bindView must
 * run before a click, because the click handler, the dialog and saveImgFileWithWaterMark all use
 * the stored activity. clearAll dismisses the dialog and drops the activity and button. The
 * singleton itself survives, so a later bindView can reuse it.
 */
package com.garmevio.changeface_v.change.assist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.garmevio.changeface_mp.frame.util.BitmapUtil;
import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_mp.model.bean.FaceImg;
import com.garmevio.changeface_v.FaceConfig;
import com.garmevio.changeface_v.FaceTJManager;
import com.garmevio.changeface_v.R;
import com.garmevio.changeface_v.change.config.ChangeConfig;
import com.garmevio.changeface_v.change.dialog.FaceSaveDialog;
import com.garmevio.changeface_v.change.output.ChangeManager;
import com.garmevio.changeface_v.change.task.WaterMarkTask;
import com.garmevio.changeface_v.view.blurkit.BlurKit;

import java.io.File;

/**
 * 保存图片到自己的SD卡路径下
 */
public class FaceSaveAssist {

    /**
     * These are the content strings handed to the watermark task along with a per-app background
     * drawable; FaceConfig appName decides which pair is used.
     */
    public final static String QR_CONTENT_BEAUTY = "http://change-face.api.example/face-change/change-page/beauty_camera";
    public final static String QR_CONTENT_MAN = "http://change-face.api.example/face-change/change-page/camhomme";
    public final static String QR_CONTENT_ART = "http://change-face.api.example/face-change/change-page/art_camera";

    private View saveBtn;
    private AppCompatActivity activity;
    private FaceSaveDialog faceSaveDialog;

    private static FaceSaveAssist instance;

    public static FaceSaveAssist getInstance() {
        if (instance == null) {
            synchronized (FaceSaveAssist.class) {
                if (instance == null) {
                    instance = new FaceSaveAssist();
                }
            }
        }
        return instance;
    }

    private FaceSaveAssist() {

    }

    /**
     * Calling this again replaces the stored activity and button and attaches a new click listener
     * to the new button.
     */
    public void bindView(AppCompatActivity activity, View saveBtn) {
        this.activity = activity;
        this.saveBtn = saveBtn;
        initListener();
    }

    public void clearAll() {
        if (faceSaveDialog != null) {
            faceSaveDialog.dismissDirect();
        }
        faceSaveDialog = null;
        activity = null;
        saveBtn = null;
    }

    private void initListener() {
        saveBtn.setOnClickListener(v -> {
            FaceTJManager.getInstance().trackClick("P520_B01_M01_P05_L1_F01");

            // An output width of 768 becomes a scale of 768/1080, about 0.71, inside
            // saveImgFileWithWaterMark. A null or recycled render bitmap yields a null path, and
            // showDialog then shows nothing.
            String fileWithWaterMarkPath = saveImgFileWithWaterMark(ChangeConfig.SAVE_PIC_PUBLIC, FaceMaterialAssist.getInstance().getRenderBitmap(), 768);

            PLog.d("FaceSaveAssist", "initListener: fileWithWaterMarkPath = " + fileWithWaterMarkPath);
            ChangeManager.getInstance().saveFile(fileWithWaterMarkPath);

            FaceImg faceImg = FaceMaterialAssist.getInstance().getChooseFaceImg();
            // When no face image is chosen, an empty material id is passed.
            showDialog(fileWithWaterMarkPath, faceImg != null ? String.valueOf(faceImg.getMaterialId()) : "");
        });
    }

    private void showDialog(String filePath, String materialId) {
        if (!TextUtils.isEmpty(filePath)) {

            PLog.d("FaceSaveAssist", "showDialog: filePath = " + filePath);
            PLog.d("FaceSaveAssist", "showDialog: file.exists = " + new File(filePath).exists());

            // The dialog is created once and reused, and its listener, blur bitmap, path and id
            // are set again on every show, so each dialog carries this save's values.
            if (faceSaveDialog == null) {
                faceSaveDialog = new FaceSaveDialog(activity);
            }

            faceSaveDialog.setOnConfirmListener(() -> ChangeManager.getInstance().closeAllActivity());
            // The current window's decor view is passed to BlurKit, and the returned bitmap goes
            // to the dialog before it is shown.
            Bitmap blurBitmap = BlurKit.getInstance().fastBlur(activity.getWindow().getDecorView(), 25, 0.12f);
            faceSaveDialog.setBlurBitmap(blurBitmap);
            faceSaveDialog.setFilePath(filePath);
            faceSaveDialog.setMaterialId(materialId);
            faceSaveDialog.show();

        }
    }

    /**
     * 将图片加水印并另存为一个图片
     *
     * @param picPath   图片存放路径
     * @param srcBitmap 原图片
     * @param imgWidth  实际输出图片的宽度
     */
    public String saveImgFileWithWaterMark(String picPath, Bitmap srcBitmap, int imgWidth) {
        // The method returns null when the source bitmap is null or already recycled.
        String path = null;
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            int resId;
            String content;

            // An app name other than these three throws IllegalArgumentException instead of
            // saving.
            switch (FaceConfig.getInstance().appName) {
                case "APP_BEAUTY_CAMERA": {
                    content = QR_CONTENT_BEAUTY;
                    resId = R.drawable.ic_face_watermark_bg_beauty;
                    break;
                }
                case "APP_MAN_CAMERA": {
                    content = QR_CONTENT_MAN;
                    resId = R.drawable.ic_face_watermark_bg_man;
                    break;
                }
                case "APP_ART_CAMERA": {
                    content = QR_CONTENT_ART;
                    resId = R.drawable.ic_face_watermark_bg_art;
                    break;
                }
                default: {
                    throw new IllegalArgumentException("请配置正确的AppName");
                }
            }
            // Multiplying imgWidth by 1.0f forces float division, because integer 768 / 1080 would
            // give 0. The result is a scale relative to a 1080 base width.
            Bitmap waterMarkBitmap = WaterMarkTask.getInstance().addWaterMark(activity, srcBitmap, resId, content, imgWidth * 1.0f / 1080);

            return BitmapUtil.saveImageToGallery(activity, waterMarkBitmap, picPath);
        }
        return path;
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap and saves it to picPath. A
     * view not yet laid out has zero size, which createBitmap rejects with an exception.
     */
    private String saveImgFile(String picPath, View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return BitmapUtil.saveImage(bitmap, picPath);
    }


}
