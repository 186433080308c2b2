/*
 * Builds, in code alone, a vertical block: a small centred text label above one horizontal row of
 * fixed image icons. The three constructors all chain to the last, which calls initView once per
 * instance. addIcon places each image into the shared iconContainer row. The class exposes no
 * methods, so callers only put it into a layout.
 */
package com.elnenor.account.commonView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.ScreenAdapter;

public class BottomAppView extends LinearLayout {
    private LinearLayout iconContainer;

    public BottomAppView(Context context) {
        this(context,null);
    }

    public BottomAppView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BottomAppView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Adds the children in a set order: the title first, then the container, then the icons. Each
     * icon goes into iconContainer, so that container must exist before any addIcon call.
     */
    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutParams params;
        TextView title = new TextView(getContext());
        title.setText(R.string.more_apps);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        title.setTextColor(getResources().getColor(R.color.video_speed_slowest_text));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(title, params);

        iconContainer = new LinearLayout(getContext());
        iconContainer.setOrientation(HORIZONTAL);
        iconContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // The 24 px gap is passed through ScreenAdapter.adaptHeight1920, so it scales with the
        // screen rather than staying a raw pixel value.
        params.topMargin = ScreenAdapter.adaptHeight1920(24);
        addView(iconContainer, params);

        // Nine icons in all. Only this first one has no left margin, so the row begins flush and
        // each later icon sits a scaled 14 units from the one before it.
        addIcon(false, R.drawable.album_default_icon);
        addIcon(true, R.drawable.bottom_app_icon_2);
        addIcon(true, R.drawable.bottom_app_icon_6);
        addIcon(true, R.drawable.bottom_app_icon_7);
        addIcon(true, R.drawable.bottom_app_icon_5);
        addIcon(true, R.drawable.bottom_app_icon_1);
        addIcon(true, R.drawable.bottom_app_icon_3);
        addIcon(true, R.drawable.bottom_app_icon_4);
        addIcon(true, R.drawable.bottom_app_icon_8);
    }

    /**
     * Wraps the drawable in an ImageView at its natural size and appends it to the right end of
     * iconContainer. Call order is display order.
     */
    private void addIcon(boolean hasMargin, int iconId){
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        if (hasMargin) {
            params.leftMargin = ScreenAdapter.adaptWidth1080(14);
        }
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconId);
        iconContainer.addView(icon, params);
    }
}
