/*
 * Switches the play direction of one clip by building, on a background thread, a reversed or
 * forward file at the clip's current speed, then swapping it into the editor. Generated paths are
 * cached in a VideoSpeedInfo kept in the controller's speedInfoMap under the clip's parent path,
 * so a direction/speed pair that already exists is reused. The constructor starts the work at
 * once, except for forward clips of 60 s or more, which first need confirmation in a dialog.
 * ReverseWorker reports start, finish and failure to a ProcessListener through mainHandler, and
 * LoadingDialog shows progress and lets a tap cancel.
 */
package com.elnenor.video.videoEdit;

import com.elnenor.videolibs.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.ImageUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.ui.MessageDialog;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.Speed.SpeedChanger;
import com.elnenor.video.Speed.VideoSpeedInfo;
import com.elnenor.video.editor.VideoEditor;
import com.elnenor.video.media.VideoInfo2;
import com.elnenor.video.page.VideoPage;
import com.elnenor.video.reverse.ProcessListener;
import com.elnenor.video.reverse.VideoClipTask;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.video.utils.FileUtils;
import com.elnenor.video.videoEdit.site.ReversePlaySite;
import com.elnenor.videosupportlibs.BackgroundExecutor;

import java.util.HashMap;

public class VideoReversePage extends VideoPage
{
	private ReversePlaySite editSite;
	private VideoEditor videoController;
	private Context context;
	/**
	 * Created while the page is constructed, so it posts to that thread's looper; every
	 * ProcessListener callback runs there.
	 */
	private Handler mainHandler = new Handler();
	private VideoInfo videoInfo;
	private LoadingDialog loadingDialog;
	/**
	 * The worker most recently started; a tap on the loading dialog cancels it.
	 */
	private ReverseWorker reverseTask;
	private VideoSpeedInfo speedInfo;
	/**
	 * Set by the worker thread just before it posts onFinish, which passes it to replaceClipPath.
	 */
	private String outputPath;
	/**
	 * Read once here; when true, the worker cuts its result down to the clip's range.
	 */
	private final boolean hasClipped;

	public VideoReversePage(@NonNull final Context context, BaseSite site, VideoEditor controller, VideoInfo videoInfo)
	{
		super(context, site);
		this.context = context;
		editSite = (ReversePlaySite)site;
		videoController = controller;
		init();
		controller.videoView.stopPlayer();
		this.videoInfo = videoInfo;
		String key = this.videoInfo.mParentPath;
		hasClipped = this.videoInfo.isHasClipped();
		// Reuses the clip's cache if one exists. Otherwise it seeds a new cache with the parent
		// path as the forward, speed-1 file.
		if (controller.speedInfoMap.containsKey(key))
		{
			speedInfo = controller.speedInfoMap.get(key);
		}
		else
		{
			speedInfo = new VideoSpeedInfo(this.videoInfo);
			speedInfo.putVideoPath(false, 1f, key);
			controller.speedInfoMap.put(key, speedInfo);
		}
		loadingDialog = new LoadingDialog(getContext(), R.style.Video_Dialog_Loading);
		// The target direction is always the opposite of the current one. A reversed clip goes
		// back to forward with no prompt; a forward clip of 60000 ms or more waits for the
		// dialog's confirm, and cancelling starts no work.
		if (videoInfo.mIsReverse)
		{
			startReverse(!videoInfo.mIsReverse);
		}
		else if (videoInfo.getOriginalDuration() >= 60000)
		{
			MessageDialog dialog = MessageDialog.create(context, 1);
			dialog.setDiscardTexts();
			dialog.setListener(new MessageDialog.DialogListener()
			{
				@Override public void onConfirm(MessageDialog dialog)
				{
					startReverse(!VideoReversePage.this.videoInfo.mIsReverse);
				}

				@Override public void onCancel(MessageDialog dialog)
				{

				}
			});
			dialog.show();
		}
		else
			startReverse(!this.videoInfo.mIsReverse);
	}

	@Override public void onClose()
	{
		// Also called from onFinish once the new path is in place.
		speedInfo.deleteCacheFile();
	}

