/*
 * Lets the user move and zoom the current clip inside the editor's shared GL preview, then either
 * keep or undo the new framing. The constructor snapshots the view's frame state into originalInfo
 * and builds a grid overlay whose drag and pinch gestures go straight to the video view, plus two
 * bottom panels that switch between framings. After each zoom, refreshPlayIcon copies the live
 * state into editedInfo and updates the icon. The action bar's "complete" item stores editedInfo
 * on the controller's current video; "cancel" restores originalInfo. fadeIn and fadeOut animate
 * the action bar, hint and panels, and fade the view's mask.
 */
package com.elnenor.video.videoEdit;

import com.elnenor.videolibs.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.DefaultLongClickListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.editor.VideoEditor;
import com.elnenor.video.page.VideoPage;
import com.elnenor.video.render2.view.GLVideoView;
import com.elnenor.video.render2.view.VideoPlayInfo;
import com.elnenor.video.videoEdit.site.FrameAdjustSite;
import com.elnenor.video.videoEdit.view.FrameNinePalacesView;
import com.elnenor.video.view.ActionBar;

import java.util.HashMap;

@SuppressLint("ViewConstructor") public class VideoFrameAdjustPage extends VideoPage
{
	private GLVideoView videoView;
	private VideoEditor controller;
	private VideoPlayInfo.FrameInfo originalInfo;
	/**
	 * Overwritten by every refreshPlayIcon call, so it always holds the latest framing;
	 * saveFrameInfo refreshes it once more before committing it.
	 */
	private VideoPlayInfo.FrameInfo editedInfo;
	private FrameAdjustSite site;
	/**
	 * Index into videoView.getVideoInfos(); stays 0 until SetData supplies a "videoIndex" entry.
	 */
	private int videoIndex;
	private FrameNinePalacesView ninePalacesView;
	/**
	 * Flashes the grid overlay; calling cancel and then start replays it from the first keyframe.
	 */
	private ObjectAnimator alphaAnimator;
	/**
	 * Starts from the saved snapshot; right-panel taps flip it, and refreshPlayIcon sets it from
	 * the current zoom.
	 */
	private boolean scaleToMin = true;
	private ImageView playIcon;
	private LinearLayout  leftPanel, rightPanel;
	/**
	 * Both bottom panels share this listener, and the clicked view tells which panel was used.
	 */
	private DefaultLongClickListener clickListener = new DefaultLongClickListener()
	{
		@Override
		public void onAnimationClick(View v)
		{
			alphaAnimator.cancel();
			alphaAnimator.start();
			alphaAnimator.cancel();
			alphaAnimator.start();
			// Left panel: calls fadeCurrent(false) and shows the frame icon unless the clip is
			// already at its minimum scale.
			if (v == leftPanel)
			{
				alphaAnimator.cancel();
				alphaAnimator.start();
				videoView.fadeCurrent(false);
				if (videoView.getVideoInfos().get(videoIndex).curScale != videoView.getVideoInfos().get(videoIndex).minScale)
				{
					playIcon.setImageResource(R.drawable.adjust_icon_frame);
				}
				AppStatistics.trackClick(R.string.track_page_256_55_frame);
			}
			else if (v == rightPanel)
			{
				alphaAnimator.cancel();
				alphaAnimator.start();
				// Right panel: when zoomed in past the minimum, it stops the preview effect and
				// shows the play icon; otherwise it calls updateCurrentInfo and shows the frame
				// icon.
				if (videoView.getVideoInfos().get(videoIndex).curScale > videoView.getVideoInfos().get(videoIndex).minScale) {
					videoView.stopPreviewEffect();
					playIcon.setImageResource(R.drawable.adjust_icon_play);
				} else {
					videoView.updateCurrentInfo();
					playIcon.setImageResource(R.drawable.adjust_icon_frame);
				}
				scaleToMin = !scaleToMin;
				AppStatistics.trackClick(R.string.track_page_256_55_play);
			}
		}
	};

