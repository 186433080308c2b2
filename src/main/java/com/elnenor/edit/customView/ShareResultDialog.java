/*
 * Shows a small centred dialog with a status icon above a white caption, faded in over 300 ms. Two
 * parallel four-entry arrays hold the icon and text resources, and one index picks a pair from
 * both. The views are built in the constructor and set as content in onCreate, and showDiaolg
 * switches to the chosen state before showing.
 */
package com.elnenor.edit.customView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.ResourceCompat;

/**
 * 分享结果的dialog
 */

public class ShareResultDialog extends Dialog {

    private FrameLayout fl_group;
    private LinearLayout ll_StateGroup;
    private ImageView iv_state;
    private TextView tv_state;
    private int layoutRes;
    private Context mContext;
    /**
     * res_state and text_state are indexed together, so both must keep the same length and order:
     * index 0 shares the success icon with index 1, and index 2 shares the fail icon with index 3.
     */
    private int[] res_state = new int[]{R.drawable.ic_share_success, R.drawable.ic_share_success, R.drawable.ic_share_fail, R.drawable.ic_share_fail};
    private int[] text_state = new int[]{R.string.share_success, R.string.share_save_success, R.string.share_fail, R.string.no_Internet};
    //默认展示状态：分享成功
    private int mDefulte_state = 0;
    private Bitmap m_maskBk;//背景蒙层

    public ShareResultDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogStyle);
        mContext = context;
        initView();

    }

    private void initView() {
        fl_group = new FrameLayout(mContext);
        fl_group.setBackgroundColor(mContext.getResources().getColor(com.garmevio.changeface_v.R.color.transparent));
        ll_StateGroup = new LinearLayout(mContext);
        ll_StateGroup.setBackgroundColor(mContext.getResources().getColor(com.garmevio.changeface_v.R.color.transparent));
        FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayout.gravity = Gravity.CENTER;
        fl_group.addView(ll_StateGroup, frameLayout);
        ll_StateGroup.setOrientation(LinearLayout.VERTICAL);
        iv_state = new ImageView(mContext);
        // The icon is 150 units each way, converted by ShareData.PxToDpi_xxhdpi, and the caption
        // sits 68 converted units below it.
        iv_state.setImageDrawable(ResourceCompat.getDrawable(mContext, res_state[mDefulte_state]));
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
                ShareData.PxToDpi_xxhdpi(150),//iv_state的宽高
                ShareData.PxToDpi_xxhdpi(150));
        ll_params.gravity = Gravity.CENTER_HORIZONTAL;
        ll_StateGroup.addView(iv_state, ll_params);
        tv_state = new TextView(mContext);
        tv_state.setText(mContext.getString(text_state[mDefulte_state]));
        tv_state.setTextColor(Color.parseColor("#ffffff"));
        tv_state.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        LinearLayout.LayoutParams ll_params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_params1.gravity = Gravity.CENTER_HORIZONTAL;
        ll_params1.setMargins(0, ShareData.PxToDpi_xxhdpi(68), 0, 0);
        ll_StateGroup.addView(tv_state, ll_params1);
    }


    /**
     * Each call fades the whole group in from transparent to opaque over 300 ms.
     */
    @Override
    public void show() {
        super.show();
        AlphaAnimation aa = new AlphaAnimation(0f, 1f);
        aa.setDuration(300);
        fl_group.startAnimation(aa);
    }

    /**
     * A type outside 0 to 3 leaves the previous state in place and the dialog is still shown, e.g.
     * showDiaolg(5) after showDiaolg(2) shows the fail state again.
     */
    public void showDiaolg(int type) {
        if (type >= 0 && type < res_state.length) {
            mDefulte_state = type;
            iv_state.setImageDrawable(ResourceCompat.getDrawable(mContext, res_state[mDefulte_state]));
            tv_state.setText(mContext.getString(text_state[mDefulte_state]));
        }
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The group built in the constructor becomes the content here with wrap-content size, so
        // the state views exist before showDiaolg updates them.
        super.onCreate(savedInstanceState);
        setContentView(fl_group, new ViewGroup.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
