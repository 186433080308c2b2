/*
 * Shares a saved video to one of four targets chosen by whichShare. Case 1 asks for confirmation
 * and then opens WeChat so the user can pick the video, with no video passed in. Case 2 sends the
 * video to a WeChat chat through ShareTools. Case 3 starts SinaRequestActivity for Weibo and
 * reports the outcome through ShareCallback as a toast. Case 4 hands the video to InstagramBlog.
 * Before any of this, share returns quietly on a null context and with a toast when the network is
 * down or the video file is missing. Each branch checks its app's package is installed, and any
 * other whichShare value does nothing.
 */
package com.elnenor.videologlibs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import cn.garmevio.blogcore.InstagramBlog;
import cn.garmevio.blogcore.SinaBlog;
import cn.garmevio.blogcore.Tools;
import cn.garmevio.blogcore.WeiXinBlog;
import cn.garmevio.shareActivity.SinaRequestActivity;
import cn.garmevio.shareTools.ShareResult;
import cn.garmevio.shareTools.ShareTools;
import cn.garmevio.shareTools.WXShareData;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.widget.ConfirmDialog;

public class ShareUtils {
    public static void share(Context context, int whichShare, String videoPath) {
        if (context == null)
            return;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!FileUtils2.isFileExists(videoPath)) {
            Toast.makeText(context, "视频异常", Toast.LENGTH_SHORT).show();
            return;
        }

        ShareTools shareTools = new ShareTools(context);
        WXShareData data = new WXShareData();

        // Case 1 is WeChat Moments, 2 a WeChat friend, 3 Sina Weibo and 4 Instagram, as the case
        // labels say. Other values fall through with no effect.
        switch (whichShare) {
            case 1://微信朋友圈
            {
                if (!Tools.checkApkExist(context, "com.tencent.mm")) {
                    Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(context);
                    confirmDialog.setMessage("请直接打开微信，从相册选视频\n分享到朋友圈");
                    confirmDialog.setRightButton("取消");
                    confirmDialog.setLeftButton("打开微信");
                    // onConfirm checks again through the WeChat SDK before opening the app. The
                    // video path is not passed, and the dialog message tells the user to choose
                    // the video from the album. onCancel does nothing.
                    confirmDialog.setButtonListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            WeiXinBlog weiXinBlog = new WeiXinBlog(context);
                            if (weiXinBlog.isWXAppInstalled()) {
                                weiXinBlog.openWeiXinWithSDK();
                            } else {
                                Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    confirmDialog.show();
                }
            }
            break;
            case 2://微信好友
            {
                if (!Tools.checkApkExist(context, "com.tencent.mm")) {
                    Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    data.shareVideoDirect = true;
                    data.videoPath = videoPath;
                    data.WXSceneSession = true;
                    // The completion listener is empty, so on this path the user sees no result
                    // toast.
                    shareTools.shareVideo(data, new ShareTools.SendCompletedListener() {
                        @Override
                        public void result(ShareResult shareResult) {
                        }
                    });
                }
            }
            break;
            case 3://新浪微博
            {
                if (!Tools.checkApkExist(context, "com.sina.weibo")) {
                    Toast.makeText(context, "请先安装新浪微博", Toast.LENGTH_SHORT).show();
                } else {
                    String shareTitle = "我用@拍拍乐 创作了一个大片，快来围观~" + "#拍拍乐#" + "#vlog神器#" +
                            "#卡点视频神器#";
                    shareToSina(context, shareTitle, videoPath, new ShareCallback() {
                        @Override
                        public void onShareResult(int code) {
                            showShareToast(context, code);
                        }
                    });
                }
            }
            break;
            case 4://Instagram
            {
                if (!Tools.checkApkExist(context, "com.instagram.android")) {
                    Toast.makeText(context, "请先安装Instagram", Toast.LENGTH_SHORT).show();
                } else {
                    shareToInstagram(context, videoPath);
                }
            }
            break;
        }
    }

    /**
     * Receives 0 for success, 1 for cancel and 2 for failure, as shareToSina maps them.
     */
    public interface ShareCallback {
        void onShareResult(int code);
    }

    /**
     * Codes other than 0, 1 and 2 show nothing.
     */
    private static void showShareToast(Context context,int code) {
        if (code == 0) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        } else if (code == 1) {
            Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
        } else if (code == 2) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    private static void shareToSina(Context context, String curShareTitle, final String videoPath,
                                    final ShareCallback callback) {
        // A missing Weibo app and an SDK without the new API show the same tip dialog. Its only
        // button has a null listener, so it just closes the dialog.
        if (Tools.checkApkExist(context, "com.sina.weibo") == false) {
            AlertDialog dlg = new AlertDialog.Builder(context).create();
            dlg.setTitle(context.getResources().getString(R.string.tip));
            dlg.setMessage(context.getResources().getString(R.string.installSinaWeiboTips));
            dlg.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), (DialogInterface.OnClickListener) null);
            dlg.show();
        } else {
            SinaBlog sinaBlog = new SinaBlog(context);
            if (sinaBlog.checkSupportNewApi() == false) {
                AlertDialog dlg = new AlertDialog.Builder(context).create();
                dlg.setTitle(context.getResources().getString(R.string.tip));
                dlg.setMessage(context.getResources().getString(R.string.installSinaWeiboTips));
                dlg.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), (DialogInterface.OnClickListener) null);
                dlg.show();
            } else {
                // Maps the SDK response onto callback codes. When res is false, or error is 2 or
                // -10086, the code is 2. Errors 0 and 1 pass through unchanged. Any other error
                // while res is true sends nothing.
                sinaBlog.setSendSinaResponse(new SinaBlog.SendSinaResponse() {

                    @Override
                    public void response(boolean res, int error) {
                        if (res) {
                            switch (error) {
                                case 0: {
                                    if (callback != null) {
                                        callback.onShareResult(0);
                                    }
                                }
                                break;
                                case 1: {
                                    if (callback != null) {
                                        callback.onShareResult(1);
                                    }
                                }
                                break;
                                case -10086:
                                case 2: {
                                    if (callback != null) {
                                        callback.onShareResult(2);
                                    }
                                }
                                break;
                            }
                        } else {
                            if (callback != null) {
                                callback.onShareResult(2);
                            }
                        }
                    }
                });
                // The video path and the title travel as intent extras. The context is cast to
                // Activity to start the request with code 2016, so it must be an Activity.
                Intent intent = new Intent(context, SinaRequestActivity.class);
                intent.putExtra("video", videoPath);
                intent.putExtra("content", curShareTitle);
                ((Activity) context).startActivityForResult(intent, 2016);
            }
        }
    }

    /**
     * A null path returns silently. When sending fails, only error codes 20496, 20500 and 20502
     * show a failure toast, and other failures show nothing.
     */
    private static void shareToInstagram(final Context mActy, String videoPath) {
        InstagramBlog igBlog = new InstagramBlog(mActy);
        if (videoPath == null) {
            return;
        } else {
            if (!igBlog.sendVideoToInstagram(videoPath)) {
                int error = igBlog.LAST_ERROR;
                if (error == 20496 ||
                        error == 20500 ||
                        error == 20502) {
                    Toast.makeText(mActy, "分享失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
