/*
 * Wraps Glide so callers can show remote images, resource images and gifs in an ImageView, fetch
 * bitmaps synchronously or on a worker thread, find a downloaded file's cache path, and draw
 * circular or rounded-corner bitmaps. init must run first because every Glide.with call except in
 * displayRoundCornerImg uses the static sContext, and the display and cache-path methods throw a
 * RuntimeException while it is null. The public displayImage overloads only fill in defaults and
 * forward to one of four full-parameter variants, each building a RequestBuilder step by step
 * before into() starts the load. Async bitmap fetchers load on a new Thread and hand results back
 * through the caller's Handler.
 */
package com.elnenor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class ImageLoaderUtils
{
    /**
     * Fallback placeholder: the seven-argument displayImage uses it whenever placeholder is 0, and
     * the nine-argument one only when hasPlaceHolder is also true.
     */
    private static int sPlaceholder = com.elnenor.mancamera2017.R.drawable.ic_man_empty;
    /**
     * Single context shared by all loads here; set once by init and read on every request, so
     * requests follow this context rather than the target view's.
     */
    private static Context sContext;
    private static boolean hasSetTag = false;

    public static void init(Context context)
    {
        // Must be called before any display, gif or cache-path call, which otherwise throw; the
        // bitmap and circle helpers pass the field to Glide without checking it.
        sContext = context;
    }

    public static void displayImage(String url, final ImageView imageView)
    {
        // Zero width and height skip the size override, placeholder 0 falls back to sPlaceholder,
        // and crossfade is on.
        displayImage(url, imageView, 0, 0, 0, null, true);
    }

    public static void displayImage(String url, final ImageView imageView, int width, int height)
    {
        displayImage(url, imageView, width, height, 0, null, true);
    }

    public static void displayImage(String url, final ImageView imageView, @DrawableRes int placeholder)
    {
        displayImage(url, imageView, 0, 0, placeholder, null, true);
    }

    public static void displayImage(String url, final ImageView imageView, @DrawableRes int placeholder,
                                    ImageView.ScaleType scaleType)
    {
        displayImage(url, imageView, 0, 0, placeholder, scaleType, true);
    }

    public static void displayImage(String url, final ImageView imageView, ImageView.ScaleType scaleType)
    {
        displayImage(url, imageView, 0, 0, 0, scaleType, true);
    }

    public static void displayImage(String url, final ImageView imageView, ImageView.ScaleType scaleType,
                                    final LoadImageCallback callback)
    {
        // Goes to the callback variant, which has no sPlaceholder fallback, so placeholder 0 here
        // means no placeholder at all.
        displayImage(url, imageView, 0, 0, 0, scaleType, true, callback);
    }

    public static void displayImage(String url, final ImageView imageView, @DrawableRes int placeholder,
                                    ImageView.ScaleType scaleType, final LoadImageCallback callback)
    {
        // crossFace is false here, so the callback variant calls dontAnimate and the image appears
        // without a transition.
        displayImage(url, imageView, 0, 0, placeholder, scaleType, false, callback);
    }

    public static void displayImage(String url, final ImageView imageView, ImageView.ScaleType scaleType,
                                    boolean cacheAllSize, boolean hasPlaceHolder)
    {
        // Goes to the nine-argument variant, the only one that can drop the default placeholder or
        // cache every size on disk.
        displayImage(url, imageView, 0, 0, 0, scaleType, true, cacheAllSize, hasPlaceHolder);
    }

    public static void displayImage(String url, final ImageView imageView, int width, int height, int placeholder,
                                    ImageView.ScaleType scaleType, boolean crossFace)
    {
        if (sContext == null)
        {
            throw new RuntimeException("请先调用ImageLoaderUtil.init()初始化");
        }
        RequestBuilder<Drawable> request = Glide.with(sContext).load(url);
        // Both sizes must be positive to override; for example 200 by 0 adds no override and Glide
        // sizes the load from the view.
        if (width > 0 && height > 0)
        {
            request.override(width, height);
        }
        // Placeholder 0 is the "not given" value, so a caller cannot ask for no placeholder
        // through this variant.
        if (placeholder != 0)
        {
            request.placeholder(placeholder);
        } else
        {
            request.placeholder(sPlaceholder);
        }
        // Only these two scale types add a transform; null or any other value adds none here.
        if (scaleType == ImageView.ScaleType.FIT_CENTER)
        {
            request.fitCenter();
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP)
        {
            request.centerCrop();
        }
        if (crossFace)
        {
            request.transition(DrawableTransitionOptions.withCrossFade());
        }
        // into() is the last step because it starts the load with every option set above.
        request.into(imageView);
    }

    /**
     * Resource-id form: always center-crops and crossfades, adds no placeholder, and ignores any
     * scale type the view has.
     */
    public static void displayImage(Integer resId, final ImageView imageView)
    {
        if (sContext == null)
        {
            throw new RuntimeException("请先调用ImageLoaderUtil.init()初始化");
        }
        RequestBuilder<Drawable> request = Glide.with(sContext).load(resId);
        request.centerCrop();
        request.transition(DrawableTransitionOptions.withCrossFade());
        request.into(imageView);
    }

    /**
     * Same building steps as the seven-argument variant, plus hasPlaceHolder, which decides
     * whether sPlaceholder is used when placeholder is 0, and cacheAllSize for the disk strategy.
     */
    private static void displayImage(String url, final ImageView imageView, int width, int height, int placeholder,
                                     ImageView.ScaleType scaleType, boolean crossFace, boolean cacheAllSize, boolean hasPlaceHolder)
    {

        if (sContext == null)
        {
            throw new RuntimeException("请先调用ImageLoaderUtil.init()初始化");
        }
        RequestBuilder<Drawable> request = Glide.with(sContext).load(url);
        if (width > 0 && height > 0)
        {
            request.override(width, height);
        }
        if (placeholder != 0)
        {
            request.placeholder(placeholder);
        } else
        {
            // With placeholder 0 and hasPlaceHolder false, the view shows no placeholder while
            // loading.
            if (hasPlaceHolder)
            {
                request.placeholder(sPlaceholder);
            }
        }
        if (scaleType == ImageView.ScaleType.FIT_CENTER)
        {
            request.fitCenter();
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP)
        {
            request.centerCrop();
        }
        if (crossFace)
        {
            request.transition(DrawableTransitionOptions.withCrossFade());
        }
        if (cacheAllSize)
        {
            // ALL keeps both the original data and the transformed result in the disk cache, so
            // later loads at other sizes can reuse the original.
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        request.into(imageView);
    }

    /**
     * Callback variant: unlike the others it never falls back to sPlaceholder, and it turns
     * animation off explicitly when crossFace is false.
     */
    private static void displayImage(String url, final ImageView imageView, int width, int height, int placeholder,
                                     ImageView.ScaleType scaleType, boolean crossFace, final LoadImageCallback callback)
    {
        if (sContext == null)
        {
            throw new RuntimeException("请先调用ImageLoaderUtil.init()初始化");
        }
        RequestBuilder<Drawable> request = Glide.with(sContext).load(url);
        if (width > 0 && height > 0)
        {
            request.override(width, height);
        }
        if (placeholder != 0)
        {
            request.placeholder(placeholder);
        }
        if (scaleType == ImageView.ScaleType.FIT_CENTER)
        {
            request.fitCenter();
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP)
        {
            request.centerCrop();
        }
        if (crossFace)
        {
            request.transition(DrawableTransitionOptions.withCrossFade());
        } else
        {
            request.dontAnimate();
        }
        // Both listener methods return false, so Glide still sets the result or error drawable on
        // the view; the callback only reports the outcome.
        request.listener(new RequestListener<Drawable>()
        {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
            {
                callback.failToLoad();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource)
            {
                callback.imageLoadedSuccesfully();
                return false;
            }
        }).into(imageView);
    }

    /**
     * Blocks the calling thread on the Glide future until decoding ends, so it belongs off the
     * main thread; the Handler overloads below call it from a worker thread.
     */
    public static Bitmap getImageBitmap(String path, int width, int height)
    {
        Bitmap resultBitmap = null;
        try
        {
            // submit(width, height) decodes to the requested size; an interrupt or load failure
            // lands in the catches and the method returns null.
            resultBitmap = Glide.with(sContext).asBitmap().load(path).submit(width, height).get();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        } catch (ExecutionException e)
        {
            e.printStackTrace();
        }
        return resultBitmap;
    }

    // Loads on a worker thread and delivers the result through the handler
    public static void getImageBitmap(final String path, final int width, final int height, final Handler handler, final ImageLoaderCallback imageLoaderCallback)
    {
        // With no handler or no callback there is nowhere to deliver, so nothing is loaded.
        if (handler == null || imageLoaderCallback == null)
            return;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // May be null after a failed load; the callback then receives null rather than an
                // error signal.
                final Bitmap bitmap = getImageBitmap(path, width, height);
                // Posting moves the callback onto the handler's thread, typically the main looper
                // so the bitmap can touch views.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        imageLoaderCallback.callback(bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * Loads the paths one after another on a single worker thread, reporting progress per image
     * and the whole list at the end, or stopping at the first failure.
     */
    public static void getImageBitmap(final ArrayList<String> paths, final int width, final int height, final Handler handler, final ImageLoaderCallback1 imageLoaderCallback)
    {
        if (handler == null || imageLoaderCallback == null)
            return;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // A null or empty list ends the thread without calling any callback method.
                if (paths == null || paths.size() <= 0)
                    return;
                final ArrayList<Bitmap> out = new ArrayList<Bitmap>();
                for (int i = 0; i < paths.size(); i++)
                {
                    final Bitmap bitmap = getImageBitmap(paths.get(i), width, height);
                    // Copies the loop index into a final local because the posted Runnables
                    // capture it and i keeps changing.
                    final int posetion=i;
                    // On the first null bitmap the remaining paths are not tried and bitmaps
                    // loaded so far are dropped; loadFaild gets the index, then loadGroupFaild
                    // runs once, both in one post.
                    if (bitmap == null)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                imageLoaderCallback.loadFaild(posetion);
                                imageLoaderCallback.loadGroupFaild();
                            }
                        });
                        return;
                    }
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Progress is a fraction of the list; with 4 paths, after index 1 it
                            // is (1 + 1) / 4 = 0.5, and the float cast keeps it from rounding down
                            // to 0.
                            imageLoaderCallback.loadGroupProgress((posetion + 1) / (float) paths.size());
                        }
                    });
                    out.add(bitmap);
                }
                // Reached only when the loop ran through with no failure, so the sizes match
                // unless the list changed during loading.
                if (out != null && out.size() == paths.size())
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            imageLoaderCallback.callback(out);
                        }
                    });
            }
        }).start();
    }

    public static void displayGif(final String url, final ImageView imageView)
    {
        if (sContext == null)
        {
            throw new RuntimeException("请先调用ImageLoaderUtil.init()初始化");
        }
        // No placeholder, no error image, raw-data disk caching and no callback.
        displayGif(url, imageView, 0, 0, DiskCacheStrategy.DATA, null);
    }

    /**
     * A null strategy means DATA, so the undecoded gif is what gets cached on disk. The result
     * is always center-cropped.
     */
    public static void displayGif(String url, final ImageView imageView, @DrawableRes int placeHolder, @DrawableRes int errorHolder,
                                  DiskCacheStrategy strategy, final LoadImageCallback callback)
    {
        if (sContext == null)
        {
            throw new RuntimeException("请先调用ImageLoaderUtil.init()初始化");
        }
        // An empty or null url takes the else branch, which loads the placeholder resource instead
        // of a url.
        if (!TextUtils.isEmpty(url))
        {
            RequestBuilder<GifDrawable> giftRequest = Glide.with(sContext).asGif().load(url);
            if (placeHolder != 0)
            {
                giftRequest.placeholder(placeHolder);
            }
            if (errorHolder != 0)
            {
                giftRequest.error(errorHolder);
            }
            if (strategy != null)
            {
                giftRequest.diskCacheStrategy(strategy);
            } else
            {
                giftRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
            }
            giftRequest.centerCrop();
            // Without a callback the request is sent only when the view is non-null; with one, the
            // view is passed straight to into().
            if (callback != null)
            {
                giftRequest.listener(new RequestListener<GifDrawable>()
                {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target,
                                               boolean isFirstResource)
                    {
                        // Clears any animation running on the view before reporting; only the url
                        // branch does this, the placeholder branch below does not.
                        imageView.clearAnimation();
                        callback.failToLoad();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                                   DataSource dataSource, boolean isFirstResource)
                    {
                        imageView.clearAnimation();
                        callback.imageLoadedSuccesfully();
                        return false;
                    }
                }).into(imageView);
            } else
            {
                if (imageView != null)
                {
                    giftRequest.into(imageView);
                }
            }
        } else
        {
            // No url: load the placeholder resource itself as the gif
            RequestBuilder<GifDrawable> giftRequest = Glide.with(sContext).asGif().load(placeHolder);
            if (placeHolder != 0)
            {
                giftRequest.placeholder(placeHolder);
            }
            if (errorHolder != 0)
            {
                giftRequest.error(errorHolder);
            }
            if (strategy != null)
            {
                giftRequest.diskCacheStrategy(strategy);
            } else
            {
                giftRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
            }
            giftRequest.centerCrop();
            if (callback != null)
            {
                giftRequest.listener(new RequestListener<GifDrawable>()
                {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target,
                                               boolean isFirstResource)
                    {
                        // Returning false keeps Glide's error handling, so the errorHolder
                        // drawable is still shown.
                        callback.failToLoad();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                                   DataSource dataSource, boolean isFirstResource)
                    {
                        callback.imageLoadedSuccesfully();
                        return false;
                    }
                }).into(imageView);
            } else
            {
                if (imageView != null)
                {
                    giftRequest.into(imageView);
                }
            }
        }

    }

    public static void releaseMemory()
    {
        // Drops Glide's in-memory cache; Glide requires this call on the main thread.
        Glide.get(sContext).clearMemory();
    }

    /**
     * Downloads the original data into Glide's disk cache and returns that file's absolute path,
     * or null when the download fails or is interrupted; blocks like the synchronous bitmap fetch.
     */
    public static String getCacheImagePath(String url, int width, int height)
    {
        String path = null;
        if (sContext == null)
        {
            throw new RuntimeException("请先调用ImageLoaderUtil.init()初始化");
        }
        RequestBuilder<Drawable> drawableTypeRequest = Glide.with(sContext).load(url);
        // The width and height go to downloadOnly, which caches the source file rather than a
        // resized image.
        FutureTarget<File> futureTarget = drawableTypeRequest.downloadOnly(width, height);
        try
        {
            path = futureTarget.get().getAbsolutePath();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        } catch (ExecutionException e)
        {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Returns silently for a null view or empty url. The result goes to a SimpleTarget rather than
     * the view, so the bitmap is decoded at its original size. It is set on the view only when
     * createCircleBitmap returns non-null; otherwise the view keeps what it showed.
     */
    public static void displayCircleImg(final ImageView imageView, String url, @DrawableRes int placeholder)
    {
        if (imageView == null || TextUtils.isEmpty(url))
        {
            return;
        }
        // Loads as a Bitmap so the circle helper can work on raw pixels instead of a Drawable.
        RequestBuilder<Bitmap> drawableTypeRequest = Glide.with(sContext).asBitmap().load(url);
        drawableTypeRequest.placeholder(placeholder);
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>()
        {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
            {
                // Border size and color 0, so the circle is drawn with no visible border.
                Bitmap circleBmp = BitmapUtils.createCircleBitmap(resource, 0, 0);
                if (circleBmp != null)
                {
                    imageView.setImageBitmap(circleBmp);
                }
            }
        };
        drawableTypeRequest.into(simpleTarget);
    }

    /**
     * Same flow as the three-argument form, except the border size and color are passed through to
     * createCircleBitmap.
     */
    public static void displayCircleImg(final ImageView imageView, String url, @DrawableRes int placeholder, int width, int height, final int broderSize, final int broderColor)
    {
        if (imageView == null || TextUtils.isEmpty(url))
        {
            return;
        }
        RequestBuilder<Bitmap> drawableTypeRequest = Glide.with(sContext).asBitmap().load(url);
        drawableTypeRequest.placeholder(placeholder);
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>()
        {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
            {
                Bitmap circleBmp = BitmapUtils.createCircleBitmap(resource, broderSize, broderColor);
                if (circleBmp != null)
                {
                    imageView.setImageBitmap(circleBmp);
                }
            }
        };
        drawableTypeRequest.into(simpleTarget);
    }

    /**
     * Uses the given context rather than sContext, adds no placeholder, and sets the result even
     * when it is null.
     */
    public static void displayRoundCornerImg(Context context, final ImageView imageView, String url, final int cornerWidth)
    {
        if (imageView == null || TextUtils.isEmpty(url))
        {
            return;
        }
        RequestBuilder<Bitmap> drawableTypeRequest = Glide.with(context).asBitmap().load(url);
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>()
        {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
            {
                // cornerWidth is the corner radius in pixels for both axes of each corner.
                Bitmap bitmap = makeRoundCornerBmp(resource, cornerWidth);
                imageView.setImageBitmap(bitmap);
            }
        };
        drawableTypeRequest.into(simpleTarget);
    }

    /**
     * Paints the source through a BitmapShader into a same-size rounded rectangle, so pixels
     * outside the corners stay transparent; a null source returns null.
     */
    private static Bitmap makeRoundCornerBmp(final Bitmap bitmap, final int mCornerWidth)
    {
        Bitmap result = null;
        if (bitmap != null)
        {
            // ARGB_8888 is needed because the cut corners must keep an alpha channel.
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            final BitmapShader shader = new BitmapShader(bitmap,
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            RectF rectF = new RectF(new Rect(0, 0, result.getWidth(),
                    result.getHeight()));
            // The rectangle covers the whole bitmap, so the CLAMP tile mode never stretches edge
            // pixels; a 100 by 100 image with radius 50 comes out as a circle.
            canvas.drawRoundRect(rectF, mCornerWidth, mCornerWidth, paint);
        }
        return result;
    }

    /**
     * Both methods are called from Glide's listener; only one runs for each request.
     */
    public interface LoadImageCallback
    {
        void failToLoad();

        void imageLoadedSuccesfully();
    }


    public interface ImageLoaderCallback
    {
        void callback(Bitmap bitmap);
    }

    /**
     * For a batch, loadGroupProgress fires after each bitmap that loads, then callback once with
     * all of them; on a failure loadFaild and loadGroupFaild fire instead and callback never does.
     */
    public interface ImageLoaderCallback1
    {
        void callback(ArrayList<Bitmap> bitmaps);

        void loadFaild(int position);

        void loadGroupProgress(float progress);

        void loadGroupFaild();

    }
}
