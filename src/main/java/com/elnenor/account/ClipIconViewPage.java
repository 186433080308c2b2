/*
 * Shows a chosen image in a square crop frame, and on confirm saves the crop as a 150x150 PNG,
 * uploads it and makes the returned picture URL the user's head icon. The upload is two chained
 * requests sharing one callbackListener, told apart by method name: a successful
 * "upload_head_icon" reply calls resetUserIcon. A successful "reset_user_icon" reply stores the
 * URL locally and reports completion to the site. isUploading and isCancelled are shared between
 * the buttons, the progress dialog and the callbacks, so closing the page during an upload makes
 * late replies silent. SetData must pass "clip_view_file_path" before any image appears.
 */
package com.elnenor.account;

import com.elnenor.mancamera2017.R;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.been.UploadPicBeen;
import com.elnenor.account.customview.HeadIconClipView;
import com.elnenor.account.site.ClipIconViewPageSite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.camera.ImageInfo;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.elnenor.utils.BitmapUtils2;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Description:裁剪头像视图页面
 */

public class ClipIconViewPage extends SlideClosePage {

    private Context context;
    private ClipIconViewPageSite site;

    private RelativeLayout rootLayout;

    private HeadIconClipView clipView;
    private ImageView closeButton;
    private ImageView confirmButton;
    private RelativeLayout.LayoutParams layoutParams;  //布局参数

    /**
     * Source image path received through SetData; filePath below is the saved crop that gets
     * uploaded.
     */
    private String clipFilePath;
    private ProgressDialog progressDialog;
    private String filePath;
    /**
     * True from the start of the first request until a failure, the second request's success, or a
     * cancel; uploadClip refuses a new upload while it is set.
     */
    private boolean isUploading;
    /**
     * Set by closing the page or backing out of the dialog; callbacks check it so replies arriving
     * afterwards show nothing and change no stored data.
     */
    private boolean isCancelled = false;
    /**
     * userId and accessToken are read once in uploadHeadIcon and reused by resetUserIcon for the
     * second request.
     */
    private String userId;
    private String accessToken;
    /**
     * Holds the URL between the two requests, because the "reset_user_icon" branch reads it from
     * here rather than from its own reply.
     */
    private String picUrl;


