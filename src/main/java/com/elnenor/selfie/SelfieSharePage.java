/*
 * Shows the bitmap handed in through SetData and offers three things: saving it as a JPEG, sharing
 * it to one of four platforms, and a bottom menu that opens the camera or the album. One
 * ScaleTouchListener handles every button and tells them apart by view identity when the touch is
 * released. The two menu choices are gated by SelfieQuota.canUse. When the quota is used up, the
 * page shows ShareDialog over a processed screenshot and stores the chosen action in
 * pendingAction. dialogListener carries out that action when the dialog finishes. System bar
 * visibility goes through setSystemUiVisible, which remembers the last state and the original
 * flags.
 */
package com.elnenor.selfie;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.image.ImageProcessor;
import com.elnenor.selfie.c.ShareDialog;

import com.elnenor.share.ShareHelper;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ScaleTouchListener;

import java.util.HashMap;
import com.elnenor.camera.R;

public class SelfieSharePage extends IPage {

	private Bitmap sourceBitmap;
	/**
	 * Set once a JPEG has been written; after that, a save press only shows a toast.
	 */
	private boolean saved = false;
	/**
	 * Guards against a second save starting while one is running.
	 */
	private boolean saving = false;
	/**
	 * Read by onBack and the overlay touch handler to decide whether to close the menu or leave
	 * the page.
	 */
	private boolean menuShowing = false;
	private LinearLayout contentLayout;
	private ImageView backButton;
	private TextView titleText;
	private ImageView previewImage;
	private RelativeLayout saveLayout;
	private TextView submitButton;
	private ImageView shareWechat;
	private ImageView shareMoments;
	private ImageView shareQq;
	private ImageView shareWeibo;
	private RelativeLayout menuOverlay;
	private LinearLayout menuPanel;
	private RelativeLayout shareOption;
	private RelativeLayout albumOption;
	private TextView cancelButton;
	/**
	 * -1 until the bars are first hidden, then holds the flags returned by that call so later
	 * calls can pass them back.
	 */
	private int savedSystemUiFlag = -1;
	/**
	 * Last visibility handed to setSystemUiVisible; -1 means none yet, which forces the next call
	 * to apply.
	 */
	private int visibilityState = -1;
	private ScaleTouchListener clickListener;
	private com.elnenor.selfie.e.ShareHelper shareHelper;
	private ShareDialog confirmDialog;
	/**
	 * Screenshot made the first time the quota blocks an action, then reused as the dialog
	 * background on later blocks.
	 */
	private Bitmap cachedBitmap;
	/**
	 * 0 means nothing pending, 1 means open the camera, 2 means open the album; read by
	 * dialogListener when the dialog finishes.
	 */
	private int pendingAction = 0;
	private com.elnenor.selfie.d.SelfieShareSite selfieSite;

	private ShareHelper.ShareCallback shareListener;
	private ShareDialog.OnShareFinishListener dialogListener;

	public SelfieSharePage(Context context, BaseSite site) {
		super(context, site);
		// The site must be a SelfieShareSite, or this cast throws.
		selfieSite = (com.elnenor.selfie.d.SelfieShareSite) site;
		// Listeners are built before the views because initViews attaches clickListener and hands
		// dialogListener to the dialog. In the other order, those views would get null listeners.
		initListeners();
		initViews();
		initData();
		// Runs after initListeners because it registers shareListener.
		initShareHelper();
	}

	@Override
	public void SetData(HashMap<String, Object> params) {
		// A missing or non-Bitmap value leaves the page unchanged, and sourceBitmap keeps its
		// earlier value, null at first.
		Object src = params.get("key_params_src");
		if (src == null || !(src instanceof Bitmap)) return;
		sourceBitmap = (Bitmap) src;
		previewImage.setImageBitmap(sourceBitmap);
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		// The dialog sees the result before the base page does.
		confirmDialog.handleActivityResult(requestCode, resultCode, data);
		return super.onActivityResult_2(requestCode, resultCode, data);
	}

	@Override
	public void onBack() {
		// Back first closes an open menu; only a second back leaves the page.
		if (menuShowing) {
			hideMenu();
		} else {
			exitPage();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Clearing the remembered state makes the next call re-hide the bars even if the last
			// state was already GONE, since the system may have shown them while focus was away.
			visibilityState = -1;
			setSystemUiVisible(View.GONE);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Bars are shown while the window is gone and hidden again once it becomes visible.
		setSystemUiVisible(visibility == View.GONE ? View.VISIBLE : View.GONE);
	}

	private void hideMenu() {
		// The flag is cleared at once so touches during the exit animation do not close the menu
		// again.
		menuShowing = false;
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.photoedit_middlemenu_exit);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The overlay is hidden only when the animation ends, so the panel stays on screen
				// while it slides out.
				menuOverlay.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
		menuPanel.startAnimation(anim);
	}

