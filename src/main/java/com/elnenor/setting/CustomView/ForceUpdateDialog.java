/*
 * Shows a full-screen update prompt over a frosted copy of the current screen and sends the user
 * to the app market page for this package. initView builds the view tree once per instance: a
 * full-window backdrop that takes taps, a centred white card with a title, a message and one
 * download button, and a logo on the dialog root. setUpdateState runs at the end of initView and
 * locks the dialog so the back key, outside touches and backdrop taps cannot close it. Each show()
 * captures the screen and puts the frosted result on the backdrop before the dialog appears.
 * getInstant keeps one static instance per activity.
 */
package com.elnenor.setting.CustomView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.bloglibs.R;
import cn.garmevio.tianutils.FullScreenDlg;

import com.elnenor.album.AlbumUtil;
import com.elnenor.image.filter;
import com.elnenor.utils.PercentUtil;
import com.elnenor.utils.ResourceCompat;

public class ForceUpdateDialog extends FullScreenDlg implements View.OnClickListener {
    /**
     * Shared instance handed out by getInstant; it is replaced whenever a different activity asks
     * for it.
     */
    private static ForceUpdateDialog mUpdateAppDialog;

    /**
     * When true, backdrop taps are ignored and setUpdateState has turned off cancelling by the
     * back key and by touching outside.
     */
    private boolean forced_state = false;   //是否强制升级

    private TextView tv_download;
    private TextView tv_details;

    /**
     * Activity used to build the views and to launch the market intent; getInstant compares it by
     * reference.
     */
    private Activity mActivity;
    /**
     * Uses the transparent full-screen dialog theme so the frosted screenshot set in show() fills
     * the window.
     */
    public ForceUpdateDialog(Activity activity) {
        super(activity, R.style.MyTheme_Dialog_Transparent_Fullscreen);
        this.mActivity = activity;
        initView();
    }

    private RelativeLayout mRl_Back;

    private LinearLayout mViewGroup;

