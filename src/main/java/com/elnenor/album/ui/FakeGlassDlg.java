/*
 * Shows a full-screen result dialog: a status icon over a white tip line, drawn on a darkened,
 * filtered capture of the activity screen. getInstance creates it and calls setStatus, which picks
 * the icon and tip and then calls initView to build the views and the captured background. After
 * show, the dialog closes itself after 2000 ms, or sooner when the background is tapped. dismiss
 * frees the captured bitmap and tells the optional OnDialogListener, which must be set before show
 * to hear onDlgShow.
 */
package com.elnenor.album.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.bloglibs.R;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.AlbumUtil;
import com.elnenor.image.filter;
import com.elnenor.utils.PercentUtil;
import com.elnenor.utils.ResourceCompat;

public class FakeGlassDlg extends FullScreenDlg implements View.OnClickListener {
    /**
     * Status codes read by setStatus and getInstance; odd codes pick the success icon and even
     * codes the fail icon, each with its own tip text.
     */
    public static final int SAVE_SUCCESS = 1;
    public static final int SAVE_FAIL = 2;
    public static final int SHARE_SUCCESS = 3;
    public static final int SHARE_FAIL = 4;
    public static final int COMMIT_SUCCESS = 5;
    public static final int COMMIT_FAIL = 6;

    protected int mIvResId;
    protected String mTip;
    protected RelativeLayout mRl_Back;
    protected Bitmap mGasBitMap;
    protected OnDialogListener mListener;
    /**
     * Set only by a tap on the background, so the delayed task in show knows the dialog was
     * already closed by hand.
     */
    protected boolean mIsSetMiss;
    protected Activity mActivity;

    protected FakeGlassDlg(Activity activity) {
        super(activity, R.style.MyTheme_Dialog_Transparent_Fullscreen);
        mActivity = activity;
    }

    protected FakeGlassDlg(Activity activity, int theme) {
        super(activity, theme);
        mActivity = activity;
    }

    protected FakeGlassDlg(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
        mActivity = activity;
    }

    /**
     * Must run once, before show: it fills mIvResId and mTip and then builds the views, because
     * initView reads both fields.
     */
    protected void setStatus(int status) {
        switch (status) {
            case SAVE_SUCCESS:
                mIvResId = com.elnenor.mancamera2017.R.drawable.ic_share_success;
                mTip = "保存成功";
                break;
            case SAVE_FAIL:
                mIvResId = com.elnenor.mancamera2017.R.drawable.ic_share_fail;
                mTip = "保存失败";
                break;
            case SHARE_SUCCESS:
                mIvResId = com.elnenor.mancamera2017.R.drawable.ic_share_success;
                mTip = "分享成功";
                break;
            case SHARE_FAIL:
                mIvResId = com.elnenor.mancamera2017.R.drawable.ic_share_fail;
                mTip = "分享失败";
                break;
            case COMMIT_SUCCESS:
                mIvResId = com.elnenor.mancamera2017.R.drawable.ic_share_success;
                mTip = "提交成功";
                break;
            case COMMIT_FAIL:
                mIvResId = com.elnenor.mancamera2017.R.drawable.ic_share_fail;
                mTip = "提交失败";
                break;
            // An unknown code leaves mIvResId at 0 and mTip null, so the views are built with no
            // icon and no tip text.
            default:
                break;
        }
        initView();
    }

    public void setDlgListener(OnDialogListener listener) {
        this.mListener = listener;
    }

    /**
     * Builds everything in code: a clickable full-screen RelativeLayout holds the icon and, under
     * it, the tip. Each call adds another layer to the dialog, so it is meant to run once per
     * instance.
     */
    protected void initView() {
        mRl_Back = new RelativeLayout(getContext());
        mRl_Back.setClickable(true);
        mRl_Back.setOnClickListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AddView(mRl_Back, layoutParams);

        ImageView imageView = new ImageView(getContext());
        // The id lets the tip's BELOW rule find this image; without it the tip would not sit under
        // the icon.
        imageView.setId(com.elnenor.mancamera2017.R.id.iv_fake_glass);
        imageView.setImageResource(mIvResId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = PercentUtil.HeightPxxToPercent(774);
        imageView.setLayoutParams(params);
        mRl_Back.addView(imageView);

        TextView textView = new TextView(getContext());
        textView.setText(mTip);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.BELOW, com.elnenor.mancamera2017.R.id.iv_fake_glass);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1.topMargin = ShareData.PxToDpi_xxhdpi(68);
        textView.setLayoutParams(params1);
        mRl_Back.addView(textView);

        setFakeGlassBg();

        // Back and outside touches cannot close it; only a background tap or the timer in show
        // can.
        setCancelable(false);

    }


    /**
     * Captures the current activity screen and filters it with the black_70 colour into
     * mGasBitMap; if the capture returns null the background stays unset.
     */
    protected void setFakeGlassBg() {
        Bitmap bitmap = AlbumUtil.captureWithStatusBar(mActivity);
        if (bitmap != null) {
            mGasBitMap = filter.fakeGlass(bitmap, ResourceCompat.getColor(mActivity, com.elnenor.mancamera2017.R.color.black_70));
            BitmapDrawable bitmapDrawable = new BitmapDrawable(mGasBitMap);
            mRl_Back.setBackground(bitmapDrawable);
        }
    }

    /**
     * The only public way to build this dialog, since every constructor is protected; it returns
     * the dialog already built but not yet shown.
     */
    public static FakeGlassDlg getInstance(Activity activity, int status) {
        FakeGlassDlg exportDlg = new FakeGlassDlg(activity);
        exportDlg.setStatus(status);
        return exportDlg;
    }

    @Override
    public void show() {
        super.show();
        if (mListener != null) {
            mListener.onDlgShow();
        }

        // After 2000 ms the dialog closes itself, unless a tap on the background already closed
        // it.
        mRl_Back.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsSetMiss) {
                    dismiss();
                }
                mRl_Back.removeCallbacks(this);
            }
        }, 2000);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // The bitmap is recycled only after super.dismiss, and the field is set to null so a
        // second dismiss skips the recycle; the listener is still called each time.
        if (mGasBitMap != null) {
            mGasBitMap.recycle();
            mGasBitMap = null;
        }

        if (mListener != null) {
            mListener.onDlgDismiss();
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mRl_Back) {
            // Marks the close as manual before dismissing, so the pending timer does not call
            // dismiss again.
            mIsSetMiss = true;
            dismiss();
        }
    }

    /**
     * 对话框事件监听
     */
    public interface OnDialogListener {
        /**
         * 分享结果
         *
         * @param succeed 分享成功/失败
         */
        void onShare(boolean succeed);

        /**
         * 对话框显示了
         */
        void onDlgShow();

        /**
         * 对话框消失了
         */
        void onDlgDismiss();

    }

}
