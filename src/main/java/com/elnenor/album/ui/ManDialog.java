/*
 * Builds small confirm dialogs whose layout, texts, button backgrounds and cancelability are
 * chosen by an integer type. getInstance creates the dialog and calls setType, which stores the
 * type and has init inflate the matching layout and bind mTvTip, mTvCancle and mTvComfirm. The
 * text setters and onClick then work on those bound views, so setType must run before any setter.
 * Clicking a left or right button forwards to OnDialogItemClick and then dismisses, except that
 * the left button keeps a DIALOG_TYPE_CAMERRA_PATCH_PIC dialog open.
 */
package com.elnenor.album.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.mancamera2017.R;

public class ManDialog extends Dialog implements View.OnClickListener {
    public static final int DIALOG_TYPE_DEFEAULT = 1;//默认的
    public static final int DIALOG_TYPE_CONTENT_CENTER = 2;//内容区显示网络错误
    public static final int DIALOG_TYPE_CLEAR_CACHE = 3;
    public static final int DIALOG_TYPE_CAMERRA_PATCH_PRE = 4;
    public static final int DIALOG_TYPE_CAMERRA_PATCH_PIC = 5;
    public static final int DIALOG_TYPE_CAMERRA_PATCH_CONTINUE = 6;
    public static final int DIALOG_TYPE_CAMERRA_PATCH_OK = 7;

    public static final int DIALOG_TYPE_QUIT_LOGIN = 8;//退出账号登陆
    public static final int DIALOG_TYPE_LOGIN_EXPIRE = 9;//登陆过期

    public static final int DIALOG_TYPE_ONLY_SAVE_TO_ALBUM = 10;//提示作品是否保存到相册

    public static final int DIALOG_TYPE_TAKE_ACTIVITY = 11;//参加活动需要登陆的提示


    public static final int DIALOG_TYPE_PIC_NO_MATCH = 12;//照片比例不一致

    public static final int DIALOG_TYPE_ACTIVITY_UPLOAD_FAIL = 13;//分享页提交照片==失败的dialog
    public static final int DIALOG_TYPE_ACTIVITY_UPLOAD_SUCC = 14;//分享页提交照片==成功的dialog

    /**
     * 删除活动dialog
     */
    public static final int DIALOG_TYPE_ACTIVITY_DELETE = 15;

    protected TextView mTvTip;
    protected TextView mTvCancle;
    protected TextView mTvComfirm;
    protected Context mContext;
    private OnDialogItemClick mListener;
    /**
     * init never reads this field; it only holds the last text given to setTitleTip.
     */
    private String mMsgTip = "确定删除这1项吗?";

    /**
     * Assigning this field directly does not rebuild the view, but it still changes onClick, which
     * reads it to decide whether the cancel button dismisses.
     */
    public int mType = DIALOG_TYPE_DEFEAULT;
    private LinearLayout ll_camera_patch_pre;
    private LinearLayout ll_camera_patch_pic;
    /**
     * Bound only for DIALOG_TYPE_CAMERRA_PATCH_PIC and null for every other type.
     */
    public ImageView iv_patch_pic;


