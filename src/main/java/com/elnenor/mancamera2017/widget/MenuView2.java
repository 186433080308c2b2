/*
 * Builds a dark vertical menu in code: a logo header with a thin bottom divider, then three square
 * tiles, each an icon above a label. The first tile also carries a NEW badge controlled by a
 * static PreJobUtil flag. Sizes come from PercentUtil scaling of pixel values, so the layout
 * scales with the screen. setClickListener gives one touch listener to all four groups, and
 * callers tell them apart by the group ids set here.
 */
package com.elnenor.mancamera2017.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.PreJobUtil;
import com.elnenor.mancamera2017.R;
import com.elnenor.utils.PercentUtil;
import com.elnenor.utils.ResourceCompat;

public class MenuView2 extends LinearLayout {
    private Context mContext;

    /**
     * Created by initView. setClickListener assumes they exist, which the constructor guarantees.
     */
    private RelativeLayout mRlLogoGroup, mCameraGroup, mRecommendGroup, mSettingGroup;
    private TextView mTvUpdateTip;

    public MenuView2(Context context) {
        this(context, null);
    }

    public MenuView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        initView();
        // The background is set after the children are added; the children paint over it.
        setBackgroundColor(ResourceCompat.getColor(mContext, R.color.black_90));
        setGravity(Gravity.TOP | Gravity.LEFT);
        // Being clickable, this view consumes touches on empty menu space instead of letting them
        // reach views underneath.
        setClickable(true);
    }

    /**
     * Called once from the constructor. Each call appends another full set of children and points
     * the fields at the newest ones.
     */
    public void initView() {

        // 1.
        mRlLogoGroup = new RelativeLayout(getContext());
        mRlLogoGroup.setId(R.id.rl_menu_logo_group);
        // The header box is 540 by 540 in PercentUtil's pixel units, with the logo centered inside
        // it.
        LayoutParams ll_params = new LayoutParams(PercentUtil.WidthPxxToPercent(540), PercentUtil.HeightPxxToPercent(540));
        addView(mRlLogoGroup, ll_params);
        RelativeLayout.LayoutParams rl_logo_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rl_logo_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView app_logo = new ImageView(mContext);
        app_logo.setImageResource(R.drawable.ic_home_logo);
        mRlLogoGroup.addView(app_logo, rl_logo_params);
        View view = new View(mContext);
        view.setBackgroundColor(ResourceCompat.getColor(mContext, R.color.white_20));
        // A divider one PxToDpi_xxhdpi unit tall, spanning the width and pinned to the header's
        // bottom edge.
        rl_logo_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(1));
        rl_logo_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRlLogoGroup.addView(view, rl_logo_params);


        // 2.
        mCameraGroup = new RelativeLayout(mContext);
        mCameraGroup.setId(R.id.rl_menu_camera_group);
        // The tile is 270 by 270 units and centered horizontally. This first tile sits 142 units
        // below the header, while the later tiles use 132.
        ll_params = new LayoutParams(PercentUtil.WidthPxxToPercent(270), PercentUtil.HeightPxxToPercent(270));
        ll_params.gravity = Gravity.CENTER_HORIZONTAL;
        ll_params.topMargin = PercentUtil.HeightPxxToPercent(142);
        addView(mCameraGroup, ll_params);
        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl_params.topMargin = PercentUtil.HeightPxxToPercent(30);
        ImageView camera = new ImageView(mContext);
        // The icon needs an id so the label's BELOW rule can anchor to it.
        camera.setId(R.id.iv_menu_camera);
        camera.setImageResource(R.drawable.homepage_menu_camera);
        mCameraGroup.addView(camera, rl_params);
        rl_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl_params.topMargin = PercentUtil.HeightPxxToPercent(12);
        rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The label sits 12 units under the icon, which itself sits 30 units below the tile's top.
        rl_params.addRule(RelativeLayout.BELOW, R.id.iv_menu_camera);
        TextView mCameraTx = new TextView(mContext);
        mCameraTx.setText("型男攻略");
        mCameraTx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mCameraTx.setTextColor(ResourceCompat.getColor(mContext, R.color.white_80));
        mCameraGroup.addView(mCameraTx, rl_params);


        // The badge is 87 by 51 units, pinned to the tile's top-right corner, 16 units down and 23
        // units in.
        rl_params = new RelativeLayout.LayoutParams(PercentUtil.WidthPxxToPercent(87), PercentUtil.HeightPxxToPercent(51));
        rl_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_params.topMargin = PercentUtil.HeightPxxToPercent(16);
        rl_params.rightMargin = PercentUtil.WidthPxxToPercent(23);
        mTvUpdateTip = new TextView(mContext);
        mTvUpdateTip.setBackgroundColor(Color.parseColor("#FF3C00"));
        mTvUpdateTip.setGravity(Gravity.CENTER);
        mTvUpdateTip.setText("NEW");
        mTvUpdateTip.setTextColor(Color.WHITE);
        mTvUpdateTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        // Visibility is read once at build time; no method in this class updates it afterward.
        mTvUpdateTip.setVisibility(PreJobUtil.s_IsStrategyRedPointVisible ? VISIBLE : GONE);
        mCameraGroup.addView(mTvUpdateTip, rl_params);

        // 3. 推荐给哥们
        mRecommendGroup = new RelativeLayout(mContext);
        mRecommendGroup.setId(R.id.rl_menu_recommend_group);
        ll_params = new LayoutParams(PercentUtil.WidthPxxToPercent(270), PercentUtil.HeightPxxToPercent(270));
        ll_params.gravity = Gravity.CENTER_HORIZONTAL;
        ll_params.topMargin = PercentUtil.HeightPxxToPercent(132);
        addView(mRecommendGroup, ll_params);
        rl_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl_params.topMargin = PercentUtil.HeightPxxToPercent(30);
        ImageView recommend = new ImageView(mContext);
        recommend.setId(R.id.iv_menu_recommend);
        recommend.setImageResource(R.drawable.homepage_menu_recommend);
        mRecommendGroup.addView(recommend, rl_params);
        rl_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl_params.topMargin = PercentUtil.HeightPxxToPercent(12);
        rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl_params.addRule(RelativeLayout.BELOW, R.id.iv_menu_recommend);
        TextView mRecommendTx = new TextView(mContext);
        mRecommendTx.setText("推荐给哥们");
        mRecommendTx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mRecommendTx.setTextColor(ResourceCompat.getColor(mContext, R.color.white_80));
        mRecommendGroup.addView(mRecommendTx, rl_params);

        // 4. 设置
        mSettingGroup = new RelativeLayout(mContext);
        mSettingGroup.setId(R.id.rl_menu_setting_group);
        ll_params = new LayoutParams(PercentUtil.WidthPxxToPercent(270), PercentUtil.HeightPxxToPercent(270));
        ll_params.gravity = Gravity.CENTER_HORIZONTAL;
        ll_params.topMargin = PercentUtil.HeightPxxToPercent(132);
        addView(mSettingGroup, ll_params);
        rl_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl_params.topMargin = PercentUtil.HeightPxxToPercent(30);
        ImageView setting = new ImageView(mContext);
        // RelativeLayout resolves BELOW rules among its own children, so the label below still
        // anchors to this settings icon even though the camera tile uses the same id.
        setting.setId(R.id.iv_menu_camera);
        setting.setImageResource(R.drawable.homepage_menu_setting);
        mSettingGroup.addView(setting, rl_params);
        rl_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl_params.topMargin = PercentUtil.HeightPxxToPercent(12);
        rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl_params.addRule(RelativeLayout.BELOW, R.id.iv_menu_camera);
        TextView mSettingTx = new TextView(mContext);
        mSettingTx.setText("设置");
        mSettingTx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mSettingTx.setTextColor(ResourceCompat.getColor(mContext, R.color.white_80));
        mSettingGroup.addView(mSettingTx, rl_params);

    }

    /**
     * Call after construction. The same listener goes to all four groups, so it has to tell them
     * apart by view id (the rl_menu_*_group ids).
     */
    public void setClickListener(OnTouchListener listener) {
        mCameraGroup.setOnTouchListener(listener);
        mSettingGroup.setOnTouchListener(listener);
        mRecommendGroup.setOnTouchListener(listener);
        mRlLogoGroup.setOnTouchListener(listener);
    }


}