	private void initListeners() {
		clickListener = new ScaleTouchListener() {
			@Override
			public void onPress(View v, MotionEvent event) {}

			@Override
			public void onMove(View v, MotionEvent event) {}

			@Override
			public void onRelease(View v, MotionEvent event) {
				// Comparing by identity means each view listed here must be the same instance that
				// initViews created and attached this listener to.
				if (v == backButton) {
					exitPage();
				} else if (v == saveLayout) {
					saveBitmap(sourceBitmap);
				} else if (v == submitButton) {
					// Opens the bottom menu; the quota is checked only when one of its choices is
					// pressed.
					showMenu();
				} else if (v == shareWechat) {
					// Each share button passes its platform's share item to ShareHelper: 1 WeChat,
					// 2 Moments, 5 QQ, 3 Weibo, in the on-screen order.
					shareHelper.shareBitmap(getContext(), 1, sourceBitmap);
				} else if (v == shareMoments) {
					shareHelper.shareBitmap(getContext(), 2, sourceBitmap);
				} else if (v == shareQq) {
					shareHelper.shareBitmap(getContext(), 5, sourceBitmap);
				} else if (v == shareWeibo) {
					shareHelper.shareBitmap(getContext(), 3, sourceBitmap);
				} else if (v == cancelButton) {
					hideMenu();
				} else if (v == albumOption) {
					// canUse only checks the quota; it does not record a use.
					if (SelfieQuota.getInstance(getContext()).canUse()) {
						selfieSite.open(getContext());
					} else {
						// The screenshot is taken and processed with the dialog mask color only
						// once, then kept in cachedBitmap.
						if (cachedBitmap == null) {
							Bitmap screenshot = com.elnenor.album.AlbumUtil.captureView(getRootView());
							ImageProcessor.applyFakeGlass(screenshot, ResourceCompat.getColor(getContext(), R.color.selfie_dialog_mask));
							cachedBitmap = screenshot;
						}
						confirmDialog.setBackground(cachedBitmap);
						// Tells dialogListener to open the album once the dialog finishes.
						pendingAction = 2;
						confirmDialog.show();
					}
				} else if (v == shareOption) {
					if (SelfieQuota.getInstance(getContext()).canUse()) {
						// Before the camera opens, the system bars are shown and the status bar is
						// made transparent, the same steps exitPage takes.
						setSystemUiVisible(View.VISIBLE);
						((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
						ShareData.setStatusBarColor(getContext(), Color.TRANSPARENT);
						selfieSite.openCamera(getContext());
					} else {
						if (cachedBitmap == null) {
							Bitmap screenshot = com.elnenor.album.AlbumUtil.captureView(getRootView());
							ImageProcessor.applyFakeGlass(screenshot, ResourceCompat.getColor(getContext(), R.color.selfie_dialog_mask));
							cachedBitmap = screenshot;
						}
						confirmDialog.setBackground(cachedBitmap);
						// Tells dialogListener to open the camera once the dialog finishes.
						pendingAction = 1;
						confirmDialog.show();
					}
				}
			}

			@Override
			public void onCancel(View v, MotionEvent event) {}
		};

		// Share results are received but not acted on.
		shareListener = new ShareHelper.ShareCallback() {
			@Override
			public void onResult(int id) {}
		};

		dialogListener = new ShareDialog.OnShareFinishListener() {
			@Override
			public void onFinish(ShareDialog dialog) {
				// pendingAction is not cleared here, so it keeps its value until the next blocked
				// tap sets it again.
				if (pendingAction == 1) {
					setSystemUiVisible(View.VISIBLE);
					((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
					ShareData.setStatusBarColor(getContext(), Color.TRANSPARENT);
					selfieSite.openCamera(getContext());
				} else if (pendingAction == 2) {
					selfieSite.open(getContext());
				}
			}
		};
	}

	private void initShareHelper() {
		// Uses the selfie package's ShareHelper; its callback type comes from the share package's
		// ShareHelper.
		shareHelper = new com.elnenor.selfie.e.ShareHelper(getContext());
		shareHelper.setCallback(shareListener);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		contentLayout = new LinearLayout(getContext());
		contentLayout.setBackgroundColor(Color.BLACK);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// On notched screens, the content is pushed down by the navigation bar height from
		// ShareData.
		if (ShareData.m_HasNotch) {
			rootParams.topMargin = ShareData.m_NavigationBarHeight;
		}
		addView(contentLayout, rootParams);

		// Header
		RelativeLayout header = new RelativeLayout(getContext());
		// Sizes go through ScreenAdapter.adaptWidth1080/adaptHeight1920, so the numbers here are design units,
		// not pixels.
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(132));
		contentLayout.addView(header, headerParams);

		backButton = new ImageView(getContext());
		backButton.setImageResource(R.drawable.framework_new_back_2);
		backButton.setOnTouchListener(clickListener);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backParams.leftMargin = ScreenAdapter.adaptWidth1080(42);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		header.addView(backButton, backParams);

		titleText = new TextView(getContext());
		titleText.setText(getContext().getString(R.string.selfie_share_title));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
		titleText.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		header.addView(titleText, titleParams);

		// Preview image
		previewImage = new ImageView(getContext());
		previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The preview is 724 by 966 design units. FIT_CENTER keeps the whole bitmap visible inside
		// that box.
		LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(724), ScreenAdapter.adaptHeight1920(966));
		previewParams.topMargin = ScreenAdapter.adaptHeight1920(29);
		previewParams.gravity = Gravity.CENTER_HORIZONTAL;
		contentLayout.addView(previewImage, previewParams);

		// Save button
		saveLayout = new RelativeLayout(getContext());
		// Opaque ARGB color, the alpha byte is FF.
		saveLayout.setBackgroundColor(0xFF1F2DB6);
		saveLayout.setOnTouchListener(clickListener);
		LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(724), ScreenAdapter.adaptHeight1920(133));
		saveParams.gravity = Gravity.CENTER_HORIZONTAL;
		saveParams.topMargin = ScreenAdapter.adaptHeight1920(68);
		contentLayout.addView(saveLayout, saveParams);

		LinearLayout saveInner = new LinearLayout(getContext());
		saveInner.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams saveInnerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		saveInnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		saveLayout.addView(saveInner, saveInnerParams);

		ImageView saveIcon = new ImageView(getContext());
		saveIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LinearLayout.LayoutParams saveIconParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(57), ScreenAdapter.adaptWidth1080(57));
		saveIconParams.gravity = Gravity.CENTER_VERTICAL;
		saveIcon.setImageResource(R.drawable.selfie_share_download);
		saveInner.addView(saveIcon, saveIconParams);

		TextView saveText = new TextView(getContext());
		saveText.setTextColor(Color.WHITE);
		saveText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
		saveText.setText(getContext().getString(R.string.selfie_share_save));
		LinearLayout.LayoutParams saveTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		saveTextParams.leftMargin = ScreenAdapter.adaptWidth1080(23);
		saveInner.addView(saveText, saveTextParams);

		// Submit button
		submitButton = new TextView(getContext());
		submitButton.setOnTouchListener(clickListener);
		submitButton.setText(getContext().getString(R.string.selfie_share_submit));
		submitButton.setBackgroundResource(R.drawable.selfie_share_save_bg);
		submitButton.setTextColor(Color.WHITE);
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		submitButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(724), ScreenAdapter.adaptHeight1920(134));
		submitParams.gravity = Gravity.CENTER_HORIZONTAL;
		submitParams.topMargin = ScreenAdapter.adaptHeight1920(36);
		contentLayout.addView(submitButton, submitParams);

