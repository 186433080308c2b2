/*
 * Static helpers that turn a few plain arguments into a Glide bitmap request: an optional override
 * size, a placeholder that falls back to the transparent background drawable, three
 * DownsampleStrategy values mapped to fitCenter, centerCrop or centerInside, and a disk cache
 * policy taken from the Cache constants. Requests end in an ImageView, a SimpleTarget that
 * post-processes the bitmap, or a blocking future used by the background-thread loaders. Short
 * overloads fill in defaults and delegate to the full versions. clearCache splits Glide's memory
 * and disk clearing between the main thread and a background thread.
 */
package com.elnenor.utils;

import com.elnenor.mancamera2017.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.image.BitmapEffects;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class GlideUtil_4_x
{

    /**
     * Fallback placeholder used whenever a caller passes 0 as the placeholder resource id.
     */
    private static int placeholderResId = R.drawable.transprant_background;

    /**
     * Starts an asynchronous load into imageView. A loadThumbnail of -1 means no thumbnail; any
     * other value goes to Glide's thumbnail(float) as a size multiplier, e.g. 0.25 requests a
     * quarter-size preview first.
     */
    public static void loadImageWithThumbnail(Context con, String imagePath, ImageView imageView, int widthX, int heightY, int placeholder_res_id, DownsampleStrategy ds, boolean crossFade, @Cache int cache, boolean isErr, float loadThumbnail)
    {
        RequestBuilder<Bitmap> builder = Glide.with(con)
                .asBitmap()
                .load(imagePath);

        RequestOptions options = new RequestOptions();

        // The override applies only when both sizes are positive; -1, -1 leaves sizing to the
        // view.
        if (widthX > 0 && heightY > 0)
        {
            options = options.override(widthX, heightY);
        }
        options = options.placeholder(placeholder_res_id == 0 ? placeholderResId : placeholder_res_id);
        // Only these three strategies are mapped, with CENTER_OUTSIDE becoming centerCrop; any
        // other value adds no scale transform.
        if (ds == DownsampleStrategy.FIT_CENTER)
        {
            options = options.fitCenter();
        }
        else if (ds == DownsampleStrategy.CENTER_OUTSIDE)
        {
            // .centerCrop() 中心裁剪，尽量裁剪，显示不完整，宽高比例不变
            // .centerInside() 确保显示完整 宽高比例不变
            options = options.centerCrop();
        }
        else if (ds == DownsampleStrategy.CENTER_INSIDE)
        {
            options = options.centerInside();
        }

        BitmapTransitionOptions bot = new BitmapTransitionOptions();
        RequestBuilder builder2 = null;
        if (crossFade)
        {
            builder2 = builder.transition(bot.crossFade());
        }
        else
        {
            builder2 = builder.transition(bot.dontTransition());
        }

        // Values outside 0..4 leave Glide's default disk cache strategy in place.
        if (cache == Cache.All)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.ALL);//缓存所有版本的图像
        }
        else if (cache == Cache.Data)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.DATA);//仅缓存原始图像
        }
        else if (cache == Cache.Result)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);//仅缓存最终的图像，即降低分辨率后（或者转换后）的
        }
        else if (cache == Cache.Auto)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);//让Glide根据不同的Resource采取不同的策略来缓存策略，比较智能，自动化
        }
        else if (cache == Cache.No)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        if (isErr)
        {
            // The error drawable is always the transparent background, not the placeholder passed
            // in.
            options = options.error(R.drawable.transprant_background);
        }

        if (loadThumbnail != -1)
        {
            builder2 = builder2.thumbnail(loadThumbnail);
        }

        // The options object is applied only here at the end, so it carries every change made
        // above.
        builder2.apply(options).into(imageView);
    }

    public static void loadImageWithOptions(Context con, String imagePath, ImageView imageView, int widthX, int heightY, int placeholder_res_id, DownsampleStrategy ds, boolean crossFade, @Cache int cache, boolean isErr)
    {
        // Delegates with the thumbnail turned off (-1).
        loadImageWithThumbnail(con, imagePath, imageView, widthX, heightY, placeholder_res_id, ds, crossFade, cache, isErr, -1);
    }

    public static void loadImage(Context con, String imagePath, ImageView imageView)
    {
        // Defaults: natural size, the fallback placeholder, centerCrop, no crossfade, and cache 0,
        // which is Cache.No, so nothing is written to disk and no error drawable is set.
        loadImageWithOptions(con, imagePath, imageView, -1, -1, 0, DownsampleStrategy.CENTER_OUTSIDE, false, 0, false);
    }

    // 同步加载图片，必须在工作线程执行
    public static Bitmap loadBitmap(Context con, String imagePath, int width, int height)
    {
        Bitmap bm = null;
        try
        {
            // into(width, height) returns a future whose get blocks until the bitmap is decoded; a
            // load failure or interruption is printed and yields null.
            bm = Glide.with(con).asBitmap().load(imagePath).into(width, height).get();
        }
        catch (InterruptedException | ExecutionException e)
        {
            e.printStackTrace();
        }
        return bm;
    }

    // 异步加载图片的接口
    public interface BitmapCallback
    {
        void onBitmapReady(Bitmap bitmap);
    }

    public static void loadBitmapAsync(final Context con, final String imgUrl, final int width, final int height, final BitmapCallback callback)
    {
        // Runs on a new plain thread, so the callback fires on that thread, not the main thread,
        // and receives null when the load failed.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap bm = loadBitmap(con, imgUrl, width, height);
                if (callback != null)
                {
                    callback.onBitmapReady(bm);
                }
            }
        }).start();
    }

    // 批量下载的接口
    public interface BatchLoadCallback
    {
        void onProgress(float progress);

        void onComplete(ArrayList<Bitmap> bitmaps);

        void onFailed();

        void onItemFailed(int urlIndex); //下载失败的索引
    }

    public static void loadBitmapsAsync(final Context con, final ArrayList<String> urls, final int width, final int height, final BatchLoadCallback callback)
    {
        // 进行判空判断
        if(con == null || callback == null)
        {
            if (callback != null)
            {
                callback.onFailed();
            }
            return;
        }

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // A null or empty list ends the thread without any callback, so the caller hears
                // nothing.
                if (urls == null || urls.isEmpty())
                {
                    return;
                }

                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                // Images load one after another on this single thread, each one blocking until it
                // is done.
                for (int i = 0; i < urls.size(); i++)
                {
                    Bitmap bitmap = loadBitmap(con, urls.get(i), width, height);
                    if (bitmap == null)
                    {
                        // A failed item reports its index and then onFailed, and the loop
                        // continues, so onFailed can fire several times and onComplete still
                        // follows.
                        callback.onItemFailed(i);
                        callback.onFailed();
                    }
                    else
                    {
                        // 批量下载正常
                        callback.onProgress((i + 1f) / (float) urls.size());
                        // Progress counts position, not successes: with 4 urls, a successful
                        // second item reports 0.5. Failed items report nothing, so the last value
                        // may stay below 1.
                        bitmaps.add(bitmap);
                    }
                }
                // Receives only the successful bitmaps, so list positions shift after any failure;
                // onItemFailed indexes refer to urls.
                callback.onComplete(bitmaps);
            }
        }).start();

    }

    /**
     * Same option mapping as loadImageWithThumbnail, but the bitmap goes to target instead of a
     * view, and no thumbnail is used.
     */
    public static void loadIntoTarget(Context con, String imagePath, int widthX, int heightY, int placeholder_res_id, DownsampleStrategy ds, boolean crossFade, @Cache int cache, boolean isErr, SimpleTarget<Bitmap> target)
    {
        RequestBuilder<Bitmap> builder = Glide.with(con)
                .asBitmap()
                .load(imagePath);

        RequestOptions options = new RequestOptions();

        if (widthX > 0 && heightY > 0)
        {
            options = options.override(widthX, heightY);
        }

        if (cache == Cache.All)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.ALL);//缓存所有版本的图像
        }
        else if (cache == Cache.Data)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.DATA);//仅缓存原始图像
        }
        else if (cache == Cache.Result)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);//仅缓存最终的图像，即降低分辨率后（或者转换后）的
        }
        else if (cache == Cache.Auto)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);//让Glide根据不同的Resource采取不同的策略来缓存策略，比较智能，自动化
        }
        else if (cache == Cache.No)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        options = options.placeholder(placeholder_res_id == 0 ? placeholderResId : placeholder_res_id);

        BitmapTransitionOptions bot = new BitmapTransitionOptions();
        RequestBuilder builder2 = null;
        if (crossFade)
        {
            builder2 = builder.transition(bot.crossFade());
        }
        else
        {
            builder2 = builder.transition(bot.dontTransition());
        }

        if (ds == DownsampleStrategy.FIT_CENTER)
         {
             options = options.fitCenter();
         }
         else if (ds == DownsampleStrategy.CENTER_OUTSIDE)
         {
             // .centerCrop() 中心裁剪，尽量裁剪，显示不完整，宽高比例不变
             // .centerInside() 确保显示完整 宽高比例不变
             options = options.centerCrop();
         }
         else if (ds == DownsampleStrategy.CENTER_INSIDE)
         {
             options = options.centerInside();
         }

        if (isErr)
        {
            options = options.error(R.drawable.transprant_background);
        }

        builder2.apply(options).into(target);
    }

    // 默认压缩策略，如果需要设置压缩策略，则可以使用loadIntoTarget方法
    public static void loadIntoTargetWithCache(Context con, String imagePath, SimpleTarget<Bitmap> target, @Cache int cache)
    {
        // Defaults as in loadImage, except that the cache policy comes from the caller.
        loadIntoTarget(con, imagePath, -1, -1, 0, DownsampleStrategy.CENTER_OUTSIDE, false, cache, false, target);
    }


    // loadListener 的加载方式
    public static void loadWithListener(Context con, String imagePath, RequestListener<Bitmap> listener, int placeholder, DownsampleStrategy ds, ImageView imageView, @Cache int cache)
    {
        // The listener receives Glide's success or failure events for this load; no override size,
        // transition or error drawable is set here.
        RequestOptions options = new RequestOptions();
        if (cache == Cache.All)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.ALL);//缓存所有版本的图像
        }
        else if (cache == Cache.Data)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.DATA);//仅缓存原始图像
        }
        else if (cache == Cache.Result)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);//仅缓存最终的图像，即降低分辨率后（或者转换后）的
        }
        else if (cache == Cache.Auto)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);//让Glide根据不同的Resource采取不同的策略来缓存策略，比较智能，自动化
        }
        else if (cache == Cache.No)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        if (ds == DownsampleStrategy.FIT_CENTER)
        {
            options = options.fitCenter();
        }
        else if (ds == DownsampleStrategy.CENTER_OUTSIDE)
        {
            // .centerCrop() 中心裁剪，尽量裁剪，显示不完整，宽高比例不变
            // .centerInside() 確保顯示完整 寬高比例不變
            options = options.centerCrop();
        }
        else if (ds == DownsampleStrategy.CENTER_INSIDE)
        {
            options = options.centerInside();
        }

        options = options.placeholder(placeholder == 0 ? placeholderResId : placeholder);//加载占位图

        Glide.with(con)
                .asBitmap()
                .load(imagePath)
                .apply(options)
                .listener(listener)
                .into(imageView);
    }

    public static void loadWithListenerDefaultStrategy(Context con, String imagePath, RequestListener<Bitmap> listener, int placeholder, ImageView imageView, @Cache int cache)
    {
        // Fixed to centerCrop through CENTER_OUTSIDE.
        loadWithListener(con, imagePath, listener, placeholder, DownsampleStrategy.CENTER_OUTSIDE, imageView, cache);
    }


    public static void loadTransformed(Context con, ImageView imageView, String url, int placeholderResId, int overrideWidth, int overrideHeight, int mode, int radius)
    {
        // A null view or an empty url loads nothing and leaves the view unchanged.
        if (imageView != null && !TextUtils.isEmpty(url))
        {
            RequestBuilder<Bitmap> builder = Glide.with(con)
                    .asBitmap()
                    .load(url);
            BaseRequestOptions options = new RequestOptions().placeholder(placeholderResId);
            if (overrideWidth > 0 && overrideHeight > 0)
            {
                options = options.override(overrideWidth, overrideHeight);
            }

            // An anonymous SimpleTarget lets the bitmap be passed through
            // BitmapUtils.createCircleBitmap before it reaches the view; a null result leaves the
            // view as it was.
            SimpleTarget target = new SimpleTarget<Bitmap>()
            {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
                {
                    Bitmap bitmapRound = BitmapUtils.createCircleBitmap(resource, 0, 0);
                    if (bitmapRound != null)
                    {
                        imageView.setImageBitmap(bitmapRound);
                    }
                }
            };
            builder.apply(options).into(target);
        }
    }

    public static void loadWithPlaceholder(Context context, ImageView imageView, String url, int placeholder)
    {
        // Delegates with no override size.
        loadTransformed(context, imageView, url, placeholder, -1, -1, 0, 0);
    }

    public static void loadWithEffect(Context con, ImageView imageView, String url, int placeholderResId, int mode)
    {
        if (imageView != null && !TextUtils.isEmpty(url))
        {
            BaseRequestOptions options = new RequestOptions();
            RequestBuilder<Bitmap> builder = Glide.with(con)
                    .asBitmap()
                    .load(url);

            options = ((RequestOptions) options).placeholder(placeholderResId);

            // The target passes the loaded bitmap through BitmapUtils.createDefaultBackground at
            // its own size, then applies BitmapEffects.applyFakeGlass with mode before showing it.
            SimpleTarget target = new SimpleTarget<Bitmap>()
            {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
                {
                    Bitmap bitmap = BitmapUtils.createDefaultBackground(resource, resource.getWidth(), resource.getHeight());
                    BitmapEffects.applyFakeGlass(bitmap, mode);
                    if (bitmap != null)
                    {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            };
            builder.apply(options).into(target);
        }
    }

    /**
     * Takes a Drawable placeholder, with no size override, scale transform or transition.
     */
    public static void loadWithDrawable(Context con, String imagePath, ImageView imageView, Drawable placeholder, int cache)
    {
        RequestBuilder<Bitmap> builder = Glide.with(con)
                .asBitmap()
                .load(imagePath);

        RequestOptions options = new RequestOptions();

        if (cache == Cache.All)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.ALL);//缓存所有版本的图像
        }
        else if (cache == Cache.Data)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.DATA);//仅缓存原始图像
        }
        else if (cache == Cache.Result)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);//仅缓存最终的图像，即降低分辨率后（或者转换后）的
        }
        else if (cache == Cache.Auto)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);//让Glide根据不同的Resource采取不同的策略来缓存策略，比较智能，自动化
        }
        else if (cache == Cache.No)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        options = options.placeholder(placeholder);

        builder.apply(options).into(imageView);
    }

    public static void clearCache(Context con, boolean isClearDisk)
    {
        // Glide requires clearMemory on the main thread and clearDiskCache off it, so each call is
        // routed according to the thread this method runs on.
        final Glide glide = Glide.get(con);
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        Runnable clearMemory = new Runnable()
        {
            @Override
            public void run()
            {
                glide.clearMemory();
            }
        };
        if (onMain)
        {
            clearMemory.run();
        }
        else
        {
            // Posted from a background thread, so memory is cleared later on the main thread,
            // possibly after this method has returned.
            new Handler(Looper.getMainLooper()).post(clearMemory);
        }
        if (isClearDisk)
        {
            Runnable clearDisk = new Runnable()
            {
                @Override
                public void run()
                {
                    glide.clearDiskCache();
                }
            };
            if (onMain)
            {
                // From the main thread, disk clearing runs on a new thread and finishes
                // asynchronously; from any other thread, it runs inline and blocks.
                new Thread(clearDisk).start();
            }
            else
            {
                clearDisk.run();
            }
        }
    }

    /**
     * Int constants for the cache parameters. Each load method maps them to a DiskCacheStrategy,
     * and values not listed keep Glide's default.
     */
    public @interface Cache
    {
        int No = 0;//磁盘缓存策略，表示不缓存任何内容
        int All = 1;//缓存所有版本的图像
        int Result =2;//仅缓存最终的图像，即降低分辨率后（或者转换后）的
        int Data = 3;//仅缓存原始图像
        int Auto = 4;//让Glide根据不同的Resource采取不同的策略来缓存策略，比较智能，自动化
    }
}
