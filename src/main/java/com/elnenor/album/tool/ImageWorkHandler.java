/*
 * Runs image and frame-loading work on the Looper it is built with and posts each result to the
 * reply handler given in setup. setup must be called before the first message arrives. msg.what
 * picks the job: 1 loads the watermark bitmap and answers with 2; 4 renders a BitmapJob and
 * answers with 8, carrying a BitmapResult; 256 loads FrameResource entries for a RatioHolder's
 * ratio and answers with 512, carrying a ResourceListHolder. Other codes are ignored.
 */
package com.elnenor.album.tool;

import com.elnenor.album.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnenor.album.AlbumHelper;
import com.elnenor.edit.customView.WhiteSpaceView;
import com.elnenor.edit.frameasset.AssetFrameLoader;
import com.elnenor.edit.resBean.FrameResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台加载水印图、合成图片与加载边框资源列表，结果发回 replyHandler
 */
public class ImageWorkHandler extends Handler {
    static public class ResourceListHolder {
        public java.util.List<FrameResource> resources = new ArrayList<>();
    }

    static public class BitmapResult {
        public Bitmap bitmap;
    }

    /**
     * Input for code 4: srcBitmap is scaled into the centre of a canvas the size of destBitmap,
     * destBitmap is drawn over it into destRect, and keepSource skips all drawing.
     */
    public static class BitmapJob {
        public Bitmap srcBitmap;
        public Bitmap destBitmap;
        public float scale;
        public RectF destRect;
        public boolean keepSource;
    }

    public static class RatioHolder {
        public WhiteSpaceView.RES_RATIO ratio;
    }

    /**
     * Both stay null until setup, so a message handled before then fails on their first use.
     */
    private Context context;
    private Handler replyHandler;

    public ImageWorkHandler(Looper looper) {
        super(looper);
    }

    public void setup(Context context, Handler replyHandler) {
        this.context = context;
        this.replyHandler = replyHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1: {
                // 加载水印图
                Bitmap watermarkBitmap = AlbumHelper.loadWatermarkedBitmap(this.context, Integer.valueOf(R.drawable.album_watermark_source));
                Message message = Message.obtain();
                message.what = 2;
                message.obj = watermarkBitmap;
                replyHandler.sendMessage(message);
            }
            break;

            case 4: {
                BitmapJob job = (BitmapJob) msg.obj;
                renderBitmapJob(job);
            }
            break;

            case 256: {
                RatioHolder userData = (RatioHolder) msg.obj;
                AssetFrameLoader loader = new AssetFrameLoader(context);
                List<FrameResource> resources = loader.getFrames(userData.ratio);

                ResourceListHolder result = new ResourceListHolder();
                // Frames are copied into the holder's own fresh list rather than passing the
                // loader's list through.
                result.resources.addAll(resources);

                Message message = Message.obtain();
                message.what = 512;
                message.obj = result;
                replyHandler.sendMessage(message);
            }
            break;
        }
    }

    private void renderBitmapJob(BitmapJob data) {
        // With keepSource the source is returned as is; without it and with a null destBitmap, no
        // reply is sent at all.
        if (!data.keepSource) {
            if (data.destBitmap != null) {
                float newWidth = data.destBitmap.getWidth();
                float newHeight = data.destBitmap.getHeight();

                // The output has destBitmap's size, and both inputs are only drawn from, never
                // drawn into.
                Bitmap newBitmap = Bitmap.createBitmap((int) newWidth, (int) newHeight, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                Canvas canvas = new Canvas(newBitmap);

                RectF scaledRect = new RectF();
                float scaleWidth = data.destBitmap.getWidth() * data.scale;
                float scaleHeight = data.destBitmap.getHeight() * data.scale;
                scaledRect.set(0, 0, scaleWidth, scaleHeight);
                // Centres the scaled source: destBitmap 1000x800 with scale 0.5 gives a 500x400
                // rect offset by (250, 200); the cast comes before the halving, so the halving is
                // integer division.
                int x = (int) (data.destBitmap.getWidth() - scaledRect.width()) / 2;
                int y = (int) (data.destBitmap.getHeight() - scaledRect.height()) / 2;
                // save/restore confines the translation to the source draw, so destBitmap lands in
                // destRect in untranslated coordinates, on top of the source.
                canvas.save();
                canvas.translate(x, y);
                canvas.drawBitmap(data.srcBitmap, null, scaledRect, paint);
                canvas.restore();
                canvas.drawBitmap(data.destBitmap, null, data.destRect, paint);

                BitmapResult returnVal = new BitmapResult();
                returnVal.bitmap = newBitmap;
                Message message = Message.obtain();
                message.what = 8;
                message.obj = returnVal;
                replyHandler.sendMessage(message);
            }
        } else {
            BitmapResult returnVal = new BitmapResult();
            returnVal.bitmap = data.srcBitmap;
            Message message = Message.obtain();
            message.what = 8;
            message.obj = returnVal;
            replyHandler.sendMessage(message);
        }
    }


}