    /**
     * 上传头像回调监听
     */
    private CallbackListener callbackListener = new CallbackListener() {
        // The busy flag and dialog are cleared before the cancel check, so even a cancelled upload
        // leaves the page ready for another attempt. Codes are interpreted per request: -2 shows a
        // general error tip, 55952 to 55954 show the login prompt in both branches, and unknown
        // codes show the server's message.
        @Override
        public void failure(int errorCode, String errorMsg, String methodName) {
            isUploading = false;
            if (progressDialog != null){
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (isCancelled){
                return;
            }
            if (methodName.equals("upload_head_icon")){
                switch (errorCode) {
                    case -2:
                        AccountHelper.showErrorTip(context);
                        break;
                    case -50099:
                        ToastUtil.showToast(context, context.getString(R.string.head_icon_upload_failed));
                        break;
                    case 55020:
                        ToastUtil.showToast(context, context.getString(R.string.head_icon_invalid));
                        break;
                    case 55951:
                        ToastUtil.showToast(context, context.getString(R.string.setting_save_failed));
                        break;
                    case 55952:
                    case 55953:
                    case 55954:
                        AccountHelper.showLoginPrompt(context);
                        break;
                    case 55035:
                        ToastUtil.showToast(context, context.getString(R.string.head_icon_upload_failed));
                        break;
                    default:
                        ToastUtil.showToast(context, errorMsg);
                        break;
                }
            }else if (methodName.equals("reset_user_icon")){
                switch (errorCode) {
                    case -2:
                        AccountHelper.showErrorTip(context);
                        break;
                    case 50201:
                        ToastUtil.showToast(context, context.getString(R.string.nickname_invalid));
                        break;
                    case 50202:
                    case 50203:
                        ToastUtil.showToast(context, context.getString(R.string.nickname_illegal));
                        break;
                    case 50205:
                        ToastUtil.showToast(context, context.getString(R.string.password_wrong));
                        break;
                    case 55952:
                    case 55953:
                    case 55954:
                        AccountHelper.showLoginPrompt(context);
                        break;
                    default:
                        ToastUtil.showToast(context, errorMsg);
                        break;
                }
            }

        }

        @Override
        public void success(JSONObject jsonObject, String methodName) {
            // A missing URL or a cancel ends the chain here without sending the second request.
            if (methodName.equals("upload_head_icon")){
                String jsonStr = jsonObject.toJSONString();
                UploadPicBeen uploadPicBeen = SchemeRouter.parseObject(jsonStr, UploadPicBeen.class);
                String picUrl = uploadPicBeen.getPicUrl();
                if (TextUtils.isEmpty(picUrl) || isCancelled){
                    return;
                }
                // The outer class field is set because the local variable shadows it.
                ClipIconViewPage.this.picUrl = picUrl;
                resetUserIcon(picUrl);  //重新设置用户头像
            }else if (methodName.equals("reset_user_icon")){
                // Only the second request's reply ends the busy state; the first request's success
                // leaves the dialog showing for the follow-up.
                isUploading = false;
                if (progressDialog != null){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (TextUtils.isEmpty(picUrl) || isCancelled){
                    return;
                }
                //保存用户头像地址
                UserInfoStorage.putUserInfo(context, "head_icon_url", picUrl);
                // Writes the stored user info so the new icon URL persists after the page closes.
                UserInfoStorage.getInstance().Save(context);
                ToastUtil.showToast(context, context.getString(R.string.head_icon_changed));
                // Tells the site the icon change finished; passing null sends no parameters.
                site.onSelectFinish(null);
            }
        }
    };

    /**
     * The site must be a ClipIconViewPageSite or the cast throws ClassCastException; initViews
     * runs first because initData paints onto rootLayout.
     */
    public ClipIconViewPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (ClipIconViewPageSite) site;
        initViews();
        initData();
    }

    /**
     * 初始化点击事件
     */
    private void setupTouchListeners() {
        // One listener serves both buttons and dispatches on view id; actions fire on release, not
        // on press.
        ScaleTouchListener scaleTouchListener = new ScaleTouchListener() {
            @Override
            public void onRelease(View v, MotionEvent event) {
                switch (v.getId()){
                    case R.id.clip_view_close_btn: //关闭按钮
                        cancelClip();
                        break;
                    case R.id.confirm_btn: //确定按钮
                        uploadClip();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPress(View v, MotionEvent event) {
                //按下不做处理
            }

            @Override
            public void onMove(View v, MotionEvent event) {

            }

            @Override
            public void onCancel(View v, MotionEvent event) {

            }
        };
        closeButton.setOnTouchListener(scaleTouchListener);
        confirmButton.setOnTouchListener(scaleTouchListener);
    }

    /**
     * 加载背景
     */
    private void loadBackground() {
        // When an ad bitmap is available it replaces the plain black background set in initViews.
        Bitmap bitmap = AccountHelper.getAdBitmap(context);
        if (bitmap != null){
            rootLayout.setBackground(new BitmapDrawable(bitmap));
        }
    }

    private void initData() {
        loadBackground();  //加载背景
    }

    private void initViews() {
        //父容器--相对布局
        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(0xFF000000);
        // Being clickable makes the root consume touches on empty areas instead of letting them
        // reach views behind the page.
        rootLayout.setClickable(true);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // On notched screens the content is pushed below the real status bar height plus a small
        // gap.
        if (ShareData.m_HasNotch) {
            layoutParams.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32);
        }
        addView(rootLayout, layoutParams);

        //关闭按钮
        closeButton = new ImageView(getContext());
        closeButton.setId(R.id.clip_view_close_btn);
        closeButton.setImageResource(R.drawable.clip_icon_close);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.adaptWidth1920(30);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootLayout.addView(closeButton, layoutParams);

        //裁剪视图背景
        FrameLayout clipBackFrame = new FrameLayout(getContext());
        // Square crop area 840 units wide on a 1080-wide design, centred under the close button.
        layoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(840),
                ScreenAdapter.adaptWidth1080(840));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.clip_view_close_btn);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = ScreenAdapter.adaptWidth1920(226);
        rootLayout.addView(clipBackFrame, layoutParams);

        //裁剪视图
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        clipView = new HeadIconClipView(getContext());
        clipBackFrame.addView(clipView, flp);
        //裁剪视图中间的镂空图
        ImageView clearImg = new ImageView(getContext());
        flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added after the clip view in the same FrameLayout, so this frame image is drawn over the
        // image being cropped.
        clearImg.setImageResource(R.drawable.clip_icon_frame);
        clipBackFrame.addView(clearImg, flp);

        //确定按钮
        confirmButton = new ImageView(getContext());
        confirmButton.setId(R.id.confirm_btn);
        confirmButton.setImageResource(R.drawable.clip_icon_confirm);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = ScreenAdapter.adaptWidth1920(58);
        rootLayout.addView(confirmButton, layoutParams);

        // Listeners are attached last because both buttons must exist first.
        setupTouchListeners();
    }

    /**
     * 取消剪裁
     */
    private void cancelClip() {
        // The request in flight is not stopped; isCancelled only makes its eventual callbacks
        // silent. The page goes back whether or not an upload was running.
        if (isUploading) {  //正在上传时取消上传
            isCancelled = true;
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            isUploading = false;
        }
        site.onBack(null);
    }