		View spacer = new View(getContext());
		// With zero height and weight 1, the spacer takes the leftover height and pushes the
		// footer to the bottom.
		LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		spacerParams.weight = 1.0f;
		contentLayout.addView(spacer, spacerParams);

		// Footer
		RelativeLayout footer = new RelativeLayout(getContext());
		// The footer is 899 units wide, just enough for the four share icons: 4 × 142 plus 3 gaps
		// of 110 gives 898.
		LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(899), ScreenAdapter.adaptHeight1920(295));
		footerParams.gravity = Gravity.CENTER_HORIZONTAL;
		footerParams.bottomMargin = ScreenAdapter.adaptHeight1920(19);
		contentLayout.addView(footer, footerParams);

		LinearLayout shareLabel = new LinearLayout(getContext());
		shareLabel.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams shareLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		footer.addView(shareLabel, shareLabelParams);

		TextView shareLabelText = new TextView(getContext());
		shareLabelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		LinearLayout.LayoutParams labelTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		shareLabelText.setText(getContext().getString(R.string.selfie_share_to));
		shareLabelText.setTextColor(0xFF6D6D6D);
		shareLabel.addView(shareLabelText, labelTextParams);

		ImageView shareLabelIcon = new ImageView(getContext());
		shareLabelIcon.setImageResource(R.drawable.selfie_share_theater);
		LinearLayout.LayoutParams labelIconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelIconParams.leftMargin = ScreenAdapter.adaptWidth1080(8);
		labelIconParams.gravity = Gravity.CENTER_VERTICAL;
		shareLabel.addView(shareLabelIcon, labelIconParams);

		LinearLayout shareButtons = new LinearLayout(getContext());
		// The row height uses adaptWidth1080, like the icons, so the 142-unit icons stay square
		// and fit the row exactly.
		RelativeLayout.LayoutParams shareButtonsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(142));
		shareButtonsParams.addRule(RelativeLayout.CENTER_VERTICAL);
		footer.addView(shareButtons, shareButtonsParams);

		shareWechat = new ImageView(getContext());
		shareWechat.setScaleType(ImageView.ScaleType.FIT_CENTER);
		shareWechat.setOnTouchListener(clickListener);
		shareWechat.setImageResource(R.drawable.share_icon_wechat);
		LinearLayout.LayoutParams wechatParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(142), ScreenAdapter.adaptWidth1080(142));
		shareButtons.addView(shareWechat, wechatParams);

		shareMoments = new ImageView(getContext());
		shareMoments.setScaleType(ImageView.ScaleType.FIT_CENTER);
		shareMoments.setOnTouchListener(clickListener);
		shareMoments.setImageResource(R.drawable.share_icon_moment);
		LinearLayout.LayoutParams momentsParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(142), ScreenAdapter.adaptWidth1080(142));
		// Each icon after the first is spaced 110 units from the one before it.
		momentsParams.leftMargin = ScreenAdapter.adaptWidth1080(110);
		shareButtons.addView(shareMoments, momentsParams);

		shareQq = new ImageView(getContext());
		shareQq.setScaleType(ImageView.ScaleType.FIT_CENTER);
		shareQq.setOnTouchListener(clickListener);
		shareQq.setImageResource(R.drawable.share_icon_qzone);
		LinearLayout.LayoutParams qqParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(142), ScreenAdapter.adaptWidth1080(142));
		qqParams.leftMargin = ScreenAdapter.adaptWidth1080(110);
		shareButtons.addView(shareQq, qqParams);

		shareWeibo = new ImageView(getContext());
		shareWeibo.setOnTouchListener(clickListener);
		shareWeibo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		shareWeibo.setImageResource(R.drawable.share_icon_weibo);
		LinearLayout.LayoutParams weiboParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(142), ScreenAdapter.adaptWidth1080(142));
		weiboParams.leftMargin = ScreenAdapter.adaptWidth1080(110);
		shareButtons.addView(shareWeibo, weiboParams);

		// Menu overlay
		menuOverlay = new RelativeLayout(getContext());
		menuOverlay.setVisibility(View.GONE);
		// Returning true consumes every touch, so nothing under the overlay reacts while it is
		// shown, and any touch on the backdrop closes the menu.
		menuOverlay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (menuShowing) {
					hideMenu();
				}
				return true;
			}
		});
		// 0x80 alpha gives a half-transparent black backdrop.
		menuOverlay.setBackgroundColor(0x80000000);
		FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(menuOverlay, overlayParams);

		menuPanel = new LinearLayout(getContext());
		menuPanel.setBackgroundColor(0xFF1F1F1F);
		menuPanel.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams menuPanelParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The panel sits at the bottom of the overlay, which is where the enter and exit
		// animations move it.
		menuPanelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		menuOverlay.addView(menuPanel, menuPanelParams);

		shareOption = new RelativeLayout(getContext());
		shareOption.setOnTouchListener(clickListener);
		// Each menu row is 150 units tall, measured in width units like the other square-scaled
		// sizes.
		LinearLayout.LayoutParams shareOptionParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(150));
		menuPanel.addView(shareOption, shareOptionParams);

		LinearLayout shareOptionInner = new LinearLayout(getContext());
		shareOptionInner.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams shareInnerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		shareInnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		shareOption.addView(shareOptionInner, shareInnerParams);

		ImageView cameraIcon = new ImageView(getContext());
		cameraIcon.setImageResource(R.drawable.selfie_share_photo_icon);
		LinearLayout.LayoutParams cameraIconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cameraIconParams.gravity = Gravity.CENTER_VERTICAL;
		cameraIconParams.rightMargin = ScreenAdapter.adaptWidth1080(28);
		shareOptionInner.addView(cameraIcon, cameraIconParams);

		TextView cameraText = new TextView(getContext());
		cameraText.setText(R.string.selfie_share_shoot);
		cameraText.setTextColor(Color.WHITE);
		cameraText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
		shareOptionInner.addView(cameraText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		View divider1 = new View(getContext());
		divider1.setBackgroundColor(0x1AFFFFFF);
		// A one-unit divider in white at alpha 0x1A.
		LinearLayout.LayoutParams div1Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(1));
		menuPanel.addView(divider1, div1Params);

		albumOption = new RelativeLayout(getContext());
		albumOption.setOnTouchListener(clickListener);
		LinearLayout.LayoutParams albumOptionParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(150));
		menuPanel.addView(albumOption, albumOptionParams);

		LinearLayout albumOptionInner = new LinearLayout(getContext());
		albumOptionInner.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams albumInnerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		albumInnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		albumOption.addView(albumOptionInner, albumInnerParams);

		ImageView albumIcon = new ImageView(getContext());
		albumIcon.setImageResource(R.drawable.selfie_share_album_icon);
		LinearLayout.LayoutParams albumIconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		albumIconParams.gravity = Gravity.CENTER_VERTICAL;
		albumIconParams.rightMargin = ScreenAdapter.adaptWidth1080(28);
		albumOptionInner.addView(albumIcon, albumIconParams);

		TextView albumText = new TextView(getContext());
		albumText.setText(R.string.selfie_share_import);
		albumText.setTextColor(Color.WHITE);
		albumText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
		albumOptionInner.addView(albumText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		View divider2 = new View(getContext());
		divider2.setBackgroundColor(0x1AFFFFFF);
		LinearLayout.LayoutParams div2Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(1));
		menuPanel.addView(divider2, div2Params);

		cancelButton = new TextView(getContext());
		cancelButton.setText(R.string.selfie_share_cancel);
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
		// Cancel uses the shared listener, which calls hideMenu.
		cancelButton.setOnTouchListener(clickListener);
		cancelButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(150));
		menuPanel.addView(cancelButton, cancelParams);

		// Created last, after dialogListener exists, because it is set as the dialog's callback.
		confirmDialog = new ShareDialog(getContext());
		confirmDialog.setCallback(dialogListener);
	}

	private void showMenu() {
		// The overlay is made visible before the enter animation starts, so the panel can be drawn
		// while it animates.
		menuShowing = true;
		menuOverlay.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.photoedit_middlemenu_enter);
		menuPanel.startAnimation(anim);
	}

	private void initData() {}

	public void exitPage() {
		// Navigates to the guide first, then shows the system bars and makes the status bar
		// transparent for the next page.
		selfieSite.openGuide(getContext());
		setSystemUiVisible(View.VISIBLE);
		((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
		ShareData.setStatusBarColor(getContext(), Color.TRANSPARENT);
	}

	private void setSystemUiVisible(int visibility) {
		// Skips the call when the requested state matches the last one applied, so repeated focus
		// or visibility events do not toggle the bars again.
		if (visibility != visibilityState) {
			// The show flag is passed twice, once for each boolean parameter, along with the saved
			// flags and the notch state.
			int oldFlags = ShareData.showOrHideStatusAndNavigation(getContext(),
					visibility == View.VISIBLE,
					savedSystemUiFlag,
					visibility == View.VISIBLE,
					ShareData.m_HasNotch);
			// Only the first hide stores the flags it returns. For example, a first GONE call
			// stores them, and later VISIBLE calls pass that same value back.
			if (savedSystemUiFlag == -1 && visibility == View.GONE) {
				savedSystemUiFlag = oldFlags;
			}
			visibilityState = visibility;
		}
	}

	public void saveBitmap(Bitmap bitmap) {
		// Ignores a press while a save is running.
		if (saving) return;
		if (saved) {
			Toast.makeText(getContext(), "已保存", Toast.LENGTH_SHORT).show();
		} else {
			saving = true;
			// Writing needs storage that can be written to and a granted permission. Without both,
			// the helper is called and saved stays false, so a later press tries again.
			if (FileUtils2.isStorageWritable() && com.elnenor.album.customview.PermissionState.isGranted()) {
				// Written as a JPEG at quality 100.
				BitmapUtils2.saveJpg(getContext(), bitmap, null, 100, true);
				saved = true;
				Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
			} else {
				com.elnenor.album.AlbumUtil.handleSaveUnavailable(getContext());
			}
			// The write runs on this thread, so the guard is cleared in the same call that set it.
			saving = false;
		}
	}
}
