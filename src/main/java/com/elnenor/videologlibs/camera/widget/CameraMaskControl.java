/*
 * Holds the full-size mask layer: a resizable container with three short-lived text labels, a
 * ratio mask drawn above it, and a save overlay created on first use. showTopText and
 * showBottomText set a label, show it and run a scale-and-fade animation whose end callback hides
 * it again. setMaskLayout sizes and places the text container, and the base hooks setSaving and
 * setSaveProgress drive the overlay. Touch blocking and configuration come from the base class.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.utils.AnimUtils;
import com.elnenor.videologlibs.utils.DimenUtils;

/**
 * Extends the base without a type argument, so callback is typed only by the base's
 * ControlCallback bound.
 */
public class CameraMaskControl extends AbsCameraControllerUI {

    public RatioMaskViewV2 ratioMaskView;
    public TextView topText;
    public TextView centerText;
    public TextView bottomText;

    /**
     * Holds the three text labels; setMaskLayout resizes only this container, not the ratio mask.
     */
    public FrameLayout maskContainer;

    /**
     * Created by the first showSaveProgress call and null until then.
     */
    public FrameLayout savingOverlay;
    public VideoSaveProgressView saveProgressView;

    public CameraMaskControl(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        maskContainer = new FrameLayout(getContext());
        LayoutParams maskContainerParam = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Added first, so the ratio mask added at the end draws above the labels.
        addView(maskContainer, maskContainerParam);
        topText = new TextView(getContext());
        topText.setVisibility(GONE);
        topText.setTextColor(Color.WHITE);
        topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        LayoutParams topTextParam = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        topTextParam.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        topTextParam.leftMargin = DimenUtils.scaleWidth1080(40);
        maskContainer.addView(topText, topTextParam);
        centerText = new TextView(getContext());
        centerText.setVisibility(GONE);
        centerText.setTextColor(Color.WHITE);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        LayoutParams centerTextParam = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        centerTextParam.gravity = Gravity.CENTER;
        maskContainer.addView(centerText, centerTextParam);
        bottomText = new TextView(getContext());
        bottomText.setVisibility(GONE);
        bottomText.setTextColor(Color.WHITE);
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        LayoutParams bottomTextParam = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Uses the same centered gravity as centerText, so the two labels overlap when both are
        // visible.
        bottomTextParam.gravity = Gravity.CENTER;
        maskContainer.addView(bottomText, bottomTextParam);
        ratioMaskView = new RatioMaskViewV2(getContext());
        LayoutParams cameraMaskParam = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        addView(ratioMaskView, cameraMaskParam);
    }

    public void showBottomText(String text) {
        if (bottomText != null) {
            bottomText.setText(text);
            bottomText.setVisibility(VISIBLE);
            // The end callback sets the label GONE, so each call leaves it hidden once the
            // animation finishes.
            AnimUtils.scaleAndFadeView(bottomText, 150, 1f, 1f, 250, 1000, 1f, 0f, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (bottomText != null) {
                        bottomText.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (bottomText != null) {
                        bottomText.setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    public void showTopText(String text) {
        if (topText != null) {
            topText.setText(text);
            topText.setVisibility(VISIBLE);
            // Runs the same sequence as showBottomText except for the third argument, 1.3f instead
            // of 1f.
            AnimUtils.scaleAndFadeView(topText, 150, 1.3f, 1f, 250, 1000, 1f, 0f, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (topText != null) {
                        topText.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (topText != null) {
                        topText.setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void hideBottomText() {
        // Does nothing unless the label is VISIBLE; clearing the animation stops the pending fade
        // before the label is hidden.
        if (bottomText.getVisibility() == VISIBLE) {
            bottomText.clearAnimation();
            bottomText.setVisibility(GONE);
        }
    }

    public void setMaskLayout(int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        if (maskContainer != null) {
            // The cast holds because initViews added maskContainer with FrameLayout.LayoutParams.
            // Values are in pixels and replace all four margins.
            LayoutParams layoutParams = (LayoutParams) maskContainer.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            // requestLayout is needed because changing the params object in place does not trigger
            // a new layout.
            maskContainer.requestLayout();
        }
    }

    /**
     * 显示/隐藏保存进度
     */
    public void showSaveProgress(boolean show) {
        // Built on the first call even when show is false, then hidden. It is added last, so it
        // covers the labels and the ratio mask.
        if (savingOverlay == null) {
            savingOverlay = new FrameLayout(getContext());
            savingOverlay.setBackgroundColor(getResources().getColor(R.color.black_85));
            LayoutParams overlayParam = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            addView(savingOverlay, overlayParam);

            saveProgressView = new VideoSaveProgressView(getContext());
            LayoutParams progressParam = new LayoutParams(
                    DimenUtils.scaleWidth1080(180),
                    DimenUtils.scaleWidth1080(180)
            );
            // The gravity sets only the horizontal axis, so the view sits at the overlay top plus
            // this margin.
            progressParam.topMargin = DimenUtils.scaleWidth16x9(630);
            progressParam.gravity = Gravity.CENTER_HORIZONTAL;
            savingOverlay.addView(saveProgressView, progressParam);
        }

        // Later calls only toggle visibility; the overlay and its progress view are reused.
        savingOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // ==================== 重写基类方法 ====================

    @Override
    public void setState(int state) {
        super.setState(state);
    }

    @Override
    public void setSaving(boolean isSaving) {
        super.setSaving(isSaving);
        // Every setSaving call shows or hides the overlay, creating it the first time.
        showSaveProgress(isSaving);
    }

    @Override
    public void setSaveProgress(int progress) {
        super.setSaveProgress(progress);
        // 进度为 0 时重置进度视图
        if (progress == 0 && saveProgressView != null) {
            // Nonzero values are not passed to the progress view here, and nothing happens before
            // the overlay is built.
            saveProgressView.setProgress(0);
        }
    }

    public void reset() {
    }
}
