/*
 * Album screen for picking media for a video log: it adds a bottom bar with a next button and a
 * selection list, reports page and click events, and, once images are chosen, shrinks large videos
 * before opening the preview editor. onContentReady clears the adapter that setConfirmListener
 * builds and createRhythmAdapter returns. onImagesChosen queues one export per distinct oversized
 * video path and shows a dialog fed by the task pool's progress. When the pool succeeds, it copies
 * the finished output paths onto the images and then starts the editor and finishes. Cancelling
 * from the dialog stops the pool and sets a flag that blocks that navigation.
 */
package com.elnenor.videologlibs.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import cn.garmevio.paging.MediaCenter;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.videoalbumlibs.album.AbsMediaActivity;
import com.elnenor.videoalbumlibs.album.AnimClickListener;
import com.elnenor.videoalbumlibs.album.BaseRhythmAdapter;
import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.VLogPreviewEditActivity;
import com.elnenor.videologlibs.utils.WHView;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import app.video.export.ExportRequest;
import app.video.export.ExportTask;
import task.pool.ProgressListener;
import task.pool.Task;
import task.pool.TaskPool;

public class MediaActivity extends AbsMediaActivity{

	private ConfirmListener listener;
	private VLogEditView editView;
	private BaseRhythmAdapter adapter;
	private VLogListContainer listContainer;
	private ViewGroup container;
	private VLogAlbumLoadDlg loadDlg;
	private ParagraphBean paragraphBean;
	private TaskPool compressTask;
	/**
	 * Cleared at each new choice and set by the dialog's cancel; while true, startEditActivity
	 * does nothing.
	 */
	private boolean cancelled = false;

	/**
	 * Logs click code 90, then hands off to the listener stored by setConfirmListener, if any.
	 */
	private AnimClickListener nextClickListener = new AnimClickListener(){
		@Override
		public void onAnimationClick(View v){
			VlogStatMgr.getInstance().onClick(MediaActivity.this, 90);
			if(listener != null){
				listener.onConfirm();
			}
		}
	};

