/*
 * Vertical column holding a grey message, a blue retry text that starts hidden, and a loading icon
 * that also starts hidden. The owner sets the message, fetches the retry text to show it, switches
 * the dark theme, and toggles the icon's endless spin with setLoading. The text views are created
 * in the constructor, so the getters always return them.
 */
package com.elnenor.strategy.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.ScreenAdapter;

public class ErrorView extends LinearLayout {
    private Context context;
    private TextView reloadText;
    private TextView errorText;
    private ImageView loadingIcon;
    private ValueAnimator rotateAnimator;

    public ErrorView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams errorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorParams.gravity = Gravity.CENTER_HORIZONTAL;
        errorText = new TextView(context);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        errorText.setTextColor(Color.parseColor("#8c8c8c"));
        errorText.setGravity(8);
        addView(errorText, errorParams);

        LayoutParams reloadParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        reloadParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The retry text and the loading icon share this params object, so both get the same top
        // margin and horizontal centering.
        reloadParams.topMargin = ScreenAdapter.adaptHeight1920(106);
        reloadText = new TextView(context);
        reloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        reloadText.setTextColor(Color.parseColor("#196eff"));
        reloadText.setText(R.string.strategy_error_reload);
        reloadText.setGravity(8);
        reloadText.setVisibility(GONE);
        addView(reloadText, reloadParams);

        loadingIcon = new ImageView(context);
        loadingIcon.setImageResource(R.drawable.strategy_loading);
        loadingIcon.setVisibility(GONE);
        // Added after the retry text, so it appears below it when both are visible.
        addView(loadingIcon,reloadParams);
    }

    public TextView getmErrorView() {
        return errorText;
    }

    public TextView getmReloadView(){
        if(reloadText!=null){
            return reloadText;
        }
        return null;
    }

    public void setmErrorViewText(String text){
        if(errorText!=null){
            errorText.setText(text);
        }
    }

    /**
     * On a dark background the message and the retry text are drawn light.
     */
    public void setDarkTheme(boolean dark) {
        // Turning dark off restores the same grey and blue that initViews sets.
        errorText.setTextColor(dark ? Color.WHITE : Color.parseColor("#8c8c8c"));
        reloadText.setTextColor(dark ? Color.WHITE : Color.parseColor("#196eff"));
    }

    /**
     * Starting spins the icon a full turn every second, without end, reusing an existing animator.
     * Stopping hides the icon, cancels and drops the animator, and resets the rotation, so the
     * next start begins upright.
     */
    public void setLoading(Boolean isLoading) {
        if(isLoading) {
            if(rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0.0f, 360.0f);
            }
            loadingIcon.setVisibility(VISIBLE);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(1000).start();
        }else {
            loadingIcon.setVisibility(GONE);
            if(rotateAnimator!=null) {
                rotateAnimator.cancel();
                loadingIcon.setRotation(0.0f);
                loadingIcon.setVisibility(GONE);
                rotateAnimator = null;
            }
        }
    }
}
