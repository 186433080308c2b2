/*
 * Builds a pill-style button in code: a full-size horizontal progress bar sits hidden at the back,
 * and a centered row holds an optional icon followed by the label. The setters change the label
 * text, its size and color, the icon, and the progress. The progress bar is exposed directly, so
 * callers can show it and drive it as a download or apply indicator behind the label.
 */
package com.elnenor.content.widget;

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
import com.elnenor.utils.PercentUtil;

public class BottomButtonView extends RelativeLayout {

    private TextView btnText;
    private Context mContext;
    private ImageView icon;
    private ProgressBar m_progressBar;

    public BottomButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public BottomButtonView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {

        //====================使用方案的进度条=============================

        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The bar fills the whole button and is added first, so it draws behind the text row; it
        // starts hidden and full.
        m_progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        m_progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.themeintro_progress));
        m_progressBar.setProgress(100);
        m_progressBar.setMax(100);
        m_progressBar.setLayoutParams(rparams);
        m_progressBar.setVisibility(GONE);
        addView(m_progressBar);

        //====================按钮文字集合=============================
        RelativeLayout.LayoutParams rparams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The icon-and-text row is centered in the button, with a vertical margin of 10
        // xhdpi-scaled pixels above and below.
        rparams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        rparams1.setMargins(0, ShareData.PxToDpi_xhdpi(10), 0, ShareData.PxToDpi_xhdpi(10));

        LinearLayout ll_bottom = new LinearLayout(mContext);
        ll_bottom.setOrientation(LinearLayout.HORIZONTAL);
        addView(ll_bottom, rparams1);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        icon = new ImageView(mContext);
        icon.setVisibility(GONE);
        ll_bottom.addView(icon, params);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnText = new TextView(mContext);
        // Puts the default label text in place before the view is attached.
        reSetText();
        ll_bottom.addView(btnText, params1);
    }

    /**
     * 设置按钮的文本内容
     */
    public void setText(String text) {
        btnText.setText(text);
    }

    /**
     * 设置默认的按钮文本文内容
     */
    public void reSetText() {
        btnText.setText("使用该方案");
    }

    /**
     * 设置按钮文本文字大小
     */
    public void setTextSize(int textSize) {
        // The size is read as dp, not sp, so it does not follow the system font scale.
        btnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * 设置按钮文字颜色
     */
    public void setTextColor(int color) {
        btnText.setTextColor(color);
    }

    /**
     * 设置按钮文字左边的图标
     */
    public void setIcon(int id) {
        icon.setVisibility(VISIBLE);
        icon.setImageResource(id);
        // The cast holds because btnText was added to a LinearLayout; the 22-unit left margin
        // spaces the label from the icon.
        LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) btnText.getLayoutParams();
        lparams.leftMargin = PercentUtil.WidthPxxToPercent(22);
        btnText.setLayoutParams(lparams);
    }

    public void setNoIcon() {
        // Only hides the icon; the left margin that setIcon gave the label stays.
        icon.setVisibility(GONE);
    }

    /**
     * set button progress
     */
    public void setProgress(int progress) {
        // Because the maximum is 100, the progress is a percentage; the drawable decides how it
        // looks.
        m_progressBar.setProgress(progress);
    }

    public void getProgress() {
        m_progressBar.getProgress();
    }

    /**
     * 获取进度条的对象
     *
     * @return 进度条对象
     */
    public ProgressBar getProgressBar() {
        return m_progressBar;
    }
}