    /**
     * The themeResId argument is not used: every dialog built here gets R.style.Dialog_NoTitle, so
     * the 0 passed by the one-argument constructor has no effect.
     */
    private ManDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.Dialog_NoTitle);
        this.mContext = context;
    }

    /**
     * getInstance does not use this constructor, and it does not set the no-title style.
     */
    private ManDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    private ManDialog(@NonNull Context context) {
        this(context, 0);
    }

    /**
     * DIALOG_TYPE_CONTENT_CENTER, DIALOG_TYPE_ACTIVITY_UPLOAD_FAIL, DIALOG_TYPE_CAMERRA_PATCH_OK
     * and DIALOG_TYPE_LOGIN_EXPIRE inflate single-button layouts and leave mTvCancle unbound, so
     * setLeftTextTip must not be given non-empty text for them. A type matching no branch inflates
     * nothing and leaves every view field null.
     */
    private void init() {
        View view = null;
        if (mType == DIALOG_TYPE_DEFEAULT || mType == DIALOG_TYPE_CLEAR_CACHE
                || mType == DIALOG_TYPE_ONLY_SAVE_TO_ALBUM
                || mType == DIALOG_TYPE_TAKE_ACTIVITY || mType == DIALOG_TYPE_PIC_NO_MATCH) {
            view = LayoutInflater.from(mContext).inflate(R.layout.album_dialog_phtoto_delete, null, false);
            mTvTip = (TextView) view.findViewById(R.id.tv_delete_tip);
            mTvCancle = (TextView) view.findViewById(R.id.tv_cancel_delete);
            mTvCancle.setOnClickListener(this);
            mTvComfirm = (TextView) view.findViewById(R.id.tv_confirm_delete);
            mTvComfirm.setOnClickListener(this);
            super.setContentView(view);
            // Within the shared delete layout group, DEFAULT, TAKE_ACTIVITY and PIC_NO_MATCH block
            // the back key and outside touches, while CLEAR_CACHE and ONLY_SAVE_TO_ALBUM allow
            // both.
            if (mType == DIALOG_TYPE_DEFEAULT || mType == DIALOG_TYPE_TAKE_ACTIVITY || mType == DIALOG_TYPE_PIC_NO_MATCH) {
                this.setCancelable(false);
            } else if (mType == DIALOG_TYPE_CLEAR_CACHE || mType == DIALOG_TYPE_ONLY_SAVE_TO_ALBUM) {
                this.setCancelable(true);
            }
        } else if (mType == DIALOG_TYPE_CONTENT_CENTER) {
            view = LayoutInflater.from(mContext).inflate(R.layout.album_content_net_error, null, false);
            mTvTip = (TextView) view.findViewById(R.id.tv_error_tip);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvTip.getLayoutParams();
            mTvComfirm = (TextView) view.findViewById(R.id.tv_confirm);
            mTvComfirm.setOnClickListener(this);
            super.setContentView(view);
            this.setCancelable(true);
        } else if (mType == DIALOG_TYPE_ACTIVITY_UPLOAD_FAIL) {
            view = LayoutInflater.from(mContext).inflate(R.layout.upload_pic_error, null, false);
            mTvTip = (TextView) view.findViewById(R.id.tv_error_tip);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvTip.getLayoutParams();
            mTvComfirm = (TextView) view.findViewById(R.id.tv_confirm);
            mTvComfirm.setOnClickListener(this);
            super.setContentView(view);
            this.setCancelable(true);
        } else if (mType == DIALOG_TYPE_CAMERRA_PATCH_PRE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.album_dialog_phtoto_delete, null, false);
            mTvTip = (TextView) view.findViewById(R.id.tv_delete_tip);
            // The tip text is hidden and the ll_camera_patch_pre block shown in its place, so
            // setTitleTip has no visible effect for this type.
            mTvTip.setVisibility(View.GONE);
            ll_camera_patch_pre = (LinearLayout) view.findViewById(R.id.ll_camera_patch_pre);
            ll_camera_patch_pre.setVisibility(View.VISIBLE);
            mTvCancle = (TextView) view.findViewById(R.id.tv_cancel_delete);
            mTvCancle.setText("知道了");
            mTvCancle.setOnClickListener(this);
            mTvComfirm = (TextView) view.findViewById(R.id.tv_confirm_delete);
            mTvComfirm.setText("开始校正");
            mTvComfirm.setOnClickListener(this);
            super.setContentView(view);
            this.setCancelable(false);
        } else if (mType == DIALOG_TYPE_CAMERRA_PATCH_PIC) {
            view = LayoutInflater.from(mContext).inflate(R.layout.album_dialog_phtoto_delete, null, false);
            mTvTip = (TextView) view.findViewById(R.id.tv_delete_tip);
            // As with PATCH_PRE, the tip is hidden; this type shows ll_camera_patch_pic and binds
            // iv_patch_pic for the caller to fill.
            mTvTip.setVisibility(View.GONE);
            ll_camera_patch_pic = (LinearLayout) view.findViewById(R.id.ll_camera_patch_pic);
            ll_camera_patch_pic.setVisibility(View.VISIBLE);
            iv_patch_pic = (ImageView) view.findViewById(R.id.iv_patch_pic);
            mTvCancle = (TextView) view.findViewById(R.id.tv_cancel_delete);
            mTvCancle.setText("不对，旋转");
            mTvCancle.setOnClickListener(this);
            mTvComfirm = (TextView) view.findViewById(R.id.tv_confirm_delete);
            mTvComfirm.setText("方向正确");
            mTvComfirm.setOnClickListener(this);
            super.setContentView(view);
            this.setCancelable(false);
        } else if (mType == DIALOG_TYPE_ACTIVITY_UPLOAD_SUCC) {
            view = LayoutInflater.from(mContext).inflate(R.layout.upload_activity_success, null, false);
            // This layout binds its tip from R.id.tips rather than tv_delete_tip.
            mTvTip = (TextView) view.findViewById(R.id.tips);
            mTvCancle = (TextView) view.findViewById(R.id.tv_cancel_delete);
            mTvCancle.setText("返回");
            mTvCancle.setOnClickListener(this);
            mTvComfirm = (TextView) view.findViewById(R.id.tv_confirm_delete);
            mTvComfirm.setText("现在看看");
            mTvComfirm.setOnClickListener(this);
            super.setContentView(view);
            this.setCancelable(false);
        } else if (mType == DIALOG_TYPE_CAMERRA_PATCH_CONTINUE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.album_dialog_phtoto_delete, null, false);
            mTvTip = (TextView) view.findViewById(R.id.tv_delete_tip);
            mTvTip.setText("前置镜头拍摄方向校正完成，\n请校正后置拍摄方向");
            mTvCancle = (TextView) view.findViewById(R.id.tv_cancel_delete);
            mTvCancle.setOnClickListener(this);
            mTvCancle.setText("完成");
            mTvComfirm = (TextView) view.findViewById(R.id.tv_confirm_delete);
            mTvComfirm.setOnClickListener(this);
            mTvComfirm.setText("继续校正");
            super.setContentView(view);
            this.setCancelable(false);
        } else if (mType == DIALOG_TYPE_CAMERRA_PATCH_OK) {
            view = LayoutInflater.from(mContext).inflate(R.layout.album_save_error_tip, null, false);
            mTvTip = (TextView) view.findViewById(R.id.tv_error_tip);
            mTvTip.setText("好了，校正完成");
            mTvComfirm = (TextView) view.findViewById(R.id.tv_confirm);
            mTvComfirm.setText("关闭");
            mTvComfirm.setOnClickListener(this);
            super.setContentView(view);
            this.setCancelable(true);
        } else if (mType == DIALOG_TYPE_QUIT_LOGIN) {
            view = LayoutInflater.from(mContext).inflate(R.layout.album_dialog_phtoto_delete, null, false);
            mTvTip = (TextView) view.findViewById(R.id.tv_delete_tip);
            mTvCancle = (TextView) view.findViewById(R.id.tv_cancel_delete);
            mTvCancle.setOnClickListener(this);
            mTvComfirm = (TextView) view.findViewById(R.id.tv_confirm_delete);
            // Only this type and DIALOG_TYPE_ACTIVITY_DELETE swap the confirm button background to
            // dialog_quit_login_btn_selector.
            mTvComfirm.setBackgroundResource(R.drawable.dialog_quit_login_btn_selector);
            mTvComfirm.setOnClickListener(this);
            super.setContentView(view);
            this.setCancelable(true);
        } else if (mType == DIALOG_TYPE_ACTIVITY_DELETE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.album_dialog_phtoto_delete, null, false);
            mTvTip = (TextView) view.findViewById(R.id.tv_delete_tip);
            mTvTip.setText("确定删除此作品吗？");
            mTvCancle = (TextView) view.findViewById(R.id.tv_cancel_delete);
            mTvCancle.setOnClickListener(this);
            mTvComfirm = (TextView) view.findViewById(R.id.tv_confirm_delete);
            mTvComfirm.setText("删除");
            mTvComfirm.setBackgroundResource(R.drawable.dialog_quit_login_btn_selector);
            mTvComfirm.setOnClickListener(this);
            super.setContentView(view);
            this.setCancelable(true);
        } else if (mType == DIALOG_TYPE_LOGIN_EXPIRE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.album_content_net_error, null, false);
            mTvTip = (TextView) view.findViewById(R.id.tv_error_tip);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvTip.getLayoutParams();
            mTvComfirm = (TextView) view.findViewById(R.id.tv_confirm);
            mTvComfirm.setOnClickListener(this);
            super.setContentView(view);
            this.setCancelable(false);
        }
    }

    /**
     * Every call inflates the layout again and replaces the content view; fields that the new type
     * does not bind keep their earlier values.
     */
    public void setType(int type) {
        this.mType = type;
        this.init();
    }

    /**
     * Every dialog is built and laid out in this one step, so callers can use the text setters
     * right after it returns.
     */
    public static  ManDialog getInstance(Context context, int type) {
         ManDialog manDialog = new  ManDialog(context);
        manDialog.setType(type);
        return manDialog;
    }

    /**
     * mTvTip must already be bound by setType, or this call throws a NullPointerException.
     */
    public void setTitleTip(String titleTip) {
        this.mMsgTip = titleTip;
        this.mTvTip.setText(mMsgTip);
    }

    /**
     * Null or empty text is ignored and the layout's label is kept; for example,
     * setLeftTextTip("") on DIALOG_TYPE_CAMERRA_PATCH_PRE still shows "知道了".
     */
    public void setLeftTextTip(String textTip) {
        if (!TextUtils.isEmpty(textTip)) {
            this.mTvCancle.setText(textTip);
        }
    }

    public void setRightTextTip(String textTip) {
        if (!TextUtils.isEmpty(textTip)) {
            this.mTvComfirm.setText(textTip);
        }
    }

    public void setDialogItemClickListener(OnDialogItemClick listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it sees the dialog still showing; tv_confirm_delete
        // and tv_confirm both lead to onConfirm, and any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_cancel_delete:
                if (mListener != null) {
                    mListener.onCancel(this);
                }
                // For DIALOG_TYPE_CAMERRA_PATCH_PIC the dialog stays open after onCancel.
                if (mType != DIALOG_TYPE_CAMERRA_PATCH_PIC) {
                    dismiss();
                }
                break;
            case R.id.tv_confirm_delete:
            case R.id.tv_confirm:
                if (mListener != null) {
                    mListener.onConfirm(this);
                }
                dismiss();
                break;
        }
    }

    /**
     * The title is set last through setTitleTip, which needs mTvTip bound, so this call needs a
     * type with both buttons bound, such as DIALOG_TYPE_TAKE_ACTIVITY.
     */
    public void setTipForTakeActivity() {
        this.setLeftTextTip("一会儿再说");
        this.setRightTextTip("现在去登录");
        this.setTitleTip("需要登录才能参与此活动");
    }

    public void setTipForPicNOMatch() {
        this.setLeftTextTip("一会儿再说");
        this.setRightTextTip("现在去调整");
        this.setTitleTip("活动仅支持1:1、4:3、3:4 \n 比例的图片");
    }

    /**
     * Both callbacks come only from button clicks in onClick; cancelling with the back key or an
     * outside touch calls neither.
     */
    public interface OnDialogItemClick {

        void onCancel(ManDialog dlg);

        void onConfirm(ManDialog dlg);
    }

}
