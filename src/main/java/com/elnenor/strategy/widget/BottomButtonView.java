/*
 * Bottom button made of a horizontal progress bar that fills the view and starts hidden, under a
 * centered row with an optional icon and a label. Both constructors build the same child tree in
 * initViews. The public setters then change the label text, color and size, the icon, or the
 * progress value on those children. The progress bar is exposed whole, so callers can show it or
 * style it.
 */
package com.elnenor.strategy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.ScreenAdapter;

public class BottomButtonView extends RelativeLayout {
    private Context context;
    private TextView textView;
    private ProgressBar progressBar;
    private ImageView icon;

    public BottomButtonView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BottomButtonView(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        initViews();
    }

    /**
     * Progress is set to 100 before max is set to 100; the default max is also 100, so the bar
     * starts full once it is shown.
     */
    private void initViews(){
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.procress_bluetitle));
        progressBar.setProgress(100);
        progressBar.setMax(100);
        progressBar.setLayoutParams(layoutParams);
        // Added first, so the bar is drawn beneath the label row that follows.
        progressBar.setVisibility(GONE);
        addView(progressBar);

        LayoutParams parentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        parentParams.addRule(CENTER_IN_PARENT);
        parentParams.setMargins(0, ShareData.PxToDpi_xhdpi(10), 0, ShareData.PxToDpi_xhdpi(10));
        LinearLayout parentLayout = new LinearLayout(context);
        parentLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(parentLayout, parentParams);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        icon = new ImageView(context);
        icon.setVisibility(GONE);
        parentLayout.addView(icon, iconParams);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView = new TextView(context);
        // The label starts with the default string, so the button never shows blank text.
        setDefaultText();
        parentLayout.addView(textView, textParams);

    }

    public void setDefaultText() {
        textView.setText(R.string.bottombuttonview_text);
    }

    public void hideIcon(){
        icon.setVisibility(GONE);
    }

    /**
     * Showing the icon also gives the label a left margin to space it from the icon; hideIcon only
     * hides the icon and leaves that margin in place.
     */
    public void setIcon(int resId) {
        icon.setVisibility(VISIBLE);
        icon.setImageResource(resId);
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        textParams.leftMargin = ScreenAdapter.adaptWidth1080(22);
        textView.setLayoutParams(textParams);
    }

    /**
     * Changes only the value; the bar stays hidden until a caller makes it visible, for example
     * through getProgressBar.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void getProgress(){
        progressBar.getProgress();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * The size is taken in dip, so 14 gives 14 dp text.
     */
    public void setTextSize(int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
