/*
 * Builds the screen where a music track is trimmed to a fixed-length clip and two slider volumes
 * are set. SetData takes a ClipInfo from the "info" key. computeLayout turns its second counts
 * into pixel widths and a scale, and initViews then builds a horizontally scrolling waveform
 * behind a fixed, centered ClipAreaView frame, plus two slider rows. A background thread asks
 * AVUtils for wave bytes and posts them to the UI thread, which shows either the AudioWaveView or
 * the ClipLineView placeholder. Scroll offsets are mapped back to a start second for the
 * MusicEditSite, and slider values reach the site divided by 10.
 */
package com.elnenor.video.videoMusic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.widget.RateView;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.media.AVWaveProgress;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.editor.VideoEditor;
import com.elnenor.video.page.VideoPage;
import com.elnenor.video.videoMusic.site.MusicEditSite;
import com.elnenor.video.videoMusic.view.AudioWaveView;
import com.elnenor.video.videoMusic.view.ClipHorizontalScrollView;
import com.elnenor.video.videoMusic.view.MusicSeekBarView;

import com.elnenor.videolibs.R;
import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class VideoMusicEditPage extends VideoPage
{
	/**
	 * Set in SetData. computeLayout and initViews both read it, so they can only run after it is
	 * assigned.
	 */
	private ClipInfo clipInfo;
	private int frameHeight;
	private int scrollHeight;

	/**
	 * Pixel width of the whole source track; clipWidth is the pixel width of the selected window.
	 * Both are set in computeLayout.
	 */
	private int waveWidth;
	private int clipWidth;

	/**
	 * Pixels per second, as a multiple of barStep. computeLayout may change it to keep clipWidth
	 * within its bounds, and the resulting value is passed to AVUtils.avAudioWave.
	 */
	public float scale = 1.0f;

	private int barWidth = ShareData.PxToDpi_xxhdpi(10);
	private int barGap = ShareData.PxToDpi_xxhdpi(5);
	/**
	 * Pixels per second at scale 1: one bar plus one gap.
	 */
	private int barStep = barWidth + barGap;

	/**
	 * clipWidth is clamped between these two bounds, 92% and 10% of the screen width.
	 */
	public final int maxWidth = (int) (ShareData.m_screenWidth * 0.92f);

	public final int minWidth = (int) (ShareData.m_screenWidth * 0.1f);

	/**
	 * Start of the clip in seconds. It starts at clipInfo.startTime and is updated by scrolling.
	 */
	private int position = 0;

	private byte[] waveData;
	private LinearLayout waveContainer;

	private MusicEditSite site;

	public VideoMusicEditPage(Context context, BaseSite site, VideoEditor controller)
	{
		super(context, site);

		// The site passed in has to be a MusicEditSite, or this cast throws ClassCastException.
		this.site = (MusicEditSite) site;
		this.controller = controller;
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		// 页面统计
		AppStatistics.trackPageStart(R.string.stat_page_video_music_edit);
		if (params != null)
		{
			Object obj = params.get("info");
			if (obj != null)
			{
				clipInfo = (ClipInfo) obj;
				clipInfo.textColor = 0xff0e0e0e;
				// computeLayout has to come before initViews, because initViews sizes its views
				// from the widths and margins it sets.
				computeLayout();
				initViews();
				// For camera music the music slider is locked and its row dimmed to 20% opacity.
				if (controller.currentMusicSaveInfo.mIsCamerMusic)
				{
					if (musicSeekBar != null)
					{
						musicSeekBar.setUILock(true);
						musicRow.setAlpha(0.2f);
					}
				}
				// Wave decoding runs off the UI thread. Each callback posts to this view's queue,
				// so visibility changes and wave updates happen on the UI thread.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						AVUtils.avAudioWave(clipInfo.path, scale, new AVInfo()
								, new AVWaveProgress()
								{
									@Override
									public void onBufferCreated(byte[] bytes)
									{
										// The worker thread writes this field. onBufferUpdated
										// redraws with the same array reference and ignores its
										// int argument.
										waveData = bytes;
										post(new Runnable()
										{
											@Override
											public void run()
											{
												// A null buffer switches to the ClipLineView
												// placeholder, so the frame never sits over an empty
												// area.
												if (waveData == null)
												{
													clipLine.setVisibility(VISIBLE);
													waveView.setVisibility(GONE);
												}
												else
												{
													clipLine.setVisibility(GONE);
													waveView.setVisibility(VISIBLE);
													waveView.setWave(waveData);
												}

											}
										});
									}

									@Override
									public void onBufferUpdated(int i)
									{
										post(new Runnable()
										{
											@Override
											public void run()
											{
												waveView.setWave(waveData);
											}
										});
									}
								});
					}
				}).start();
			}
		}
	}

	@Override
	public void onBack()
	{
		// Backing out hands null params to the site.
		site.applyParams(null);
	}


	@Override
	public void onClose()
	{
		super.onClose();
	}

	@Override
	public void onFadeStart()
	{
		// The color is white with alpha 0x78, so the text is partly transparent.
		controller.actionBar.setActionText(getContext().getString(R.string.video_music_volume), Color.parseColor("#78ffffff"), 14);
	}

	private VideoEditor controller;

	private ClipHorizontalScrollView scrollView;
	private TextView timeText;
	private LinearLayout contentLayout;
	private MusicSeekBarView musicSeekBar;
	private LinearLayout musicRow;
	private TextView musicLabel;
	private TextView effectLabel;
	private ClipAreaView clipArea;
	private int rowPadding;
	private int rowBaseHeight;
	private AudioWaveView waveView;
	private ClipLineView clipLine;
	private int sideMargin;
	private MusicSeekBarView effectSeekBar;

	/**
	 * Turns seconds into "mm:ss-mm:ss" and does not wrap minutes at 60. For example,
	 * formatRange(65, 125) gives "01:05-02:05", and 100 or more minutes prints three digits.
	 */
	private String formatRange(int startTime, int endTime)
	{
		StringBuilder sb = new StringBuilder();
		// 开始时间，格式为 mm:ss
		int startMinutes = startTime / 60;
		int startSeconds = startTime % 60;

		if (startMinutes < 10)
		{
			sb.append("0");
		}
		sb.append(String.valueOf(startMinutes)).append(":");
		if (startSeconds < 10)
		{
			sb.append("0");
		}
		sb.append(String.valueOf(startSeconds));
		sb.append("-");
		// 结束时间
		int endMinutes = endTime / 60;
		int endSeconds = endTime % 60;

		if (endMinutes < 10)
		{
			sb.append("0");
		}
		sb.append(String.valueOf(endMinutes)).append(":");
		if (endSeconds < 10)
		{
			sb.append("0");
		}
		sb.append(String.valueOf(endSeconds));

		return sb.toString();
	}

	private void initViews()
	{
		int iconSize = ScreenAdapter.adaptWidth1080(150);
		rowBaseHeight = ScreenAdapter.adaptWidth1080(46);
		rowPadding = ScreenAdapter.adaptWidth1080(44);
		contentLayout = new LinearLayout(getContext());
		contentLayout.setClickable(true);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Height is the screen height minus the preview height and a 128-unit bar, and on notched
		// screens also minus the real status bar height.
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				ShareData.m_HasNotch ? ShareData.m_screenHeight - controller.previewHeight - ScreenAdapter.adaptWidth1920(128) - ShareData.m_realStatusBarHeight
						: ShareData.m_screenHeight - controller.previewHeight - ScreenAdapter.adaptWidth1920(128));
		contentParams.gravity = Gravity.BOTTOM;
		addView(contentLayout, contentParams);

		{
			timeText = new TextView(getContext());
			timeText.getPaint().setFakeBoldText(true);
			timeText.setText(formatRange(0, clipInfo.clipDuration));
			timeText.setTextColor(Color.WHITE);
			timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			timeText.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			params.topMargin = ScreenAdapter.adaptWidth1920(30);
			contentLayout.addView(timeText, params);
		}
		{
			FrameLayout fl = new FrameLayout(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, frameHeight);
			params.topMargin = ScreenAdapter.adaptWidth1920(26);
			contentLayout.addView(fl, params);
			{
				scrollView = new ClipHorizontalScrollView(getContext());
				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, scrollHeight);
				params2.gravity = Gravity.CENTER;
				fl.addView(scrollView, params2);

				//波形图和裁剪线的容器
				{
					waveContainer = new LinearLayout(getContext());
					waveContainer.setGravity(Gravity.CENTER);
					waveContainer.setOrientation(LinearLayout.HORIZONTAL);
					FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.MATCH_PARENT);
					scrollView.addView(waveContainer, params3);
				}

				//左侧占位
				{
					// The empty views at each end are sideMargin wide. They let the first and last
					// seconds of the wave line up with the centered frame, and the scroll listener
					// treats waveWidth − clipWidth as the full scroll range.
					View view = new View(getContext());
					LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(sideMargin, LayoutParams.MATCH_PARENT);
					waveContainer.addView(view, params3);
				}
				//波形图
				{
					waveView = new AudioWaveView(getContext(), barWidth, barGap);
					// The wave is shorter than the frame by two handle widths.
					FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(waveWidth, frameHeight - ClipAreaView.handleWidth * 2);
					waveView.setLayoutParams(params3);
					waveContainer.addView(waveView);
				}
				//裁剪线
				{
					clipLine = new ClipLineView(getContext());
					clipLine.setVisibility(View.GONE);
					FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(waveWidth, -1);
					clipLine.setLayoutParams(params3);
					waveContainer.addView(clipLine);
				}
				//右侧占位
				{
					View view = new View(getContext());
					LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(sideMargin, LayoutParams.MATCH_PARENT);
					waveContainer.addView(view, params3);
				}

				// The listener is attached only when the wave is wider than the clip. Otherwise
				// position never changes, and the listener's divisor waveWidth − clipWidth would
				// be zero.
				if (waveWidth > clipWidth)
				{
					scrollView.setScrollViewListener(scrollListener);
				}
				scrollView.setHorizontalScrollBarEnabled(false);
			}
			{
				clipArea = new ClipAreaView(getContext());
				// Two handle widths are added, so that with center gravity the handles sit just
				// outside the clip window.
				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(clipWidth + ClipAreaView.handleWidth * 2, -1);
				params2.gravity = Gravity.CENTER_HORIZONTAL;
				fl.addView(clipArea, params2);
			}
			// Restores the starting scroll once, after the first layout, and removes itself so it
			// runs only once. scrollX = barStep × scale × position; for example, with barStep 15,
			// scale 1 and position 20 this is 300.
			scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				public void onGlobalLayout()
				{
					scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					scrollView.setScrollX((int) (barStep * scale * position));
					timeText.setText(formatRange(position, position + clipInfo.clipDuration));
				}
			});
		}
		{
			LinearLayout ll = new LinearLayout(getContext());
			ll.setGravity(Gravity.BOTTOM);
			ll.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams rowsParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rowsParams.gravity = Gravity.BOTTOM;
			contentLayout.addView(ll, rowsParams);

			{
				musicRow = new LinearLayout(getContext());
				// Each row is at least its base height plus padding above and below.
				int height = rowBaseHeight + (rowPadding * 2);
				musicRow.setMinimumHeight(height);
				musicRow.setGravity(Gravity.CENTER);
				musicRow.setPadding(ScreenAdapter.adaptWidth1080(46), 0, ScreenAdapter.adaptWidth1080(46), 0);
				musicRow.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.BOTTOM;
				ll.addView(musicRow, params);
				{
					musicLabel = new TextView(getContext());
					musicLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					musicLabel.setGravity(Gravity.CENTER);
					musicLabel.setTextColor(0xff666666);
					musicLabel.setText(R.string.video_music_volume_label);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					musicRow.addView(musicLabel, params2);
					// The slider starts at musicVolume × 10. The listener divides by 10 again, so
					// a volume of 0.5 shows as 5.
					musicSeekBar = new MusicSeekBarView(getContext(),
							ScreenAdapter.adaptWidth1080(900),
							ScreenAdapter.adaptWidth1920(149),
							ScreenAdapter.adaptWidth1080(68),
							ScreenAdapter.adaptWidth1080(68),
							11,
							0,
							clipInfo.musicVolume * 10);
					musicSeekBar.setMode(2);
					musicSeekBar.setOnLineListener(musicRateListener);
					params2 = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(900),
							ScreenAdapter.adaptWidth1920(149));
					musicRow.addView(musicSeekBar, params2);
				}
			}

			{
				LinearLayout effectRow = new LinearLayout(getContext());
				int height = rowBaseHeight + (rowPadding * 2);
				effectRow.setMinimumHeight(height);
				effectRow.setGravity(Gravity.CENTER);
				effectRow.setPadding(ScreenAdapter.adaptWidth1080(46), 0, ScreenAdapter.adaptWidth1080(46), 0);
				effectRow.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.BOTTOM;
				ll.addView(effectRow, params);
				{
					effectLabel = new TextView(getContext());
					effectLabel.setGravity(Gravity.CENTER);
					effectLabel.setTextColor(0xff666666);
					effectLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					effectLabel.setText(R.string.video_music_effect_volume);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					effectRow.addView(effectLabel, params2);

					effectSeekBar = new MusicSeekBarView(getContext(),
							ScreenAdapter.adaptWidth1080(900),
							ScreenAdapter.adaptWidth1920(149),
							ScreenAdapter.adaptWidth1080(68),
							ScreenAdapter.adaptWidth1080(68),
							11,
							0,
							clipInfo.effectVolume * 10);
					effectSeekBar.setMode(2);
					effectSeekBar.setOnLineListener(effectRateListener);
					params2 = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(900),
							ScreenAdapter.adaptWidth1920(149));

					effectRow.addView(effectSeekBar, params2);
				}
			}
		}
		// Moves the action bar to just below the preview before the preview scale animation
		// starts.
		FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) controller.actionBar.getLayoutParams();
		parms.gravity = Gravity.TOP;
		parms.setMargins(0, controller.previewHeight, 0, 0);
		controller.actionBar.invalidate();
		controller.animatePreviewScale();
	}

	private ClipHorizontalScrollView.ScrollViewListener scrollListener = new ClipHorizontalScrollView.ScrollViewListener()
	{
		@Override
		public void onScrollChanged(ClipHorizontalScrollView.ScrollType scrollType, int scrollX)
		{
			// Maps the scroll range linearly onto start seconds 0 … sourceLength − clipDuration
			// and rounds to the nearest second. For example, with sourceLength 200, clipDuration
			// 30 and a range of 1700 px, scrollX 850 gives 850 × 170 / 1700 = 85.
			position = (int) (scrollX * (clipInfo.sourceLength - clipInfo.clipDuration) * 1f / (waveWidth - clipWidth) + 0.5f);
			timeText.setText(formatRange(position, position + clipInfo.clipDuration));
			// The site update and the click statistic happen only once scrolling settles, not on
			// every intermediate frame.
			if (scrollType == ClipHorizontalScrollView.ScrollType.IDLE)
			{
				site.setSelectedIndex(position);
				AppStatistics.trackClick(R.string.stat_video_music_pick_clip);
			}
		}
	};

	public void computeLayout()
	{
		// When the width is clamped, scale is re-derived so that clipWidth = clipDuration ×
		// barStep × scale still holds. For example, with a maxWidth of 993, a barStep of 15, a 90
		// s clip and scale 1, the width would be 1350, so scale becomes 993 / 90 / 15 ≈ 0.736.
		clipWidth = (int) (clipInfo.clipDuration * barStep * scale);
		if (clipWidth < minWidth)
		{
			scale = minWidth * 1f / clipInfo.clipDuration / (barStep);
			clipWidth = minWidth;
		}
		else if (clipWidth > maxWidth)
		{
			scale = maxWidth * 1f / clipInfo.clipDuration / (barStep);
			clipWidth = maxWidth;
		}

		// A clip at least as long as the source fills exactly the clip window, and scale is refit
		// to the source length so the whole track fits inside the frame.
		if (clipInfo.clipDuration >= clipInfo.sourceLength)
		{
			waveWidth = clipWidth;
			scale = waveWidth * 1f / clipInfo.sourceLength / barStep;
		}
		else
		{
			waveWidth = (int) (scale * clipInfo.sourceLength * barStep);
		}

		frameHeight = ShareData.PxToDpi_xxhdpi(143);
		scrollHeight = ShareData.PxToDpi_xxhdpi(105);

		position = clipInfo.startTime;

		// Half the screen width left over around the clip, rounded. For example, (1080 − 993) / 2
		// = 43.5 rounds to 44.
		sideMargin = (int) ((ShareData.m_screenWidth - clipWidth) * 1f / 2 + 0.5f);
	}

	RateView.LineChangeListener effectRateListener = new RateView.LineChangeListener()
	{
		@Override
		public void onValueChanged(float rate, int action)
		{
			// 0/2 时更新音量，1/3 时上报统计
			switch (action)
			{
				case 0:
				case 2:
					// The slider value is divided by 10 before it reaches the site, reversing the
					// × 10 used to seed the slider.
					site.setStartTime(rate / 10);
					effectSeekBar.invalidate();
					break;
				case 1:
				case 3:
					AppStatistics.trackClick(R.string.stat_video_music_volume_original);
					break;
			}
		}
	};

	RateView.LineChangeListener musicRateListener = new RateView.LineChangeListener()
	{
		@Override
		public void onValueChanged(float rate, int action)
		{
			// 0/2 时更新音量，1/3 时上报统计
			switch (action)
			{
				case 0:
				case 2:
					// The music slider's value, divided by 10, goes to the site's setEndTime.
					site.setEndTime(rate / 10);
					musicSeekBar.invalidate();
					break;
				case 1:
				case 3:
					AppStatistics.trackClick(R.string.stat_video_music_volume_music);
					break;
			}
		}
	};

	/**
	 * Draws the white selection frame: top and bottom borders inset by half a handle, plus a
	 * full-height rounded handle on each side. The rectangles are built in onSizeChanged, so
	 * drawing depends on a size having been assigned first.
	 */
	protected static class ClipAreaView extends View
	{
		static final int borderHeight = ShareData.PxToDpi_xhdpi(5);
		static final int handleWidth = ShareData.PxToDpi_xhdpi(20);
		private Paint paint;

		private RectF topRect, bottomRect;
		private RectF leftHandle, rightHandle;
		private int radius = ShareData.PxToDpi_xxhdpi(9);

		public ClipAreaView(Context context)
		{
			super(context);
			initPaint();
		}

		private void initPaint()
		{
			paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			canvas.drawRect(topRect, paint);
			canvas.drawRect(bottomRect, paint);
			canvas.drawRoundRect(leftHandle, radius, radius, paint);
			canvas.drawRoundRect(rightHandle, radius, radius, paint);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			super.onSizeChanged(w, h, oldw, oldh);
			topRect = new RectF(handleWidth / 2, 0, w - handleWidth / 2, borderHeight);
			bottomRect = new RectF(handleWidth / 2, h - borderHeight, w - handleWidth / 2, h);
			leftHandle = new RectF(0, 0, handleWidth, h);
			rightHandle = new RectF(w - handleWidth, 0, w, h);
		}
	}

	/**
	 * clipDuration, sourceLength and startTime are in seconds, as formatRange and the scroll
	 * mapping use them. The volumes are multiplied by 10 to seed the sliders.
	 */
	public static class ClipInfo
	{
		public int clipDuration;
		/**
		 * 音频原长
		 */
		public int sourceLength;
		public int startTime;
		public String path;
		public int textColor;
		public float musicVolume;
		public float effectVolume;
	}

	/**
	 * Placeholder drawn when no wave data arrives: bars on a fixed spacing whose heights repeat a
	 * symmetric seven-value pattern.
	 */
	public class ClipLineView extends View
	{

		private Paint paint;
		private int barStep = ShareData.PxToDpi_xhdpi(5);
		private int barWidth = ShareData.PxToDpi_xhdpi(2);
		private int[] barHeights =
				{ShareData.PxToDpi_xhdpi(16),
						ShareData.PxToDpi_xhdpi(34),
						ShareData.PxToDpi_xhdpi(50),
						ShareData.PxToDpi_xhdpi(40),
						ShareData.PxToDpi_xhdpi(50),
						ShareData.PxToDpi_xhdpi(34),
						ShareData.PxToDpi_xhdpi(16)
				};

		public ClipLineView(Context context)
		{
			super(context);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			int left = 0;
			int right = barWidth;
			int index = 0;
			while (true)
			{
				// Drawing continues while the last drawn bar's left edge plus two bar widths still
				// fits within the view width.
				if (right * 2 + left > getWidth())
				{
					break;
				}
				right = barWidth;
				// The heights cycle through the seven-entry array, so bar 7 reuses the height of
				// bar 0.
				int height = barHeights[index % barHeights.length];
				left = barStep * index;
				// Each bar is centered vertically within the view.
				canvas.drawRect(left, (getHeight() - height) / 2, left + right, (getHeight() + height) / 2, paint);
				index++;
			}
		}
	}
}
