/*
 * Runs image work on the thread of the Looper it is built with and posts each result back to a UI
 * handler. setRes must be called before any message arrives, because handleMessage uses mContext
 * and mUIHandler without checks. Each request code has a matching *_FINISH code sent to the UI
 * handler. The three requests produce a watermark preview bitmap, a watermarked copy of an
 * original image, or a template composite saved to disk. The last two take a ProcessImgData in
 * msg.obj and reply with a ProcessResultData.
 */
package com.elnenor.album.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.elnenor.album.AlbumUtil;
import com.elnenor.album.ui.AlbumFileUtils;
import com.elnenor.mancamera2017.R;
import com.elnenor.setting.SettingTagMgr;
import com.elnenor.utils.FolderPath;
import com.elnenor.utils.Utils;

public class ProcessHandler extends Handler {
    /**
     * Codes are distinct bit values; request and finish codes share one what space and are told
     * apart only by value.
     */
    public static final int PROCESS_WATER_MARK = 0X0001;
    public static final int PROCESS_WATER_MARK_FINISH = 0X0002;
    //拼图的时候处理
    public static final int PROCESS_TEMPLET = 0X0004;
    public static final int PROCESS_TEMPLET_FINISH = 0X0008;
    //原始大小的图片添加水印
    public static final int PROCESS_ORIGINAL_WATER_MK_PIC = 0X0010;
    public static final int PROCESS_ORIGINAL_WATER_MK_PIC_FINISH = 0X0020;

    private Context mContext;
    /**
     * ui handler
     */
    private Handler mUIHandler;

    /**
     * The looper decides which thread handleMessage runs on, so a background looper keeps decoding
     * and saving off the UI thread.
     */
    public ProcessHandler(Looper looper) {
        super(looper);
    }