	private void startReverse(final boolean reverse)
	{
		this.reverseTask = new ReverseWorker(reverse, new ProcessListener()
		{
			@Override public void onError(String msg)
			{
				loadingDialog.dismiss();
				// Cancelling also ends in onError, so the failure toast appears only for failures
				// that were not cancellations.
				if (!reverseTask.cancelled)
					Toast.makeText(getContext(), R.string.reverse_video_failure, Toast.LENGTH_SHORT).show();
				editSite.prepare(getContext());
			}

			@Override public void onFinish()
			{
				loadingDialog.dismiss();
				// The flag flips first, so getVideoPath looks up the file for the new direction.
				// Rotation and size are read again from that file.
				videoInfo.mIsReverse = !videoInfo.mIsReverse;
				//处理路径,宽高与旋转
				videoInfo.mPath = speedInfo.getVideoPath(videoInfo.mIsReverse, videoInfo.mCurSpeed);
				VideoInfo2 info2 = VideoInfo2.parse(videoInfo.mPath);
				videoInfo.mRotation = info2.rotation;
				videoInfo.mWidth = info2.width;
				videoInfo.mHeight = info2.height;
				videoController.replaceClipPath(videoInfo, outputPath);
				// Marks the editor as saved only when the clip has just become reversed; switching
				// back to forward keeps the earlier flag.
				videoController.hasSaved = reverse ? true:videoController.hasSaved;
				onClose();
				videoController.setPlaybackState(true);
				editSite.prepare(getContext());
			}

			@Override public void onStart()
			{
				videoController.stopPlayback();
				loadingDialog.show();
			}
		});
		BackgroundExecutor.getInstance().execute(reverseTask);
	}

	@Override public void SetData(HashMap<String, Object> params)
	{
	}

	@Override public void onBack()
	{
	}

	@Override public void onPause()
	{
	}

	@Override public void onResume()
	{
	}

	protected void init()
	{
	}

	public class LoadingDialog extends Dialog
	{
		private TextView messageView;
		private String message;

		public LoadingDialog(@NonNull Context context, int themeResId)
		{
			super(context, themeResId);
		}