	public VideoFrameAdjustPage(Context context, BaseSite site, VideoEditor controller)
	{
		super(context, site);
		AppStatistics.trackPageStart(R.string.track_page_256_55);
		this.site = (FrameAdjustSite) site;
		this.controller = controller;
		videoView = controller.videoView;

		// originalInfo is handed to the view before any gesture. onBack later passes it to
		// restoreFrameInfo to undo the edits.
		originalInfo = new VideoPlayInfo.FrameInfo();
		videoView.saveFrameInfo(originalInfo);
		editedInfo = new VideoPlayInfo.FrameInfo();
		// Matches the toggle to the framing the clip had on entry.
		scaleToMin = originalInfo.isScaleToMin();
		// initViews must run before any gesture because it creates alphaAnimator; its closing
		// refreshPlayIcon also fills editedInfo with the current state.
		initViews();
		initPlayer();
		AppStatistics.trackPageStart(R.string.track_page_256_55);
	}

	private void initViews()
	{
		TextView hintView = new TextView(getContext());
		hintView.setText(R.string.video_adjust_hint_long_click_frame);
		hintView.setTextColor(Color.parseColor("#33ffffff"));
		hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		// Sizes are given against a 1080×1920 reference layout and scaled by ScreenAdapter.
		layoutParams.bottomMargin = ScreenAdapter.adaptHeight1920(363);
		addView(hintView, layoutParams);

		leftPanel = new LinearLayout(getContext());
		leftPanel.setOnTouchListener(clickListener);
		leftPanel.setGravity(Gravity.CENTER);
		leftPanel.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.bottomMargin = ScreenAdapter.adaptHeight1920(87);
		layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(315);
		addView(leftPanel, layoutParams);

		playIcon = new ImageView(getContext());
		playIcon.setImageResource(R.drawable.adjust_icon_frame_init);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.bottomMargin = ScreenAdapter.adaptHeight1920(7);
		leftPanel.addView(playIcon, layoutParams2);


		rightPanel = new LinearLayout(getContext());
		rightPanel.setOnTouchListener(clickListener);
		rightPanel.setGravity(Gravity.CENTER);
		rightPanel.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		layoutParams.bottomMargin = ScreenAdapter.adaptHeight1920(87);
		layoutParams.rightMargin = ScreenAdapter.adaptWidth1080(318);
		addView(rightPanel, layoutParams);

		// The field is reassigned here, so every later icon change goes to the right panel's
		// image; the left panel keeps the image set above.
		playIcon = new ImageView(getContext());
		playIcon.setImageResource(R.drawable.adjust_icon_frame);
		layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.bottomMargin = ScreenAdapter.adaptHeight1920(7);
		rightPanel.addView(playIcon, layoutParams2);

		ninePalacesView = new FrameNinePalacesView(getContext());
		ninePalacesView.setAlpha(0);
		// The surface's left/top offsets are also used as right/bottom padding, which keeps the
		// grid centred over the drawn video area.
		ninePalacesView.setPadding(videoView.getSurfaceLeft(), videoView.getSurfaceTop(), videoView.getSurfaceLeft(), videoView.getSurfaceTop());
		layoutParams = new LayoutParams(ShareData.m_screenWidth, controller.previewHeight);
		addView(ninePalacesView, layoutParams);
		ninePalacesView.setOnViewDragListener(new FrameNinePalacesView.OnViewDragListener()
		{
			@Override
			public void onScale(float scale, float focusX, float focusY)
			{
				// Zooms around the pinch focus and holds the grid fully visible while the gesture
				// lasts; refreshPlayIcon then records the new scale.
				videoView.zoomCurrent(focusX,focusY,scale);
				alphaAnimator.cancel();
				ninePalacesView.setAlpha(1);
				refreshPlayIcon();
			}

			@Override
			public void onGestureStart()
			{
				videoView.startPreviewEffect();
			}

			@Override
			public void onClick()
			{
				// A tap stops playback if it is running; otherwise it calls
				// setPlaybackState(false).
				if (controller.isPlaying()) {
					controller.stopPlayback();
				} else {
					controller.setPlaybackState(false);
				}
			}

			@Override
			public void onDrag(float dx, float dy)
			{
				videoView.moveCurrent(dx, dy);
				alphaAnimator.cancel();
				ninePalacesView.setAlpha(1);
			}

			@Override
			public void onDragEnd(float dx, float dy)
			{
				// When a drag ends, the flash animation restarts, so the grid fades back out.
				alphaAnimator.cancel();
				alphaAnimator.start();
			}

			@Override
			public void onGestureEnd()
			{
			}
		});
		// Keyframes 0→1→0 over 1000 ms: the grid fades in for about half a second, then fades out.
		alphaAnimator = ObjectAnimator.ofFloat(ninePalacesView, View.ALPHA, 0, 1, 0);
		alphaAnimator.setDuration(1000);
		refreshPlayIcon();
	}

