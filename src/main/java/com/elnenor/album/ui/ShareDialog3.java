/*
 * Shows a sharing panel with four channel buttons that send a poster image through ShareManager,
 * and closes itself five seconds after it appears. share() must run before show(): it builds the
 * poster path in shareUrl, either from the given path or from a fresh screenshot of the current
 * activity, and registers shareCallback under a fixed key. Releasing a channel button reads
 * shareUrl at that moment and forwards it with the channel number. dismiss() undoes share(): it
 * clears shareUrl, deletes any screenshot it took and removes the callback. The dismissed flag
 * keeps the timer from dismissing a second time.
 */
package com.elnenor.album.ui;

import com.elnenor.album.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import app.activity.upload.QrPosterBuilder;

import com.elnenor.album.AlbumHelper;
import com.elnenor.album.customview.CircleBorder;
import com.elnenor.framework.PageNavigator;
import com.elnenor.setting.CustomView.ShareManager;
import com.elnenor.share.ShareHelper;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.ToastUtil;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ShareDialog3 extends Dialog implements DialogInterface.OnCancelListener {
    private CircleBorder channel1Button;
    private CircleBorder channel2Button;
    private CircleBorder channel3Button;
    private CircleBorder channel5Button;
    private Context context;
    /**
     * Set only when share() had to capture the screen; dismiss deletes this file.
     */
    private String screenshotPath;
    private String shareText;
    /**
     * Poster file path sent by every channel button; it is null at start and after dismiss, and
     * shareToPlatform ignores taps while it is empty.
     */
    private String shareUrl;
    /**
     * Set by dismiss and onCancel and reset at the end of show; the auto-close task checks it so a
     * dialog closed by the user is not dismissed again.
     */
    private boolean dismissed = false;
    private Timer dismissTimer;
    private TimerTask dismissTask;
    /**
     * Turns ShareManager result codes into toasts: 0 success, 1 cancelled, 2 failed. Any other
     * code shows nothing.
     */
    private ShareHelper.ShareCallback shareCallback = new ShareHelper.ShareCallback() {
        @Override
        public void onResult(int result) {
            switch (result) {
                case 0:
                    ToastUtil.showToast(context, "分享成功");
                    break;
                case 1:
                    ToastUtil.showToast(context, "分享取消");
                    break;
                case 2:
                    ToastUtil.showToast(context, "分享失败");
                    break;
                default:
                    break;
            }
        }
    };

    public ShareDialog3(@NonNull Context context) {
        this(context, 0);
    }

    public ShareDialog3(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.dialog_fullscreen);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_share3, null);
        setContentView(root);
        setCancelable(true);
        // Back key or outside touch goes through onCancel, which marks the dialog as dismissed.
        setOnCancelListener(this);

        // Only onRelease acts, so a share fires when the finger lifts, not when it presses. The
        // channel numbers 1, 2, 3 and 5 are passed through unchanged to ShareManager.
        ScaleTouchListener mTouchListener = new ScaleTouchListener() {
            @Override
            public void onPress(View v, MotionEvent event) {

            }

            @Override
            public void onRelease(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.share3_channel1_btn:
                        // shareUrl is read at release time, so a share() call made after these
                        // views were built still takes effect.
                        shareToPlatform(1, shareUrl);
                        break;
                    case R.id.share3_channel2_btn:
                        shareToPlatform(2, shareUrl);
                        break;
                    case R.id.share3_channel3_btn:
                        shareToPlatform(3, shareUrl);
                        break;
                    case R.id.share3_channel5_btn:
                        shareToPlatform(5, shareUrl);
                        break;
                }
            }

            @Override
            public void onMove(View v, MotionEvent event) {

            }

            @Override
            public void onCancel(View v, MotionEvent event) {

            }
        };

        channel2Button = (CircleBorder) root.findViewById(R.id.share3_channel2_btn);
        channel2Button.setOnTouchListener(mTouchListener);

        channel1Button = (CircleBorder) root.findViewById(R.id.share3_channel1_btn);
        channel1Button.setOnTouchListener(mTouchListener);

        channel5Button = (CircleBorder) root.findViewById(R.id.share3_channel5_btn);
        channel5Button.setOnTouchListener(mTouchListener);

        channel3Button = (CircleBorder) root.findViewById(R.id.share3_channel3_btn);
        channel3Button.setOnTouchListener(mTouchListener);
    }

    /**
     * Tries the given path first when hasQRCode is true. If that gives no poster, or hasQRCode is
     * false and shareUrl is empty, it captures the current activity, saves it as JPEG quality 100
     * and builds the poster from that file. Returns true only when a poster path exists, and only
     * then registers the result callback and logs the share statistics event.
     */
    public boolean share(final String path, final boolean hasQRCode) {
        shareText = path;
        if (hasQRCode) {
            shareUrl = QrPosterBuilder.saveQrPoster(context, shareText, "http://a.app.qq.com/o/simple.jsp?pkgname=com.elnenor.mancamera2017");
        }
        if (TextUtils.isEmpty(shareUrl)) {
            Activity activity = (Activity) context;
            Bitmap bitmap = AlbumHelper.captureActivityScreen(PageNavigator.getCurrentActivity(context));
            if (bitmap != null) {
                // Timestamped name such as screen_<millis>.jpg in the edit folder, so repeated
                // shares never overwrite each other.
                screenshotPath = StoragePaths.getEditFolder() + File.separator + "screen_" + System.currentTimeMillis() + ".jpg";
                // The saved file's path becomes the poster source on the next line.
                shareText = BitmapUtils2.saveJpg(context, bitmap, screenshotPath, 100, false);
                shareUrl = QrPosterBuilder.saveQrPoster(context, shareText, "http://a.app.qq.com/o/simple.jsp?pkgname=com.elnenor.mancamera2017");
            }
        }

        if (!TextUtils.isEmpty(shareUrl)) {
            // Registered under the same key that dismiss removes, so results stop arriving once
            // the dialog closes.
            ShareManager.init(context, "key_share_dialog", shareCallback);
            // Uses the integer resource's value as the event id and its entry name as the label.
            StatService.onEvent(context, String.valueOf(context.getResources().getInteger(R.integer.baidu_event_share)), context.getResources().getResourceEntryName(R.integer.baidu_event_share));
            return true;
        } else {
            return false;
        }
    }

    private void shareToPlatform(int channel, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        ShareManager.shareUrl(channel, path);
    }

    @Override
    public void show() {
        super.show();

        // Builds an absolute deadline, for example a show at time T fires at T + 5000 ms.
        long times = 1000 * 5;
        times += System.currentTimeMillis();
        dismissTimer = new Timer();
        dismissTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so dismissal is posted to the main
                // looper, where dialog views must be touched.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the Timer first so its background thread ends even if the dialog
                        // is already gone.
                        cancelTimers();

                        // If the user closed the dialog earlier, the task still fires but finds
                        // dismissed set and does nothing more.
                        if (!dismissed) {
                            dismiss();
                        }
                    }
                });
            }
        };
        dismissTimer.schedule(dismissTask, new Date(times));

        // Reset after scheduling so a dialog shown again after dismissal is eligible for
        // auto-close.
        dismissed = false;
    }

    /**
     * Every close path ends here, including cancel and the timer, so cleanup of URL, screenshot
     * and callback happens once per close.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        dismissed = true;
        shareUrl = null;
        if (!TextUtils.isEmpty(screenshotPath)) {
            // 删除截图
            AlbumFileUtils.deleteRecursive(screenshotPath);
        }
        ShareManager.removeCallback("key_share_dialog");
    }

    /**
     * Nulls both references after cancelling, so a second call finds nothing to do.
     */
    private void cancelTimers() {
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }

        if (dismissTask != null) {
            dismissTask.cancel();
            dismissTask = null;
        }
    }

    /**
     * Called on cancel, before Dialog goes on to dismiss.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dismissed = true;
    }

    public static ShareDialog3 create(Context context) {
        return new ShareDialog3(context);
    }
}