		@Override protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			getWindow().setFormat(PixelFormat.TRANSLUCENT);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								 WindowManager.LayoutParams.FLAG_FULLSCREEN);
			FrameLayout backgroundView = new FrameLayout(getContext());
			backgroundView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			setContentView(backgroundView);
			LinearLayout container = new LinearLayout(getContext());
			// A tap shows the cancelling text and cancels the worker. The dialog stays open until
			// the worker's failure callback dismisses it.
			container.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					messageView.setText(R.string.is_cancelling);
					reverseTask.cancel();
				}
			});
			container.setOrientation(LinearLayout.VERTICAL);
			container.setGravity(Gravity.CENTER);
			Bitmap bitmap = ImageUtils.MakeColorRoundBmp(0xb3000000, ShareData.PxToDpi_xhdpi(208), ShareData.PxToDpi_xhdpi(208), 10f);
			container.setBackgroundDrawable(new BitmapDrawable(bitmap));
			FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(256), ScreenAdapter.adaptWidth1080(276));
			containerParams.gravity = Gravity.CENTER;
			container.setLayoutParams(containerParams);
			backgroundView.addView(container);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(40), ShareData.PxToDpi_xhdpi(40));
			layoutParams.gravity = Gravity.CENTER;
			ProgressBar progressBar = new ProgressBar(getContext());
			progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.mask_loading));
			progressBar.setLayoutParams(layoutParams);
			container.addView(progressBar);
			this.messageView = new TextView(getContext());
			if (message == null)
				messageView.setText(R.string.loading);
			else
				messageView.setText(message);
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			messageView.setTextColor(0xffffffff);
			LinearLayout.LayoutParams messageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			messageViewParams.topMargin = ShareData.PxToDpi_xxhdpi(50);
			messageView.setLayoutParams(messageViewParams);
			container.addView(messageView);
			// The back key cannot dismiss the dialog, so tapping the box is the only way to
			// cancel.
			setCancelable(false);
		}

		/**
		 * The volume keys change the music stream and update the editor's volume bar with
		 * current/max; for example, 7 of 15 gives about 0.47. Other keys use the default handling.
		 */
		@Override public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
		{
			AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_VOLUME_UP:
					am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
					float max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					float current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
					videoController.volumeProgressView.setVolumeProgress(current / max);
					return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
					max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
					videoController.volumeProgressView.setVolumeProgress(current / max);
					return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	class ReverseWorker implements Runnable
	{
		private com.elnenor.video.reverse.ReverseTask transcoder;
		/**
		 * Written by cancel on the UI thread and read by run on the background thread, so it must
		 * be volatile.
		 */
		private volatile boolean cancelled;
		private boolean reverse;
		private ProcessListener callback;

		public ReverseWorker(boolean reverse, ProcessListener callback)
		{
			this.reverse = reverse;
			this.callback = callback;
		}

		private void notifyFinish()
		{
			mainHandler.post(new Runnable()
			{
				@Override public void run()
				{
					callback.onFinish();
				}
			});
		}

		private void notifyStart()
		{
			mainHandler.post(new Runnable()
			{
				@Override public void run()
				{
					callback.onStart();
				}
			});
		}

		/**
		 * For example, reversing a forward clip at speed 2 with nothing cached: the forward
		 * speed-1 file is reversed into a temp file cached as (reverse, 1), then sped up to 2 into
		 * another temp file cached as (reverse, 2). Going back to forward instead speed-changes
		 * the forward speed-1 file. At speed 1, the reversed file is used directly.
		 */
		@Override public void run()
		{
			notifyStart();
			String transcodeOutput = speedInfo.getVideoPath(reverse, videoInfo.mCurSpeed);
			// A cached file for this direction and speed skips transcoding completely.
			if (!FileUtils.isFileExist(transcodeOutput))
			{
				if (reverse)
				{
					String srcPath = speedInfo.getVideoPath(!reverse, 1.0f);
					String output = FileUtils.getTempPath(".mp4");
					transcoder = new com.elnenor.video.reverse.ReverseTask(srcPath, output);
					transcoder.run();
					// A cancellation or a missing output file ends the run through notifyFailure;
					// the speed and clip steps below do the same.
					if (!cancelled && FileUtils.isFileExist(output))
					{
						speedInfo.putVideoPath(reverse, 1.0f, output);
						if (videoInfo.mCurSpeed != 1.0f)
						{
							transcodeOutput = FileUtils.getTempPath(".mp4");
							new SpeedChanger(context, output, videoInfo.mCurSpeed, transcodeOutput).run();
							if (!cancelled && FileUtils.isFileExist(transcodeOutput))
							{
								speedInfo.putVideoPath(reverse, videoInfo.mCurSpeed, transcodeOutput);
							}
							else
							{
								notifyFailure();
								return;
							}
						}
						else
						{
							transcodeOutput = output;
						}
					}
					else
					{
						notifyFailure();
						return;
					}
				}
				else
				{
					String srcPath = speedInfo.getVideoPath(reverse, 1.0f);
					transcodeOutput = FileUtils.getTempPath(".mp4");
					new SpeedChanger(context, srcPath, videoInfo.mCurSpeed, transcodeOutput).run();
					if (!cancelled && FileUtils.isFileExist(transcodeOutput))
					{
						speedInfo.putVideoPath(reverse, videoInfo.mCurSpeed, transcodeOutput);
					}
					else
					{
						notifyFailure();
						return;
					}
				}
			}
			// A copy of the clip, set to the target direction, supplies the start and end times
			// for cutting the transcoded file.
			if (hasClipped)
			{
				VideoInfo info = new VideoInfo();
				info.Copy(videoInfo, videoInfo.mClipPath);
				info.mIsReverse = reverse;
				String output = FileUtils.getTempPath(".mp4");
				VideoClipTask clipTask = new VideoClipTask(getContext(), transcodeOutput, output, info.getClipStartTime(), info.getClipEndTime());
				clipTask.run();
				if (!cancelled && FileUtils.isFileExist(output))
				{
					outputPath = output;
				}
				else
				{
					notifyFailure();
					return;
				}
			}
			else
			{
				outputPath = transcodeOutput;
			}
			notifyFinish();
		}

		private void notifyFailure()
		{
			mainHandler.post(new Runnable()
			{
				@Override public void run()
				{
					callback.onError(null);
				}
			});
		}

		/**
		 * Only the reverse transcoder is stopped directly. The speed-change and clip steps run to
		 * completion, but the flag makes their results count as failures.
		 */
		public synchronized void cancel()
		{
			cancelled = true;
			if (transcoder != null)
			{
				transcoder.cancel();
			}
		}
	}
}
