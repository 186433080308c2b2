/*
 * Builds the default white boot splash into a given FrameLayout, or into a new one when none is
 * passed, and returns the container together with the optional bottom mark. It draws the same
 * layout as BootImgPageV2.addDefaultLayout, but sets the bottom margin with
 * ShareData.PxToDpi_xhdpi(30).
 */
package com.elnenor.booting;

import com.elnenor.mancamera2017.R;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.server.ChannelInfo;
import cn.garmevio.tianutils.ShareData;

public class BootLayoutFactory {
    /**
     * bottomImage stays null when the build has no bottom mark.
     */
    public static class BootLayoutHolder {
        public FrameLayout container;
        public ImageView bottomImage;
    }
    public static BootLayoutHolder createLayout(Context context, FrameLayout container) {
        BootLayoutHolder holder = new BootLayoutHolder();
        holder.container = container;
        if (holder.container == null) {
            holder.container = new FrameLayout(context);
        }
        holder.container.setBackgroundColor(context.getResources().getColor(R.color.white));
        ImageView topImage = new ImageView(context);
        FrameLayout.LayoutParams topImageLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        topImageLp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        holder.container.addView(topImage, topImageLp);
        topImage.setImageResource(R.drawable.boot_shape);

        // A mark is added only when the channel enables it and the version tag maps to a drawable;
        // a result of 0 means none.
        int bottomImageRes = 0;
        if (ChannelInfo.hasBottomImage) {
            bottomImageRes = BootVersionUtils.getVersionIconRes(context);
        }
        if (bottomImageRes != 0) {
            holder.bottomImage = new ImageView(context);
            holder.bottomImage.setImageResource(bottomImageRes);
            FrameLayout.LayoutParams bottomImageLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            bottomImageLp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
            bottomImageLp.bottomMargin = ShareData.PxToDpi_xhdpi(30);
            holder.container.addView(holder.bottomImage, bottomImageLp);
        }
        return holder;
    }

}
