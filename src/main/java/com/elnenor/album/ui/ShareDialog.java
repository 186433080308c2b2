/*
 * Shows a bottom share panel over a blurred capture of the current screen and shares a screenshot
 * to the option the user releases a finger on. initView builds the views and registers
 * shareListener with ShareManager under a fixed key. Each option's release calls shareTo, which
 * checks the network and hands a numeric type to ShareManager, and the result comes back in
 * shareListener. show and dismiss animate the panel and title in and out and bracket a StatService
 * page visit. The end of the dismiss animation closes the dialog, notifies the listener and
 * removes the registered callback.
 */
package com.elnenor.album.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.R;
import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.tianutils.FullScreenDlg;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.AlbumHelper;
import com.elnenor.framework.PageNavigator;
import com.elnenor.image.BitmapEffects;
import com.elnenor.share.ShareHelper;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.baidu.mobstat.StatService;

/**
 * 分享框
 */

public class ShareDialog extends FullScreenDlg implements View.OnClickListener {
	protected RelativeLayout rootLayout;
	protected Activity activity;
	protected Bitmap background;
	private View contentView;
	private View panel;
	private TextView titleText;

	/**
	 * Type of the share in progress, 1 to 5 as chosen in touchListener, or -1 when there is none;
	 * it is set in shareTo and reset on every result.
	 */
	private int pendingType = -1;

	private LinearLayout shareOption1, shareOption2, shareOption3, shareOption4, shareOption5;
	private TipDialog.TipDialogListener listener;

	private ShareHelper.ShareCallback shareListener = new ShareHelper.ShareCallback() {
		@Override
		public void onResult(int i) {
			pendingType = -1;
			// Result codes: 0 shows success, dismisses and reports true; 1 (cancelled) and 2
			// (failed) show a toast and report false but leave the panel open; any other code only
			// clears pendingType.
			switch (i) {
				case 1:
					ToastUtil.showToast(activity, "取消分享");
					if(listener != null)
						listener.onResult(false);
					break;
				case 0:
					ToastUtil.showToast(activity, "分享成功");
					dismiss();
					if(listener != null)
						listener.onResult(true);
					break;
				case 2:
					ToastUtil.showToast(activity, "分享失败");
					if(listener != null)
						listener.onResult(false);
					break;
			}
		}
	};

	private ScaleTouchListener touchListener = new ScaleTouchListener() {
		@Override
		public void onRelease(View v, MotionEvent ev) {
			// Maps each option to its share type: share_to_wx 1, share_to_timeline 2, share_to_qq
			// 3, share_to_sina 4, share_to_line 5. Only a release starts a share; press, move and
			// cancel do nothing here.
			switch (v.getId()) {
				case R.id.share_to_qq:
					shareTo(3);
					break;
				case R.id.share_to_timeline:
					shareTo(2);
					break;
				case R.id.share_to_wx:
					shareTo(1);
					break;
				case R.id.share_to_sina:
					shareTo(4);
					break;
				case R.id.share_to_line:
					shareTo(5);
					break;
			}
		}

		@Override
		public void onPress(View v, MotionEvent ev) {

		}

		@Override
		public void onMove(View v, MotionEvent ev) {

		}

		@Override
		public void onCancel(View v, MotionEvent ev) {

		}
	};

	private ShareDialog(Activity activity) {
		this(activity, R.style.ShareDialogTheme);
	}

	@Override
	public void dismiss() {
		ObjectAnimator anim0, anim1, anim2;
		// Slides the panel down by 600 units adapted to a 1920 base height while fading out both
		// panel and title, all over 200 ms; the real dismiss waits for this animation to end.
		anim0 = ObjectAnimator.ofFloat(panel, "translationY", 0*1.0f, ScreenAdapter.adaptHeight1920(600)*1.0f);
		anim1 = ObjectAnimator.ofFloat(panel, "alpha", 1*1.0f, 0*1.0f);
		anim2 = ObjectAnimator.ofFloat(titleText, "alpha", 1*1.0f, 0*1.0f);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(anim0).with(anim1).with(anim2);
		animatorSet.setDuration(200);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// 用于页面统计
				Activity activity = ShareDialog.this.activity;

				// Closes the page visit that show opened under the same resource entry name, then
				// dismisses, calls onDismiss and removes the callback that initView registered
				// under the same key.
				StatService.onPageEnd(activity, activity.getResources().getResourceEntryName(R.drawable.cloud_main_bg));
				contentView = null;
				ShareDialog.super.dismiss();
				if(listener != null)
					listener.onDismiss();
				com.elnenor.setting.CustomView.ShareManager.removeCallback("key_fake_glass_share");
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animatorSet.start();
	}