    public ForceUpdateDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.mActivity = context;
        initView();
    }

    /**
     * Reuses the instance while it belongs to the same activity, and builds a new one otherwise.
     */
    public static ForceUpdateDialog getInstant(Activity context){
        // Reference comparison: a new dialog is built the first time and each time a different
        // Activity object asks, so a recreated activity gets fresh views.
        if(mUpdateAppDialog == null || mUpdateAppDialog.mActivity != context){
            mUpdateAppDialog = new ForceUpdateDialog(context);
        }
        return mUpdateAppDialog;
    }

    protected void initView() {
        // Full-window layer behind the card; it is clickable so taps outside the card reach
        // onClick, and show() paints the frosted screenshot on it.
        mRl_Back = new RelativeLayout(getContext());
        mRl_Back.setClickable(true);
        mRl_Back.setOnClickListener(this);
        FrameLayout.LayoutParams lpback = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        super.AddView(mRl_Back,lpback);

        mViewGroup = new LinearLayout(mActivity);
        mViewGroup.setOrientation(LinearLayout.VERTICAL);
        mViewGroup.setBackgroundColor(Color.WHITE);
        // The card listens for clicks so taps on it are consumed by the card instead of reaching
        // the backdrop behind it; onClick has no branch for the card, so such taps do nothing.
        mViewGroup.setOnClickListener(this);
        // Card width comes from the design value 930 scaled by PercentUtil, so it stays
        // proportional across screens; height follows the content.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(PercentUtil.WidthPxxToPercent(930),FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        super.AddView(mViewGroup,lp); //将view放进dialog里面

        ImageView iv_Log = new ImageView(mActivity);
        iv_Log.setImageResource(com.elnenor.mancamera2017.R.drawable.update_logo);
        FrameLayout.LayoutParams lplog = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        // The logo sits on the dialog root, not in the card, so only its top margin and horizontal
        // centring place it.
        lplog.setMargins(0, PercentUtil.HeightPxxToPercent(470),0,0);
        lplog.gravity = Gravity.CENTER_HORIZONTAL;
        super.AddView(iv_Log,lplog);

        //标题
        TextView tv_title = new TextView(mActivity);
        tv_title.setText("发现新版本");
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        tv_title.setTextColor(Color.parseColor("#333333"));
        tv_title.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams tvtitlelp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvtitlelp.setMargins(PercentUtil.WidthPxxToPercent(66),PercentUtil.HeightPxxToPercent(174),PercentUtil.WidthPxxToPercent(66),0);
        tvtitlelp.gravity = Gravity.CENTER_HORIZONTAL;
        mViewGroup.addView(tv_title,tvtitlelp);

        //内容
        TextView tv_contentView = new TextView(mActivity);
        tv_contentView.setLineSpacing(PercentUtil.HeightPxxToPercent(21),1.0f);
        tv_contentView.setText("当前版本过旧，请升级到" +
                "\n最新版本进行使用");
        tv_contentView.setGravity(Gravity.CENTER);
        tv_contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        tv_contentView.setTextColor(Color.parseColor("#4c4c4c"));
        LinearLayout.LayoutParams tvcontentlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        tvcontentlp.gravity = Gravity.CENTER_HORIZONTAL;
        tvcontentlp.setMargins(0,PercentUtil.HeightPxxToPercent(80),0,0);
        mViewGroup.addView(tv_contentView,tvcontentlp);

        //按钮区域
        RelativeLayout rl_btnGroup = new RelativeLayout(mActivity);
        // The button area has a fixed scaled width and height, and the download text fills it, so
        // the whole area is the tap target.
        LinearLayout.LayoutParams rlbtngrouplp = new LinearLayout.LayoutParams(PercentUtil.WidthPxxToPercent(738),PercentUtil.HeightPxxToPercent(123));
        rlbtngrouplp.gravity = Gravity.CENTER_HORIZONTAL;
        rlbtngrouplp.setMargins(0,PercentUtil.HeightPxxToPercent(86),0,PercentUtil.WidthPxxToPercent(76));
        mViewGroup.addView(rl_btnGroup,rlbtngrouplp);

        //立即下载
        RelativeLayout.LayoutParams Instantlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        tv_download = new TextView(mActivity);
        tv_download.setGravity(Gravity.CENTER);
        tv_download.setText("立即下载");
        tv_download.getPaint().setFakeBoldText(true);
        tv_download.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        tv_download.setTextColor(Color.parseColor("#FFFFFF"));
        tv_download.setBackgroundColor(Color.parseColor("#1f2db6"));
        tv_download.setOnClickListener(this);
        rl_btnGroup.addView(tv_download, Instantlp);

        //默认设置为强制升级
        setUpdateState(2);
    }

    /**
     * 设置升级状态，2 为强制升级
     */
    private void setUpdateState(int state){
        // Only state 2 changes anything; other values leave forced_state as it was.
        switch (state){
            case 2:
                forced_state = true;
                break;
        }
        if(forced_state){
            // With forced_state true, both calls receive false.
            super.setCancelable(!forced_state);//将Dialog的setCancelable属性设置为false,使用户按返回键也不能取消Dialog。
            super.setCanceledOnTouchOutside(forced_state?false:true);
        }
    }

    @Override
    public void onClick(View v) {
        // Backdrop taps close the dialog only when it is not forced.
        if(v == mRl_Back){
            if(!forced_state){
                dismiss();
                cancel();
            }
        }

        if (v == tv_download){
            try {
                Uri uri = Uri.parse("market://details?id=" + mActivity.getApplicationContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            } catch (Throwable e) {
                Toast.makeText(mActivity, "还没有安装安卓市场，请先安装", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    private Bitmap mGasBitMap;   //合成后的图片
    @Override
    public void show() {
        // The capture is taken before super.show(), so it holds the activity's screen without the
        // dialog on it.
        Bitmap bitmap = AlbumUtil.captureWithStatusBar(mActivity);  //获取当前屏幕截图，包含状态栏
        // When the capture returns null, the backdrop keeps whatever background it already had,
        // such as the image from an earlier show.
        if (bitmap != null) {
            // filter.fakeGlass turns the capture into the frosted image using the black_10 colour;
            // the field keeps that bitmap while the backdrop draws it.
            mGasBitMap = filter.fakeGlass(bitmap ,ResourceCompat.getColor(mActivity, com.elnenor.mancamera2017.R.color.black_10));
            BitmapDrawable mBitmapDrawable = new BitmapDrawable(mGasBitMap);
            if (mBitmapDrawable!=null) {
                mRl_Back.setBackground(mBitmapDrawable); //设置为磨砂的背景
            }
        }

        super.show();
    }

}