	/**
	 * Commits the framing: takes a final snapshot, stores it as the current video's frame info,
	 * marks the editor as saved, and leaves through site.reset.
	 */
	private void saveFrameInfo()
	{
		AppStatistics.trackClick(R.string.track_page_256_55_ok);
		controller.videoView.saveFrameInfo(editedInfo);
		controller.currentVideo.mFrameInfo = editedInfo;
		controller.hasSaved = true;
		site.reset();
	}

	/**
	 * A null map or a missing key leaves videoIndex unchanged. The value is cast and unboxed to
	 * int, so a non-Integer value throws ClassCastException.
	 */
	@Override
	public void SetData(HashMap<String, Object> params)
	{
		if (params == null) return;
		if (params.containsKey("videoIndex"))
			videoIndex = (int) params.get("videoIndex");
	}

	@Override
	public void onBack()
	{
		// uiEnabled is set to true when fadeOut's animation ends; until then, cancel does nothing.
		if (!uiEnabled) return;
		AppStatistics.trackClick(R.string.track_page_256_55_reset);
		videoView.restoreFrameInfo(originalInfo);
		site.reset();
	}

	@Override
	public void onClose()
	{
		if(videoView!=null) {
			AppStatistics.trackPageEnd(R.string.track_page_256_55);
		}
		controller.setPlaybackState(false);
		// The overlay is removed only when its parent is the video view itself.
		if (ninePalacesView.getParent() == videoView)
			videoView.removeView(ninePalacesView);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		controller.pause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		controller.resume();
	}

	/**
	 * Snapshots the live state, then compares the clip's scales exactly. For example, curScale 1.5
	 * against minScale 1.0 shows the frame icon and sets scaleToMin true; equal scales show the
	 * play icon and set it false.
	 */
	private void refreshPlayIcon()
	{
		videoView.saveFrameInfo(editedInfo);
		if (videoView.getVideoInfos().get(videoIndex).curScale != videoView.getVideoInfos().get(videoIndex).minScale)
		{
			scaleToMin = true;
			playIcon.setImageResource(R.drawable.adjust_icon_frame);
		}
		else
		{
			scaleToMin = false;
			playIcon.setImageResource(R.drawable.adjust_icon_play);
		}
	}

	@Override
	public void onFadeStart()
	{
		// Rebuilds the shared action bar for this page. Item 0 ("cancel") goes to onBack and item
		// 1 ("complete") goes to saveFrameInfo.
		controller.actionBar.reset();
		controller.actionBar.setTitle(getContext().getString(R.string.title_adjust), Color.parseColor("#78ffffff"), 14);
		controller.actionBar.setLeftMenu(getResources().getString(R.string.cancel),
								Color.parseColor("#78ffffff"), 14, ScreenAdapter.adaptWidth1080(40));
		controller.actionBar.setRightMenu(getResources().getString(R.string.complete_),
								  Color.parseColor("#196eff"), 14, ScreenAdapter.adaptWidth1080(40));
		controller.actionBar.setOnActionbarMenuItemClick(new ActionBar.MenuItemClickListener()
		{
			@Override
			public void onItemClick(int postion)
			{
				super.onItemClick(postion);
				if (postion == 0)
					onBack();
				else if (postion == 1)
					saveFrameInfo();
			}
		});
	}

