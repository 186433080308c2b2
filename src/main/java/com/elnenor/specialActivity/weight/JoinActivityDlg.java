/*
 * Shows a full-screen dialog that describes one activity from an ActivitySetInfoBeen and lets the
 * user join it or close it. Callers get an instance from getInstance, set the bean and an
 * OnJoinDlgListener, and then call show. show fills the views from the bean just before the dialog
 * appears. The constructor builds a black backdrop layer and inflates the dialog layout into it.
 * When a screen capture is available, it replaces the black with a processed picture of the
 * current screen. Each handled click dismisses the dialog, reports once to the listener and then
 * drops the listener.
 */
package com.elnenor.specialActivity.weight;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.FullScreenDlg;

import com.elnenor.album.AlbumUtil;
import com.elnenor.image.filter;
import com.elnenor.mancamera2017.R;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.utils.ImageLoaderUtils;
import com.elnenor.utils.ResourceCompat;

public class JoinActivityDlg extends FullScreenDlg implements View.OnClickListener {

    private View mClose;
    protected RelativeLayout mRl_Back;
    /**
     * Holds the processed capture used as the backdrop, and stays null when the capture returns
     * nothing.
     */
    protected Bitmap mGasBitMap;
    private Activity mActivity;
    private ImageView mIvHeadImg;
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvContent;
    private TextView mTvJoinActivity;
    private ActivitySetInfoBeen mActivityBeen;
    private OnJoinDlgListener mListener;

    /**
     * Both callbacks run after the dialog has already been dismissed. At most one of them fires
     * for a given listener, because onClick clears the listener afterwards.
     */
    public interface OnJoinDlgListener {
        /**
         * 加入活动监听
         */
        void onJoinActivity(ActivitySetInfoBeen been);

        /**
         * 弹窗关闭监听
         */
        void onDismiss();
    }

    private JoinActivityDlg(Activity context) {
        this(context, R.style.Man_MyTheme_Dialog_Transparent_Fullscreen);
    }

    private JoinActivityDlg(Activity context, int theme) {
        super(context, theme);
        mActivity = context;
        initView();
    }

    private JoinActivityDlg(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mActivity = context;
        initView();
    }

    private void initView() {
        mRl_Back = new RelativeLayout(getContext());
        // The backdrop is clickable and routed to onClick, so taps that reach it close the dialog
        // the same way as the close button.
        mRl_Back.setClickable(true);
        mRl_Back.setOnClickListener(this);
        mRl_Back.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        super.AddView(mRl_Back, layoutParams);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_show_activity, null);
        RelativeLayout.LayoutParams layoutParams1 =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mRl_Back.addView(view, layoutParams1);

        mIvHeadImg = view.findViewById(R.id.iv_head_img);
        mTvTitle = view.findViewById(R.id.tv_activity_title);
        mTvTime = view.findViewById(R.id.tv_activity_time);
        mTvContent = view.findViewById(R.id.tv_activity_content);
        mTvJoinActivity = view.findViewById(R.id.tv_join_activity);
        mClose = view.findViewById(R.id.fr_close);

        mClose.setOnClickListener(this);
        setCancelable(true);
        setFakeGlassBg();
    }

    /**
     * 设置毛玻璃效果
     */
    private void setFakeGlassBg() {
        // The capture is taken while the dialog is being constructed, so the backdrop shows the
        // screen as it was when getInstance ran. If the capture is null, the plain black
        // background set in initView stays.
        Bitmap temp = AlbumUtil.captureWithStatusBar(mActivity);
        if (temp != null) {
            // Passes the capture together with the black_50 colour resource, and keeps the result
            // so the drawable below can use it.
            mGasBitMap = filter.fakeGlass(temp, ResourceCompat.getColor(mActivity, R.color.black_50));
            BitmapDrawable bitmapDrawable = new BitmapDrawable(mGasBitMap);
            mRl_Back.setBackground(bitmapDrawable);
        }
    }

    @Override
    public void show() {
        // initData runs on every show, so setmActivityBeen must be called first; with a null bean,
        // initData throws before the dialog appears.
        initData();
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setmActivityBeen(ActivitySetInfoBeen mActivityBeen) {
        this.mActivityBeen = mActivityBeen;
    }

    public void setDlgListener(OnJoinDlgListener listener) {
        this.mListener = listener;
    }

    /**
     * The context must be an Activity, because the cast throws ClassCastException otherwise. Each
     * call builds a new dialog, including a new screen capture.
     */
    public static JoinActivityDlg getInstance(Context context) {
        Activity activity = (Activity) context;
        return new JoinActivityDlg(activity);
    }

    private void initData() {
        ImageLoaderUtils.displayImage(mActivityBeen.cover_img_url, mIvHeadImg);
        mTvTitle.setText(mActivityBeen.title);

        // A null or empty time range hides the time row instead of showing the label with nothing
        // after it.
        if (!TextUtils.isEmpty(mActivityBeen.time_range)) {
            mTvTime.setText("活动时间：" + mActivityBeen.time_range);
        } else {
            mTvTime.setVisibility(View.GONE);
        }
        mTvContent.setText(Html.fromHtml(mActivityBeen.content));

        // 1: 活动进行中，其余状态不可参加
        if (mActivityBeen.status_code != 1) {
            // Only status 1 attaches the join click handler. Codes 2, 3 and 4 disable the button
            // and show a matching label. Any other code also disables the button but keeps the
            // text from the layout.
            mTvJoinActivity.setClickable(false);
            mTvJoinActivity.setEnabled(false);
            mTvJoinActivity.setBackgroundColor(Color.parseColor("#1a1a1a"));
            switch (mActivityBeen.status_code) {
                case 2:
                    mTvJoinActivity.setText("活动未开始");
                    break;
                case 3:
                    mTvJoinActivity.setText("活动已结束");
                    break;
                case 4:
                    mTvJoinActivity.setText("活动已关闭");
                    break;
            }
        } else {
            mTvJoinActivity.setOnClickListener(this);
        }
    }

    private void clearAll() {
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        if (v == mTvJoinActivity) {
            // The dialog is dismissed before the callback runs. clearAll then removes the
            // listener, so later clicks notify no one.
            dismiss();
            if (mListener != null)
                mListener.onJoinActivity(mActivityBeen);
            clearAll();
        } else if (v == mClose || mRl_Back == v) {
            dismiss();
            if (mListener != null)
                mListener.onDismiss();

            clearAll();
        }
    }
}
