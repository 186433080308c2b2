/*
 * Full-area placeholder that shows, centered, either an error message with a retry text or a
 * status picture with a message, plus a spinning square for loading. The type passed to the
 * constructor, -1 when none is given, selects the block that initViews builds. Each block starts
 * hidden. setErrorType rebuilds the whole tree for a new type and shows the new block.
 * getErrorView and getReloadText give callers the active block and its text. setLoading swaps the
 * spinner with the view's first child. A type other than -1, 0, 1 or 2 builds only the spinner,
 * and getErrorView then returns null.
 */
package com.elnenor.strategy.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.ScreenAdapter;

/**
 *      自定义 空白页
 *      errorType = 0 / -1：  文字内容 & 重试View
 *      errorType = 1、2：    图片 & 提示文字
 *
 * */
public class ErrorPageView extends RelativeLayout {
    private final Context context;
    private TextView reloadText;
    private LinearLayout defaultErrorLayout;
    private LoadingView loadingView;
    /**
     * Both -1 and 0 select the message-plus-retry block.
     */
    private int errorType = -1;
    private LinearLayout statusLayout;
    private ObjectAnimator rotateAnimator;
    public ErrorPageView(Context context,int errorType) {
        super(context);
        this.context = context;
        this.errorType = errorType;
        initViews();
    }

    public ErrorPageView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews(){
        // Used by the -1/0 block: full width, wrap height, centered in this view.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        switch (errorType){
            case 0:
            case -1:
                LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                defaultErrorLayout = new LinearLayout(context);
                defaultErrorLayout.setOrientation(LinearLayout.VERTICAL);
                ImageView errorImage = new ImageView(context);
                defaultParams.gravity = Gravity.CENTER_HORIZONTAL;
                errorImage.setImageResource(R.drawable.strategy_error);
                defaultErrorLayout.addView(errorImage,defaultParams);

                TextView errorTextView = new TextView(context);
                LinearLayout.LayoutParams defaultErrorParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                defaultErrorParams.gravity = Gravity.CENTER_HORIZONTAL;
                defaultErrorParams.topMargin = ScreenAdapter.adaptWidth1080(58);
                defaultErrorParams.bottomMargin = ScreenAdapter.adaptWidth1080(106);
                errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                errorTextView.setTextColor(Color.parseColor("#8c8c8c"));
                errorTextView.setText(R.string.strategy_error_text);
                defaultErrorLayout.addView(errorTextView,defaultErrorParams);

                reloadText = new TextView(context);
                LinearLayout.LayoutParams reloadParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                reloadParams.gravity = Gravity.CENTER_HORIZONTAL;
                reloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                reloadText.setTextColor(Color.parseColor("#196eff"));
                reloadText.setText(R.string.strategy_error_reload);
                // Only this block gives the text an id, so a lookup by R.id.reloadText finds it
                // only for types -1 and 0.
                reloadText.setId(R.id.reloadText);
                defaultErrorLayout.addView(reloadText,reloadParams);
                // Built hidden; the caller or setErrorType makes it visible.
                defaultErrorLayout.setVisibility(GONE);
                this.addView(defaultErrorLayout, layoutParams);
                break;
            // Type 1 shows a picture and a grey message; the message has no id, but getReloadText
            // still returns it.
            case 1:
                LayoutParams statusParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                statusParams.addRule(CENTER_IN_PARENT);
                statusLayout = new LinearLayout(context);
                statusLayout.setVisibility(GONE);
                statusLayout.setGravity(Gravity.CENTER);
                statusLayout.setOrientation(LinearLayout.VERTICAL);
                this.addView(statusLayout,statusParams);

                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                ImageView errorImg = new ImageView(context);
                errorImg.setImageResource(R.drawable.noimage);
                statusLayout.addView(errorImg,imageParams);

                LinearLayout.LayoutParams statusTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                statusTextParams.topMargin = ScreenAdapter.adaptWidth1920(66);
                reloadText = new TextView(context);
                reloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                reloadText.setTextColor(Color.parseColor("#8c8c8c"));
                reloadText.setText(R.string.strategy_error);
                statusLayout.addView(reloadText,statusTextParams);
                break;
            // Type 2 matches type 1 except for its picture and message, and it sets no text color.
            case 2:
                LayoutParams statusParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.
                        WRAP_CONTENT);
                statusParams1.addRule(CENTER_IN_PARENT);
                statusLayout = new LinearLayout(context);
                statusLayout.setVisibility(GONE);
                statusLayout.setGravity(Gravity.CENTER);
                statusLayout.setOrientation(LinearLayout.VERTICAL);
                this.addView(statusLayout,statusParams1);

                LinearLayout.LayoutParams imageParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                ImageView errorImg1 = new ImageView(context);
                errorImg1.setImageResource(R.drawable.strategy_error);
                statusLayout.addView(errorImg1,imageParams1);

                LinearLayout.LayoutParams statusTextParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                statusTextParams1.topMargin = ScreenAdapter.adaptWidth1920(66);
                reloadText = new TextView(context);
                reloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                reloadText.setText(R.string.strategy_error_self);
                statusLayout.addView(reloadText,statusTextParams1);
                break;
        }
        // The spinner is added last in every case, so when a block was built it is child 0 and the
        // spinner draws above it.
        LayoutParams loadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(CENTER_IN_PARENT);
        loadingView = new LoadingView(getContext(), ShareData.PxToDpi_xxhdpi(54), Color.parseColor("#196eff"), ShareData.PxToDpi_xxhdpi(6));
        this.addView(loadingView, loadingParams);
        loadingView.setVisibility(GONE);
    }

    /**
     *      返回当前类型的 Error View
     *      errorType = 0 / -1：  文字内容 & 重试View
     *      errorType = 其他：    图片 & 提示文字
     * */
    public LinearLayout getErrorView(){
        switch (errorType) {
            case 0:
            case -1:
                return defaultErrorLayout;
            default:
                return statusLayout;
        }
    }

    /**
     *      返回重试 / 提示 TextView
     * */
    public TextView getReloadText(){
        return reloadText;
    }

    /**
     * Starting shows the spinner, hides child 0 and loops a rotation through 0, -45 and -90
     * degrees every 500 ms; because the square looks the same after a quarter turn, each restart
     * joins smoothly. Stopping resets the rotation, hides the spinner and also hides child 0, so
     * the caller must show the error block again if it is wanted.
     */
    public void setLoading(Boolean isLoading) {
        if (isLoading) {
            // The animator is created lazily and discarded on stop, so each start after a stop
            // builds a new one.
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, -45f, -90f);
            }
            loadingView.setVisibility(VISIBLE);
            getChildAt(0).setVisibility(GONE);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setDuration(500);
            rotateAnimator.start();
        } else {
            loadingView.clearAnimation();
            loadingView.setRotation(0f);
            loadingView.setVisibility(GONE);
            getChildAt(0).setVisibility(GONE);
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                rotateAnimator = null;
            }
        }
    }


    /**
     * 刷新 Error View 类型
     */
    public void setErrorType(int type) {
        // Setting the same type changes nothing, not even visibility. A new type removes all
        // children, the spinner included, rebuilds them, and shows the new block.
        if (errorType != type) {
            errorType = type;
            removeAllViews();
            initViews();
            getErrorView().setVisibility(VISIBLE);
        }
    }
}