	protected void initPlayer()
	{
		// Turns the controller's playback state on and hides its pause icon.
		controller.setPlaybackState(true);
		controller.hidePauseIcon();
	}

	/**
	 * Waits 200 ms, then fades in the action bar and hint over 200 ms with a 1.3 overshoot. When
	 * animatePanels is true, the panels also slide up from 150 xxhdpi-scaled pixels below.
	 * onFadeStart runs when the action-bar animator starts, so the bar is configured just as it
	 * appears.
	 */
	@Override public void fadeIn(final ActionBar actionBar, View hintView, boolean animatePanels, AnimatorListenerAdapter listenerAdapter)
	{
		ObjectAnimator actionBarAnimator = ObjectAnimator.ofFloat(actionBar, "alpha", 0, 1);
		actionBarAnimator.setDuration(200);
		ObjectAnimator hintAnimator = ObjectAnimator.ofFloat(hintView, "alpha", 0, 1);
		hintAnimator.setDuration(200);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setStartDelay(200);
		animatorSet.setInterpolator(new OvershootInterpolator(1.3f));
		if (listenerAdapter != null)
			animatorSet.addListener(listenerAdapter);
		if (animatePanels)
		{
			ObjectAnimator leftAnimator = ObjectAnimator.ofFloat(leftPanel, "translationY", ShareData.PxToDpi_xxhdpi(150), 0);
			leftAnimator.setDuration(200);
			ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(rightPanel, "translationY", ShareData.PxToDpi_xxhdpi(150), 0);
			rightAnimator.setDuration(200);
			animatorSet.playTogether(actionBarAnimator, hintAnimator, leftAnimator, rightAnimator);
		}
		else
		{
			animatorSet.playTogether(actionBarAnimator, hintAnimator);
		}
		actionBarAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				onFadeStart();
				videoView.fadeMaskIn();
			}
		});
		animatorSet.start();
	}

	/**
	 * Mirrors fadeIn but starts with no delay. The video mask fades out at the same moment the set
	 * starts, and uiEnabled is turned on once the set ends.
	 */
	@Override public void fadeOut(ActionBar actionBar, View hintView, boolean animatePanels, AnimatorListenerAdapter listenerAdapter)
	{
		ObjectAnimator actionBarAnimator = ObjectAnimator.ofFloat(actionBar, "alpha", 1, 0);
		actionBarAnimator.setDuration(200);
		ObjectAnimator hintAnimator = ObjectAnimator.ofFloat(hintView, "alpha", 1, 0);
		hintAnimator.setDuration(200);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new OvershootInterpolator(1.3f));
		if (listenerAdapter != null)
			animatorSet.addListener(listenerAdapter);
		if (animatePanels)
		{
			ObjectAnimator leftAnimator = ObjectAnimator.ofFloat(leftPanel, "translationY", 0, ShareData.PxToDpi_xxhdpi(150));
			leftAnimator.setDuration(200);
			ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(rightPanel, "translationY", 0, ShareData.PxToDpi_xxhdpi(150));
			rightAnimator.setDuration(200);
			animatorSet.playTogether(actionBarAnimator, hintAnimator, leftAnimator, rightAnimator);
		}
		else
		{
			animatorSet.playTogether(actionBarAnimator, hintAnimator);
		}
		animatorSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				uiEnabled = true;
			}

			@Override
			public void onAnimationStart(Animator animation)
			{
				super.onAnimationStart(animation);
			}
		});
		animatorSet.start();
		videoView.fadeMaskOut();
	}
}