	@Override
	public void onClick(View v) {
		// Only a tap on the root layout itself closes the dialog; the share options use
		// touchListener instead.
		if (v == rootLayout) {
			dismiss();
		}
	}

	public void setDlgListener(TipDialog.TipDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		Activity activity = this.activity;
		StatService.onPageStart(activity, activity.getResources().getResourceEntryName(R.drawable.cloud_main_bg));
		super.show();

		// Alpha is zeroed first so the panel stays hidden during the 40 ms start delay. Over 300
		// ms it then rises 40 adapted units above its place and settles back while fading in, and
		// the title fades in over 200 ms at once.
		panel.setAlpha(0);
		ObjectAnimator anim0, anim1, anim3;
		anim0 = ObjectAnimator.ofFloat(panel, "translationY", 0*1.0f, -ScreenAdapter.adaptHeight1920(40)*1.0f, 0*1.0f);
		anim1 = ObjectAnimator.ofFloat(panel, "alpha", 0*1.0f, 1*1.0f);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(anim0).with(anim1);
		animatorSet.setDuration(300);
		animatorSet.setStartDelay(40);
		animatorSet.start();

		anim3 = ObjectAnimator.ofFloat(titleText, "alpha", 0*1.0f, 1*1.0f);
		anim3.setDuration(200);
		anim3.start();
	}

	private ShareDialog(Activity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
		initView();
	}

	private void loadBackground() {
		Bitmap content = AlbumHelper.captureActivityScreen(PageNavigator.getCurrentActivity(activity));
		if (content != null) {
			// If the capture is null, the translucent colour set in initView stays as the
			// background.
			BitmapEffects.applyFakeGlass(content, ResourceCompat.getColor(activity, R.color.album_dialog_bg));

			background = content;
			Drawable drawable = new BitmapDrawable(background);
			rootLayout.setBackground(drawable);
		}
	}

	private void initView() {
		rootLayout = new RelativeLayout(getContext());
		rootLayout.setClickable(true);
		rootLayout.setOnClickListener(this);
		rootLayout.setBackgroundColor(ResourceCompat.getColor(activity, R.color.album_select_glass_bg));
		FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		super.AddView(rootLayout, fLayoutParams);

		//初始化
		LayoutInflater inflater = LayoutInflater.from(activity);
		contentView = inflater.inflate(R.layout.widget_share_panel, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout.addView(contentView, layoutParams);

		panel = contentView.findViewById(R.id.panel);
		titleText = contentView.findViewById(R.id.share_tip);

		shareOption1 = contentView.findViewById(R.id.share_to_wx);
		shareOption1.setOnTouchListener(touchListener);
		shareOption2 = contentView.findViewById(R.id.share_to_timeline);
		shareOption2.setOnTouchListener(touchListener);
		shareOption3 = contentView.findViewById(R.id.share_to_qq);
		shareOption3.setOnTouchListener(touchListener);
		shareOption4 = contentView.findViewById(R.id.share_to_sina);
		shareOption4.setOnTouchListener(touchListener);
		shareOption5 = contentView.findViewById(R.id.share_to_line);
		shareOption5.setOnTouchListener(touchListener);

		loadBackground();
		setCancelable(true);

		// Registered at construction under key_fake_glass_share; the matching removeCallback runs
		// at the end of the dismiss animation.
		com.elnenor.setting.CustomView.ShareManager.init(activity, "key_fake_glass_share", shareListener);
	}

	public static ShareDialog create(Activity activity) {
		return new ShareDialog(activity);
	}

	private void shareTo(int type) {
		// Without a network an error dialog is shown and pendingType stays as it was, so no share
		// and no statistics event is sent.
		if (!NetWorkUtils.isNetworkConnected(activity)) {
			AccountHelper.showErrorDialog(activity);
			return;
		}

		pendingType = type;
		AppStatistics.trackShareChannel(AlbumHelper.getBlogType(pendingType), R.string.门店地图_点击分享);
		com.elnenor.setting.CustomView.ShareManager.shareScreenshot(pendingType);
	}

}