	/**
	 * Posting through the menu container queues the dismiss on the UI thread, so task callbacks
	 * can call it; it does nothing until onContentReady sets container.
	 */
	private void dismissLoadDialog(){
		if(container != null){
			container.post(new Runnable(){
				@Override
				public void run(){
					if(loadDlg != null){
						loadDlg.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Same posting as dismissLoadDialog; the dialog's show also resets its progress to 0.
	 */
	private void showLoadDialog(){
		if(container != null){
			container.post(new Runnable(){
				@Override
				public void run(){
					if(loadDlg != null){
						loadDlg.show();
					}
				}
			});
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		VlogStatMgr.getInstance().onPageStart(this, 2);
	}

	@Override
	public int getBackIconRes(){
		return R.drawable.ic_cam_album_back;
	}

	@Override
	protected void onItemsChanged(){
		VlogStatMgr.getInstance().onClick(this, 88);
	}

	@Override
	protected void onItemMoved(){
		VlogStatMgr.getInstance().onClick(this, 89);
	}

	@Override
	protected void bindMediaCenter(MediaCenter center){

	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		VlogStatMgr.getInstance().onPageEnd(this, 2);
		// A still-visible dialog is closed so it is not left attached after the activity is gone.
		if(loadDlg != null && loadDlg.isShowing()){
			loadDlg.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK && loadDlg.isShowing() ){
			//加载中，直接return true，阻止本界面被销毁
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected BaseRhythmAdapter createRhythmAdapter(){
		return adapter;
	}

	public Class getEditActivityClass(){
		return VLogPreviewEditActivity.class;
	}

	@Override
	protected void onPause(){
		super.onPause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// The screen stays on only while this activity is in the foreground, which covers long
		// exports.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Passes the music template, the images with any resized paths, the paragraph bean and the
	 * caller's extra_data to the editor. It then finishes, so back does not return to the album.
	 */
	private void startEditActivity(ArrayList<Image> images){
		//如果当前状态是已取消，直接return，不跳转界面
		if (cancelled) return;
		Intent intent = new Intent();
		intent.putExtra("musicTemplate", musicData);
		intent.putExtra("music_images", images);
		intent.putExtra("music_aragraphBean", paragraphBean);
		intent.putExtra("extra_data", getIntent().getSerializableExtra("extra_data"));
		intent.setClass(this, getEditActivityClass());
		startActivity(intent);
		finish();
	}

	@Override
	protected void onMediaTypeChanged(boolean isVideoMode){
		if(isVideoMode){
			VlogStatMgr.getInstance().onClick(this, 87);
		}else{
			VlogStatMgr.getInstance().onClick(this, 86);
		}
	}

	@Override
	protected void onContentReady(ViewGroup menuLayout){
		// Kept so the dialog helpers have a view to post to.
		container = menuLayout;
		WHView whView = new WHView(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
		// On notched screens the view starts below the status bar.
		if (ShareData.m_HasNotch){
			layoutParams.topMargin = ShareData.GetStatusBarHeight(this);
		}
		menuLayout.addView(whView, layoutParams);
		loadDlg = new VLogAlbumLoadDlg(this);
		loadDlg.setCallback(new VLogAlbumLoadDlg.CancelCallback() {
			// Runs before the dialog dismisses itself.
			@Override
			public void onCancel() {
				//关闭后置cancelled为true，视频转码完成后不需要进行图片跳转
				if (compressTask != null) compressTask.cancelAll();
				cancelled = true;
			}
		});
		// Uses the adapter built in setConfirmListener; it is null before that method runs.
		adapter.CancelSelect(); //先清空之前选择的
	}

	@Override
	protected void setConfirmListener(ConfirmListener listener){
		this.listener = listener;
		FrameLayout next = new FrameLayout(this);
		next.setBackgroundColor(0xE6141414);
		// The dark bar spans the full width, is bottomOffset tall and is pinned to the bottom of
		// rootLayout.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, bottomOffset, Gravity.BOTTOM);
		rootLayout.addView(next, layoutParams);
		editView = new VLogEditView(this);
		layoutParams = new FrameLayout.LayoutParams(-1, -2);
		layoutParams.topMargin = ShareData.PxToDpi_xhdpi(30);
		next.addView(editView, layoutParams);
		if(getIntent().hasExtra("music_port")){
			// 7 is only the fallback getIntExtra returns if the stored value is not an int.
			editView.showPortTip(getIntent().getIntExtra("music_port", 7));
		}

		adapter = new VLogAdapter(new VLogConfig());
		listContainer = new VLogListContainer(this, adapter);

		layoutParams = new FrameLayout.LayoutParams(-1, -1);
		layoutParams.gravity = Gravity.BOTTOM;
		rootLayout.addView(listContainer, layoutParams);
	}

	@Override
	protected void updateCount(int imageCount, int videoCount, int totalCount){
		// Only imageCount matters: with 0 images the button is greyed and its touch listener
		// removed, whatever videoCount is.
		editView.setNextEnabled(imageCount >= 1);
		if(imageCount >= 1){
			editView.setOnNextClickListener(nextClickListener);
		}else{
			editView.setOnNextClickListener(null);
		}
	}

	@Override
	protected void parseIntent(Intent intent){
		paragraphBean = (ParagraphBean)intent.getSerializableExtra("music_aragraphBean");
	}

	@Override
	protected void onImagesChosen(final ArrayList<Image> images){
		cancelled = false; // 恢复为未取消
		showLoadDialog();
		final Queue<Task> queue = new LinkedList<>();
		final Set<String> pathSet = new HashSet<>();
		final Map<String, String> resizedPaths = new HashMap<>();
		for(final Image image : images){
			// Skips images that already have a resize path, non-videos, repeated video paths and
			// videos whose shorter side is at most 720. For example, a 1920x1080 clip (shorter
			// side 1080) is queued, while a 1280x720 one is not.
			if(image.getResizePath() == null || image.getResizePath().isEmpty()){
				if(image.isVideo() && pathSet.contains(image.getPath()) == false){
					if(Math.min(image.getHeight(), image.getWidth()) > 720){
						final ExportRequest request = new ExportRequest();
						request.targetSize = 720;
						request.sourcePath = image.getPath();
						// The timestamp prefix keeps output names distinct when the same source is
						// exported again.
						request.outputPath = VlogGlobalConfig.getEditFolder()
										+ File.separator + "resize_" + System.currentTimeMillis()
										+ AbsDownloadMgr.GetFileName(image.getPath());
						// Clips over 60 s export a 30 s window starting at (duration - 60000) / 2;
						// for example, 90000 ms gives startMs 15000. Shorter clips are exported
						// whole.
						if (image.getDuration() > 60000) {
							request.startMs = (int) ((image.getDuration() - 60000) / 2f);
							request.durationMs = 30000;
						} else {
							request.startMs = 0;
							request.durationMs = image.getDuration();
						}
						request.frameRate = 30;
						ExportTask task = new ExportTask(this, request);
						task.setTaskListener(new ProgressListener() {
							@Override
							public void onComplete(boolean success) {
								// Only a successful export whose file exists is recorded, keyed by
								// source path; otherwise the image keeps its original path.
								if (success){
									if (request.outputPath != null
											&& new File(request.outputPath).exists()) {
										resizedPaths.put(image.getPath(), request.outputPath);
									}
								}
							}
							@Override
							public void onProgress(int percent) {

							}
						});
						// Marking the path stops a second export when the same video is chosen
						// twice.
						pathSet.add(image.getPath());
						queue.offer(task);
					}
				}
			}
		}
		// With nothing to compress, the editor opens at once without a pool.
		if (cancelled || queue.isEmpty()){
			dismissLoadDialog();
			startEditActivity(images);
			return;
		}
		// Stored in compressTask so the dialog's cancel can call cancelAll on it; 3 is passed
		// alongside the queue.
		compressTask = new TaskPool(queue, 3);
		compressTask.start();
		compressTask.setOnProgressListener(new ProgressListener() {
			@Override
			public void onProgress(int percent) {
				// The pool's percent from 0 to 100 becomes the dialog's 0 to 1 fraction.
				if (loadDlg != null) loadDlg.setProgress(percent / 100f);
			}
			@Override
			public void onComplete(boolean success) {
				// Paths are applied and the editor opened only when success is true. Every image
				// with a matching source path gets the resized path, so duplicates of one video
				// share a single export.
				if (success){
					for (Image image : images){
						if (resizedPaths.containsKey(image.getPath())){
							image.setResizePath(resizedPaths.get(image.getPath()));
						}
					}
					dismissLoadDialog();
					startEditActivity(images);
				}
			}
		});
	}
}