    /**
     * 上传剪裁
     */
    private void uploadClip() {
        // Offline taps show an error dialog and nothing is saved or sent.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            AccountHelper.showErrorDialog(context);
            return;
        }
        // A second confirm during an upload only shows a busy message.
        if (isUploading) {
            ToastUtil.showToast(context, context.getString(R.string.head_icon_upload_busy));
            return;
        }
        if (!NetWorkUtils.isNetworkConnected(context)) {
            ToastUtil.showToast(context, context.getString(R.string.network_unavailable));
            return;
        }
        Bitmap clipBmp = clipView.getClipBmp();  //裁剪后的图片
        //保存裁剪成方形头像缩放至150x150的图片文件
        File headIconFile = new File(StoragePaths.getHeadIconFile());
        // Any earlier head icon file is removed before the new crop is written to the same path.
        if (headIconFile.exists()){
            headIconFile.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(headIconFile);
            // The crop is written at 150x150 as PNG; the quality value of 100 has no effect
            // because PNG is lossless.
            MakeBmp.CreateBitmap(clipBmp,
                    150,
                    150,
                    -1f,
                    0,
                    Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The saved file path is recorded for uploadHeadIcon, which sends the file at this path.
        filePath = StoragePaths.getHeadIconFile();
        uploadHeadIcon();
    }

    /**
     * 上传头像
     */
    private void uploadHeadIcon() {
        // Without both stored values the method returns silently: no dialog, no request and the
        // busy flag stays false.
        userId = UserInfoStorage.getUserInfo(context, "user_id");
        accessToken = UserInfoStorage.getUserInfo(context, "accessToken");
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken)){
            return;
        }
        // Long.parseLong throws NumberFormatException if the stored id is not a decimal number.
        long userIdLong = Long.parseLong(userId);
        // Clearing isCancelled first lets a new attempt after an earlier cancel report its results
        // again.
        isCancelled = false;
        isUploading = true;
        progressDialog = new ProgressDialog(getContext());  //弹出提示
        progressDialog.setMessage(context.getString(R.string.head_icon_uploading));
        // The back key cancels the dialog and the cancel listener marks the upload abandoned;
        // touches outside the dialog do not dismiss it.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isCancelled = true;
                isUploading = false;
            }
        });
        progressDialog.show();
        //统计 上传头像
        StatService.onEvent(
                context,
                String.valueOf(getResources().getInteger(R.integer.upload_head_icon_click)),
                getResources().getResourceEntryName(R.integer.upload_head_icon_click));
        // Builds the multipart form from the numeric id, the token and the saved crop file.
        MultipartBody multipartBody = RequestParam.uploadPicParam(userIdLong, accessToken, new File(filePath));
        // The "upload_head_icon" tag selects the matching branch in both callbackListener methods.
        HttpRequest.getInstance().uploadPic(LoginConstant.UPLOAD_PIC_LIMIT_ONE, multipartBody, callbackListener, "upload_head_icon");
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        // Without this key nothing is shown, and the clip view keeps no image.
        if (params != null && params.containsKey("clip_view_file_path")){
            clipFilePath = (String) params.get("clip_view_file_path");
            setImg(clipFilePath);  //显示并裁剪图片
        }
    }

    @Override
    protected void onSlideClose() {
        cancelClip();
    }

    /**
     * Back, slide-close and the close button all go through cancelClip, so leaving the page
     * mid-upload always marks it cancelled.
     */
    @Override
    public void onBack() {
        cancelClip();
    }

    @Override
    public void onClose() {
        super.onClose();
        // Drops the background so the page no longer holds the background bitmap after closing.
        rootLayout.setBackground(null);
    }

    protected void setImg(String fileFullName) {
        // Decodes the file with its stored rotation, then builds a copy sized to the screen; the
        // intermediate bitmap is recycled, and if the copy is null the crop view is left
        // unchanged.
        ImageInfo img = new ImageInfo(BitmapUtils2.getImageInfo(fileFullName));
        Bitmap bmp = Utils.DecodeImage(getContext(), img.pic, img.rotation, -1, -1, -1);
        final Bitmap bmp2 = MakeBmpV2.CreateBitmapV2(bmp, img.rotation, img.flip, -1, ShareData.m_screenWidth, ShareData.m_screenHeight, Bitmap.Config.ARGB_8888);
        if (bmp != null){
            bmp.recycle();
        }
        if (bmp2 != null){
            clipView.setImage(bmp2);
        }
    }

    /**
     * 使用方图URL重设用户头像
     *
     * @param picUrl
     */
    private void resetUserIcon(String picUrl) {
        // Any missing value ends the chain without a request, so neither callback runs for this
        // step.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken)
                || TextUtils.isEmpty(picUrl)){
            return;
        }
        //设置参数
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Long.parseLong(userId));
        map.put("accessToken", accessToken);
        map.put("userIcon", picUrl);
        String param = RequestParam.updateUserInfoParam(map);
        // The "reset_user_icon" tag routes the reply to the second branch of both callback
        // methods.
        HttpRequest.getInstance().postRequest(LoginConstant.UPDATE_USER_INFO_URL, param, callbackListener, "reset_user_icon");
    }




}
