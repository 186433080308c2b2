/*
 * Loads images from a URL into an ImageView as bitmaps through Glide, using an application context
 * saved by init(). Each public displayImage overload fills in defaults (no size override, default
 * placeholder, no scale transform, cross-fade on) and hands off to one private method that builds
 * and starts the request. init() must run before any display call, or that call throws.
 */
package cn.garmevio.cloudalbumlibs.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import cn.garmevio.cloudalbumlibs.R;

import android.graphics.Bitmap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;

public class ImageLoaderUtil {

    private static Context sContext;
    private static int sPlaceholder = R.drawable.cloudalbum_default_placeholder;

    public static void init(Context context){
        // Storing the application context keeps the static field from holding the Activity or
        // other short-lived context passed in.
        sContext = context.getApplicationContext();
    }

    public static void displayImage(String url, ImageView imageView){
        displayImage(url, imageView,0 ,0 ,0 , null, true);
    }

    public static void displayImage(String url, ImageView imageView, int width, int height){
        displayImage(url, imageView,width ,height ,0 , null, true);
    }

    public static void displayImage(String url, ImageView imageView, @DrawableRes int placeholder){
        displayImage(url, imageView, 0, 0, placeholder , null, true);
    }

    public static void displayImage(String url, ImageView imageView, ImageView.ScaleType scaleType){
        displayImage(url, imageView, 0, 0, 0 , scaleType, true);
    }

    /**
     * Width and height override the decoded size only when both are positive; a placeholder of 0
     * falls back to sPlaceholder.
     */
    private static void displayImage(String url, ImageView imageView, int width, int height, int placeholder, ImageView.ScaleType scaleType, boolean crossFace){
        if(sContext == null){
            throw new RuntimeException("请先调用ImageLoaderUtil.init()初始化");
        }
        RequestBuilder<Bitmap> request = Glide.with(sContext)
                .asBitmap()
                .load(url);

        if(width > 0 && height > 0){
            request.override(width, height);
        }

        if(placeholder != 0){
            request.placeholder(placeholder);
        }else{
            request.placeholder(sPlaceholder);
        }

        // Only FIT_CENTER and CENTER_CROP add a transform; any other scale type, including null,
        // adds none here.
        if(scaleType == ImageView.ScaleType.FIT_CENTER){
            request.fitCenter();
        }else if(scaleType == ImageView.ScaleType.CENTER_CROP){
            request.centerCrop();
        }

        if(crossFace){
            request.transition(BitmapTransitionOptions.withCrossFade());
        }else {
            request.dontAnimate();
        }

        request.into(imageView);
    }

    public static void clear(){

    }
}
