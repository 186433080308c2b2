/*
 * Full-screen progress overlay with a loading indicator, an optional title and an optional
 * subtitle, shown over a processed capture of the current activity's screen. It consumes every
 * touch so views underneath cannot be used while it is visible, and it passes progress reads and
 * writes through to the loading view.
 */
package com.elnenor.video.view;

import com.elnenor.videolibs.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.album.AlbumHelper;
import com.elnenor.album.ui.SquareLoadingView;
import com.elnenor.framework.PageNavigator;
import com.elnenor.image.BitmapEffects;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScreenAdapter;

public class RectProgressRemindView extends RelativeLayout {
    private SquareLoadingView loadingView;
    private TextView titleText;
    private TextView subtitleText;
    private String title;
    private String subtitle;


    public RectProgressRemindView(Context context) {
        super(context);
        initLayout(context);

    }

    private void initLayout(Context context) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The vertical container fills the overlay; the large top margin on the loading view, not
        // gravity, sets how far down the content starts.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(container, layoutParams);

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0, ScreenAdapter.adaptHeight1920(748), 0, 0);
        loadingView = new SquareLoadingView(context);
        loadingView.setIsNeedDrawText(false);
        loadingView.setLoadingBorderWith(6);
        container.addView(loadingView, llParams);


        llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.topMargin = ScreenAdapter.adaptHeight1920(72);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleText.setTextColor(Color.parseColor("#ffffffff"));
        container.addView(titleText, llParams);

        llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.topMargin = ScreenAdapter.adaptHeight1920(77);

        subtitleText = new TextView(context);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        subtitleText.setTextColor(Color.parseColor("#80ffffff"));
        container.addView(subtitleText, llParams);

        // Both fields are still null here, so this hides both text lines until setTexts is called
        // with real values.
        setTexts(title, subtitle);

        // If the capture returns null the overlay keeps no background; otherwise the bitmap is run
        // through applyFakeGlass with a resource colour and used as the background.
        Bitmap bitmap = AlbumHelper.captureActivityScreen(PageNavigator.getActivity(context));
        if (bitmap != null) {
            BitmapEffects.applyFakeGlass(bitmap, ResourceCompat.getColor(context, R.color.album_transparent_080));
            if (bitmap!=null) {
                Drawable drawable = new BitmapDrawable(bitmap);
                setBackground(drawable);
            }
        }
    }

    public float getProgress() {
        // Returns 0 when there is no loading view.
        return loadingView != null ? loadingView.getCurrentProgress() : 0;
    }

    public void setProgress(float progress) {
        if (loadingView != null){
            loadingView.setCurrentProgress(progress);
        }
    }

    /**
     * Stores both strings and shows each line only when it is non-empty; a null or empty value
     * hides that TextView with GONE so it takes no space.
     */
    public void setTexts(String title, String subtitle){
        this.title = title;
        this.subtitle = subtitle;
        if (!TextUtils.isEmpty(this.title)) {
            titleText.setText(this.title);
            titleText.setVisibility(VISIBLE);
        }
        else {
            titleText.setVisibility(GONE);

        }
        if (!TextUtils.isEmpty(this.subtitle)){
            subtitleText.setText(this.subtitle);
            subtitleText.setVisibility(VISIBLE);
        }
        else {
            subtitleText.setVisibility(GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so the overlay blocks interaction with whatever lies beneath it.
        return true;
    }
}