    public void setRes(Context context, Handler uiHandler) {
        this.mContext = context;
        this.mUIHandler = uiHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case PROCESS_WATER_MARK:
                // This request needs no payload; the bitmap is returned as the finish message's
                // obj.
                Bitmap resultBitmap = AlbumUtil.getWaterMarkBtp(mContext, R.drawable.ic_watermark_temp);
                Message finishMsg = Message.obtain();
                finishMsg.what = ProcessHandler.PROCESS_WATER_MARK_FINISH;
                finishMsg.obj = resultBitmap;
                mUIHandler.sendMessage(finishMsg);
                break;
            case PROCESS_ORIGINAL_WATER_MK_PIC:
                ProcessImgData processImgData = (ProcessImgData) msg.obj;
                // The watermark setting is read when the message is handled, not when it was sent.
                String waterMkId = SettingTagMgr.GetTagValue(mContext, "cmr_watermark");
                processOriginalMK(processImgData, waterMkId);
                break;
            case PROCESS_TEMPLET:
                processImgData = (ProcessImgData) msg.obj;
                processTemplet(processImgData);
                break;
            default:
                break;
        }
    }

    /**
     * 处理原始添加水印的图片
     *
     * @param processImgData
     * @param waterMkId
     */
    private void processOriginalMK(ProcessImgData processImgData, String waterMkId) {
        ProcessResultData resultData = new ProcessResultData();
        // The result defaults to the unchanged original path. It is kept when the setting is empty
        // or "0", or when no original bitmap was supplied.
        resultData.mFinalFilePath = processImgData.mOriImgPath;
        //如果不需要水印
        if (TextUtils.isEmpty(waterMkId) || waterMkId.equals("0")) {
            resultData.mFinalFilePath = processImgData.mOriImgPath;
        } else {
            if (processImgData.mOriBmp != null) {
                // waterMkId is parsed as an int. The watermarked bitmap goes to a new time-named
                // file under FolderPath.getUserWhiteSpacePath, and tempPath is reported as the
                // result whatever SaveImg returns.
                Bitmap bmp = AlbumFileUtils.addWatermark(mContext, processImgData.mOriBmp, Integer.parseInt(waterMkId));
                String tempPath = FolderPath.getSystemTimeFilePath(FolderPath.getUserWhiteSpacePath());
                Utils.SaveImg(mContext, bmp, tempPath, 100, false);
                resultData.mFinalFilePath = tempPath;
            }
        }
        Message finishMsg = Message.obtain();
        finishMsg.what = ProcessHandler.PROCESS_ORIGINAL_WATER_MK_PIC_FINISH;
        finishMsg.obj = resultData;
        // A finish message is sent on every path, even when the image was left unchanged.
        mUIHandler.sendMessage(finishMsg);
    }

    /**
     * 处理拼图合成效果
     *
     * @param processImgData
     */
    private void processTemplet(ProcessImgData processImgData) {
        // Runs only for non-original data that has a template bitmap; otherwise no finish message
        // is sent and the UI side gets no reply. The canvas takes the template's size.
        if (!processImgData.mIsOrigial && processImgData.mTempletBmp != null) {
            //1、先合成拼图、2、然后保存数据
            Bitmap image = Bitmap.createBitmap(processImgData.mTempletBmp.getWidth(), processImgData.mTempletBmp.getHeight(), Bitmap.Config.ARGB_8888);
            Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
            //创建一个canvas
            Canvas cs = new Canvas(image);

            RectF dstF = new RectF();
            //原图的绘制大小
            dstF.set(0, 0, processImgData.mTempletBmp.getWidth() * processImgData.mOriScaleRatio, processImgData.mTempletBmp.getHeight() * processImgData.mOriScaleRatio);

            // These offsets centre the scaled original: (1000-800)/2 = 100 and (800-640)/2 = 80.
            // The int cast applies before the integer division.
            int offx = (int) (processImgData.mTempletBmp.getWidth() - dstF.width()) / 2;
            int offy = (int) (processImgData.mTempletBmp.getHeight() - dstF.height()) / 2;
            // save and restore limit the translation to the original, so the template is drawn
            // unshifted.
            cs.save();
            cs.translate(offx, offy);
            // mOriBmp is required here; only the template bitmap was checked above.
            cs.drawBitmap(processImgData.mOriBmp, null, dstF, pt);
            cs.restore();
            // The template is drawn last at mTempleDstRectF, so it covers the original wherever it
            // is opaque.
            cs.drawBitmap(processImgData.mTempletBmp, null, processImgData.mTempleDstRectF, pt);
            //保存图片
            Utils.SaveImg(mContext, image, processImgData.mDstFilePath, 100, false);
            ProcessResultData resultData = new ProcessResultData();
            resultData.mFinalFilePath = processImgData.mDstFilePath;
            // The reply carries both the saved path and the composite bitmap.
            resultData.mResultBmp = image;
            Message finishMsg = Message.obtain();
            finishMsg.what = ProcessHandler.PROCESS_TEMPLET_FINISH;
            finishMsg.obj = resultData;
            mUIHandler.sendMessage(finishMsg);
        }
    }

    /**
     * Request payload. processOriginalMK reads mOriImgPath and mOriBmp; processTemplet reads
     * mIsOrigial, mOriBmp, mOriScaleRatio, mTempletBmp, mTempleDstRectF and mDstFilePath. This
     * handler does not read mOriDstRectF or mWaterMKBmp.
     */
    public static class ProcessImgData {
        public boolean mIsOrigial;//是原始大小的图片

        public RectF mOriDstRectF;
        public String mOriImgPath;
        public Bitmap mOriBmp;
        public float mOriScaleRatio;

        public String mDstFilePath;//合成后的图片的保存路径

        public Bitmap mTempletBmp;
        public RectF mTempleDstRectF;
        public Bitmap mWaterMKBmp;
    }

    /**
     * Reply payload; only the template path sets mResultBmp.
     */
    public static class ProcessResultData {
        public String mFinalFilePath;//最终的图片
        public Bitmap mResultBmp;//结果
    }
}
