/*
 * Decodes banner images on the looper it is built with and posts results to resultHandler: what 1
 * is answered with 2, what 17 with 18, and what 1024 with 2048. Banner images get a glass effect
 * and are saved as JPEG in the glass folder. Their file path is kept in pathCache under the
 * request key, so a later request with that key decodes the saved file instead. Each save or cache
 * hit also sets AccountHelper.adImageUrl to that path. pathCache is shared by the half-size and
 * small-size paths, so whichever writes a key first decides the file both return afterwards.
 */
package com.elnenor.home.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.elnenor.R;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.home.customview.BannerItem;
import com.elnenor.image.BitmapEffects;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.StoragePaths;

import java.io.File;
import java.util.HashMap;

public class BitmapHandler extends Handler {
    private Context context;
    /**
     * Maps a request key to its saved glass file path; it lives only as long as this handler.
     */
    private HashMap<Integer, String> pathCache;
    private Handler resultHandler;// 结果的handler

    public BitmapHandler(Context context, Handler handler, Looper looper) {
        super(looper);
        this.context = context;
        this.resultHandler = handler;
        initCache();
    }

    private void initCache() {
        pathCache = new HashMap<>();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ImageRequest request = (ImageRequest) msg.obj;
                handleRequest(request);
                break;
            case 17:// 生成小图和大图后一起回传
                ImageRequest request2 = (ImageRequest) msg.obj;
                // processed carries the small glass image and source the large tinted one. Nothing
                // is sent when the small image fails to decode, but a null large image is still
                // sent.
                Bitmap bitmap = loadSmallImage(request2.target.image, request2.key);
                Bitmap b = loadLargeImage(request2.target.image);
                if (bitmap != null) {
                    ImageResult result = new ImageResult();
                    result.processed = bitmap;
                    result.source = b;
                    Message message = Message.obtain();
                    message.what = 18;
                    message.obj = result;
                    resultHandler.sendMessage(message);
                }
                break;
            case 1024:
                int resId = msg.arg1;
                // A reply is always posted with only source set, so processed stays null and flag
                // stays false.
                ImageResult result = decodeResource(context, resId);
                Message message = Message.obtain();
                message.what = 2048;
                message.obj = result;
                resultHandler.sendMessage(message);
                break;
        }
    }

    @NonNull
    public static ImageResult decodeResource(Context context, int resId) {
        Bitmap bitmap = BitmapUtils2.decodeImage(context, resId, -1, -1.0F, -1, -1);

        ImageResult imageResult = new ImageResult();
        imageResult.source = bitmap;
        return imageResult;
    }


    /**
     * A null target sends nothing. Otherwise a result is always posted with flag copied from
     * target.enabled. source and processed stay null for a GIF, or for a path whose type cannot be
     * read, because the bounds-only decode then leaves outMimeType null.
     */
    private void handleRequest(ImageRequest request) {
        Bitmap source = null;
        Bitmap result = null;
        BannerItem target = request.target;
        if (target != null) {
            if (target.image instanceof Integer) {
                //如果是图片资源则直接进行scale然后fakegals
                source = BitmapUtils2.decodeImage(context, target.image, 0, -1.0F, -1, -1);
                if (source != null) {
                    result = scaleAndCache(source, target.image, request.key);
                }
            } else if (target.image instanceof String) {
                String path = (String) target.image;
                BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
                //只获取信息
                sizeOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, sizeOptions);

                String mimeType = sizeOptions.outMimeType;
                if (mimeType != null && !(mimeType.equals("image/gif"))) {
                    source = BitmapUtils2.decodeImage(context, target.image, 0, -1.0F, -1, -1);
                    if (source != null) {
                        result = scaleAndCache(source, target.image, request.key);
                    }
                }
            }

            ImageResult imageResult = new ImageResult();
            imageResult.source = source;
            imageResult.processed = result;
            imageResult.flag = target.enabled;
            Message message = Message.obtain();
            message.what = 2;
            message.obj = imageResult;
            resultHandler.sendMessage(message);
        }
    }

    /**
     * On a miss, halves the bitmap (for example 1080x1920 to 540x960), applies the glass effect
     * and saves it. On a hit it re-reads the saved file and leaves the passed source unused. File
     * names are the resource id or the last path segment, so /a/x.jpg and /b/x.jpg share the file
     * x.jpg.
     */
    private Bitmap scaleAndCache(Bitmap source, Object key, int id) {
        Bitmap result = null;
        if (!pathCache.containsKey(id)) {
            result = Bitmap.createScaledBitmap(source, source.getWidth() / 2, source.getHeight() / 2, true);
            BitmapEffects.applyFakeGlass(result, 0);
            String path = "";
            if (key instanceof Integer) {
                path = StoragePaths.getGlassFolder() + File.separator + key;
            } else if (key instanceof String) {
                String systemPath = (String) key;
                String name = systemPath.substring(systemPath.lastIndexOf("/") + 1);
                path = StoragePaths.getGlassFolder() + File.separator + name;
            }
            BitmapUtils2.saveJpg(context, result, path, 100, false);
            pathCache.put(id, path);
            AccountHelper.adImageUrl = path;
        } else {
            String path = pathCache.get(id);
            AccountHelper.adImageUrl = path;
            result = BitmapUtils2.decodeImage(context, path, 0, -1.0F, -1, -1);
        }
        return result;
    }

    //按450x618(适配后)解码并叠加遮罩色
    private Bitmap loadLargeImage(Object key) {
        // Not cached: the image is decoded fresh each time and tinted with the
        // mask_schedule_selected color, while the small image uses 0.
        Bitmap result = BitmapUtils2.decodeImage(context, key, 0, -1.0F, ScreenAdapter.adaptWidth1080(450), ScreenAdapter.adaptWidth1080(618));
        if (result != null) {
            BitmapEffects.applyFakeGlass(result, context.getResources().getColor(R.color.mask_schedule_selected));
        }
        return result;
    }

    //按225x309(适配后)解码处理并缓存到本地，已缓存时直接读取
    private Bitmap loadSmallImage(Object key, int id) {
        Bitmap result = null;
        if (!pathCache.containsKey(id)) {
            result = BitmapUtils2.decodeImage(context, key, 0, -1.0F, ScreenAdapter.adaptWidth1080(225), ScreenAdapter.adaptWidth1080(309));
            // A failed decode returns before anything is cached, so the next request with this key
            // tries again.
            if (result == null) {
                return null;
            }
            BitmapEffects.applyFakeGlass(result, 0);
            String path = "";
            if (key instanceof Integer) {
                path = StoragePaths.getGlassFolder() + File.separator + key;
            } else if (key instanceof String) {
                String systemPath = (String) key;
                String name = systemPath.substring(systemPath.lastIndexOf("/") + 1);
                path = StoragePaths.getGlassFolder() + File.separator + name;
            }
            BitmapUtils2.saveJpg(context, result, path, 100, false);
            pathCache.put(id, path);
            AccountHelper.adImageUrl = path;
        } else {
            String path = pathCache.get(id);
            AccountHelper.adImageUrl = path;
            result = BitmapUtils2.decodeImage(context, path, 0, -1.0F, -1, -1);
        }
        return result;
    }

    public static class ImageRequest {
        /**
         * key indexes pathCache. target supplies image, either an Integer resource id or a String
         * file path, and the enabled flag.
         */
        public int key;
        public BannerItem target;
    }

    public static class ImageResult {
        public Bitmap source;
        public Bitmap processed;
        public boolean flag;
    }
}
