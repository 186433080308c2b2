/*
 * Split-point marker: a FrameLayout with one centered ImageView whose state drawable shows the
 * unselected or selected split-point image according to selection.
 */
package com.elnenor.videosupportlibs.videosplit.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videosupportlibs.R;
import com.elnenor.videosupportlibs.util.StateDrawableFactory;

public class SplitIcon extends FrameLayout {
    private ImageView icon;
    private Context context;

    public SplitIcon(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        icon = new ImageView(context);
        LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        icon.setLayoutParams(iconLp);
        addView(icon);
        // Horizontal padding widens the wrap_content icon by 10 scaled units per side without
        // enlarging the image.
        icon.setPadding(ShareData.PxToDpi_xhdpi(10), 0, ShareData.PxToDpi_xhdpi(10), 0);
        StateListDrawable drawable = StateDrawableFactory.createStateDrawable(context, R.drawable.video_splitpoint_unselected, R.drawable.video_splitpoint_selected);
        icon.setImageDrawable(drawable);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        icon.setSelected(selected);
    }
}
