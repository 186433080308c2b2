/*
 * Builds a dark-grey confirm area with a centred text label and a loading spinner stacked at the
 * same centre point. The spinner starts GONE. Callers switch between label and spinner by changing
 * visibility through getTvLogin and getLoadingView, and setText swaps the label string.
 */
package com.elnenor.account.commonView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.mancamera2017.R;
import com.elnenor.strategy.widget.LoadingView;
import com.elnenor.utils.ScreenAdapter;

public class ConfirmAreaView extends RelativeLayout {
    private TextView tvLogin;
    private LoadingView loadingView;
    private LayoutParams params;

    public ConfirmAreaView(Context context) {
        this(context,null);
    }

    public ConfirmAreaView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ConfirmAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.parseColor("#474747"));
        setGravity(Gravity.CENTER);
        tvLogin = new TextView(getContext());
        // Gives the label and the spinner ids, so callers or layout rules elsewhere can find them
        // by id.
        tvLogin.setId(R.id.tv_login);
        tvLogin.setText(R.string.confirm_login);
        tvLogin.setTextColor(Color.parseColor("#666666"));
        tvLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(tvLogin, params);
        // The spinner starts GONE, so only the label shows at first. Both views are centred in the
        // parent, so hiding one and showing the other keeps the content in the same place.
        loadingView = new LoadingView(getContext());
        loadingView.setId(R.id.login_loading);
        loadingView.setVisibility(View.GONE);
        loadingView.setLoadingColor(0xffffffff);
        loadingView.setLoadingStrokeWidth(ScreenAdapter.adaptWidth1080(6));
        loadingView.setLoadingWidth(ScreenAdapter.adaptWidth1080(54));
        // initDrawing runs only after colour, stroke width and width have been set on the spinner.
        loadingView.initDrawing();
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(loadingView, params);
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public TextView getTvLogin() {
        return tvLogin;
    }

    /**
     * Replaces the label with the string resource resId. The label's colour and size stay as
     * initView set them.
     */
    public void setText(int resId) {
        tvLogin.setText(resId);
    }

}
