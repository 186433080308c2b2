/*
 * Shows a full-screen error dialog whose message comes from a string resource chosen by a status
 * code, with a confirm button that closes it. getInstance is the only way in: it calls setStatus,
 * which sets the message and the background flag, then initView, which inflates the tip layout
 * and, if the flag is set, lays a darkened, filtered screen capture behind it. dismiss recycles
 * that capture.
 */
package com.elnenor.album.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.bloglibs.R;
import cn.garmevio.tianutils.FullScreenDlg;

import com.elnenor.album.AlbumUtil;
import com.elnenor.image.filter;
import com.elnenor.utils.ResourceCompat;

public class FakeGlassDlgError extends FullScreenDlg implements View.OnClickListener {
    public static final int SAVE_ERROR_STORAGE = 1;
    public static final int SAVE_ERROR_UNKNOW = 2;
    public static final int NO_INTERNET = 3;
    /**
     * Set to true by each known status in setStatus; it stays false for any other code, and then
     * no screen capture is taken.
     */
    private Boolean isNeedFakeGlass = false;

    private RelativeLayout mRl_Back;
    protected Bitmap mGasBitMap;
    private String mTip;

    private Activity mActivity;
    private TextView mTvConfirm;
    private TextView mTvErrorTip;

    private FakeGlassDlgError(Activity activity, int theme) {
        super(activity, theme);
        mActivity = activity;
    }

    private FakeGlassDlgError(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
        mActivity = activity;
    }

    private FakeGlassDlgError(Activity activity) {
        this(activity, R.style.MyTheme_Dialog_Transparent_Fullscreen);
    }

    /**
     * Must be called before show, because initView reads mTip and isNeedFakeGlass, which are set
     * here.
     */
    protected void setStatus(int status) {
        switch (status) {
            case SAVE_ERROR_STORAGE:
                isNeedFakeGlass = true;
                mTip = mActivity.getString(com.elnenor.mancamera2017.R.string.album_save_error_storage);
                break;
            case SAVE_ERROR_UNKNOW:
                isNeedFakeGlass = true;
                mTip = mActivity.getString(com.elnenor.mancamera2017.R.string.album_save_error_unknow);
                break;
            case NO_INTERNET:
                isNeedFakeGlass = true;
                mTip = mActivity.getString(com.elnenor.mancamera2017.R.string.no_Internet);
                break;
            // An unknown code leaves mTip null, so the tip view gets no text and the background
            // stays plain.
            default:
                break;
        }
        initView();
    }


    protected void initView() {
        mRl_Back = new RelativeLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AddView(mRl_Back, layoutParams);

        // Inflated with a null parent and added below with its own params, so the layout's root
        // sizes are replaced by WRAP_CONTENT, centred in the parent.
        View view = LayoutInflater.from(mActivity).inflate(com.elnenor.mancamera2017.R.layout.album_save_error_tip, null);
        RelativeLayout.LayoutParams mRlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTvConfirm = (TextView) view.findViewById(com.elnenor.mancamera2017.R.id.tv_confirm);
        mTvConfirm.setOnClickListener(this);
        mTvErrorTip = (TextView) view.findViewById(com.elnenor.mancamera2017.R.id.tv_error_tip);
        mTvErrorTip.setText(mTip);

        mRl_Back.addView(view, mRlParams);
        // Unlike the result dialog, the back key can close this one, and dismiss still recycles
        // the bitmap then.
        setCancelable(true);

        // The screen is captured here, while the activity underneath is still in view, before the
        // dialog is shown.
        if (isNeedFakeGlass) {
            setFakeGlassBg();
        }
    }


    protected void setFakeGlassBg() {
        Bitmap bitmap = AlbumUtil.captureWithStatusBar(mActivity);
        if (bitmap != null) {
            mGasBitMap = filter.fakeGlass(bitmap, ResourceCompat.getColor(mActivity, com.elnenor.mancamera2017.R.color.black_70));
            BitmapDrawable bitmapDrawable = new BitmapDrawable(mGasBitMap);
            mRl_Back.setBackground(bitmapDrawable);
        }
    }

    /**
     * All constructors are private, so this factory is the only way to build the dialog, and it
     * returns it fully built.
     */
    public static FakeGlassDlgError getInstance(Activity activity, int status) {
        FakeGlassDlgError exportDlg = new FakeGlassDlgError(activity);
        exportDlg.setStatus(status);
        return exportDlg;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (mGasBitMap != null) {
            mGasBitMap.recycle();
            mGasBitMap = null;
        }
    }


    @Override
    public void onClick(View v) {
        // Only the confirm button is wired to this listener, so taps elsewhere on the dialog do
        // nothing.
        switch (v.getId()) {
            case com.elnenor.mancamera2017.R.id.tv_confirm:
                dismiss();
                break;
        }
    }

}
