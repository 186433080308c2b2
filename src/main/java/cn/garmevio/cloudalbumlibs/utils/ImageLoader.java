/*
 * Loads an image URL into an ImageView through Glide, tied to the given Context, and shows a
 * placeholder until the image arrives. The shorter overload uses this library's default
 * placeholder drawable.
 */
package cn.garmevio.cloudalbumlibs.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import cn.garmevio.cloudalbumlibs.R;

import com.bumptech.glide.Glide;

public class ImageLoader {
    private static final int DEFAULT_PLACEHOLDER = R.drawable.cloudalbum_default_placeholder;

    public static void displayImage(Context context, String url, ImageView imageView) {
        displayImage(context, url, DEFAULT_PLACEHOLDER, imageView);

    }

    public static void displayImage(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .placeholder(placeholder)
                .into(imageView);
    }


}
