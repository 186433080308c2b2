/*
 * Shows a full-screen progress dialog over a blurred capture of the current screen while a list of
 * thumbnail entries is imported into the album. A factory builds the dialog and sets the list and
 * an optional callback. show then runs the import loop on the thread pool, which posts each count
 * back through the shared handler to update the text and the square loading view. When that view
 * reports it has finished, the dialog shows a success text, closes 200 ms later and calls the
 * callback.
 */
package com.elnenor.album.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.R;
import cn.garmevio.tianutils.FullScreenDlg;

import com.elnenor.album.AlbumHelper;
import com.elnenor.album.tool.AlbumImageHelper;
import com.elnenor.framework.PageNavigator;
import com.elnenor.image.BitmapEffects;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存至相册
 */

public class SavePhotoDialog extends FullScreenDlg {
	private SquareLoadingView loadingView;
	private TextView statusText;
	private List<ThumbnailCache.ThumbEntry> photos = new ArrayList<>();
	/**
	 * total comes from setPhotos; saved is raised by the pool loop and read by the updates posted
	 * to the handler.
	 */
	private int total, saved;
	/**
	 * Created along with the dialog, so runnables posted from the pool thread run on the thread
	 * that built the dialog.
	 */
	private Handler handler = new Handler();
	protected Activity activity;
	protected RelativeLayout rootLayout;
	protected Bitmap background;
	private AlbumImageHelper.SuccessCallback callback;

	private SavePhotoDialog(Activity activity) {
		this(activity, R.style.MyTheme_Dialog_Transparent_Fullscreen);
	}

	@Override
	public void dismiss() {
		// The captured screen bitmap is freed here and the field is cleared, so a second dismiss
		// skips the recycle.
		super.dismiss();
		if(background != null){
			background.recycle();
			background = null;
		}
		rootLayout.removeAllViews();
	}

	@Override
	public void show() {
		super.show();

		// Runs on the thread pool. Every entry counts towards total, so each raises saved before
		// its file is imported; an entry with an empty sourcePath imports nothing.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				for (ThumbnailCache.ThumbEntry p : photos) {
					saved++;
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Both values read saved when this runs, not when it was posted; with
							// four entries the first update shows 1/4 and sets progress to 0.25.
							statusText.setText("正在保存(" + saved + "/" + total + ")");
							loadingView.setCurrentProgress(saved*1.0f/total);
						}
					});
					if (!TextUtils.isEmpty(p.sourcePath)) {
						AlbumFileUtils.importFileToAlbum(activity, p.sourcePath);
					}
				}
			}
		};
		ThreadPoolManager.getInstance().executeNormal(runnable);
	}


	private SavePhotoDialog(Activity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
		initView();
	}

	private void initView(){
		rootLayout = new RelativeLayout(getContext());
		rootLayout.setBackgroundColor(ResourceCompat.getColor(activity, R.color.album_select_glass_bg));
		FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		AddView(rootLayout, fLayoutParams);

		//初始化
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.select_activity_save_album, null);

		loadingView = view.findViewById(R.id.loadingView);
		loadingView.setLoadingListener(new SquareLoadingView.FinishListener() {
			@Override
			public void onFinish() {
				// Called when the loading view reports finish; the 200 ms delay keeps the success
				// text visible before the dialog closes and the callback fires.
				statusText.setText("保存成功");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
						if(callback != null){
							callback.onSuccess();
						}
					}
				}, 200);
			}
		});

		statusText = view.findViewById(R.id.tv_status);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rootLayout.addView(view,layoutParams);
		loadBackground();
	}

	protected void loadBackground() {
		// Captures the current activity, tints it with the glass colour through applyFakeGlass and
		// sets it as the root background; if the capture is null, the plain colour set in initView
		// stays. The bitmap is kept in background so dismiss can recycle it.
		Bitmap content = AlbumHelper.captureActivityScreen(PageNavigator.getCurrentActivity(activity));
		if(content != null){
			BitmapEffects.applyFakeGlass(content, ResourceCompat.getColor(activity, R.color.album_select_glass_bg));

			background = content;
			Drawable drawable = new BitmapDrawable(background);
			rootLayout.setBackground(drawable);
		}
	}

	public static SavePhotoDialog create(Context context, List<ThumbnailCache.ThumbEntry> photos){
		// The context must be an Activity, or the cast throws ClassCastException; the views and
		// background are built in the constructor, before the photos are set.
		Activity activity = (Activity)context;
		SavePhotoDialog dialog = new SavePhotoDialog(activity);
		dialog.setPhotos(photos);
		return dialog;
	}

	public static SavePhotoDialog create(Context context, List<ThumbnailCache.ThumbEntry> photos, AlbumImageHelper.SuccessCallback callback){
		Activity activity = (Activity)context;
		SavePhotoDialog dialog = new SavePhotoDialog(activity);
		dialog.setCallback(callback);
		dialog.setPhotos(photos);
		return dialog;
	}

	public void setPhotos(List<ThumbnailCache.ThumbEntry> photos) {
		// A null or empty list is ignored and leaves total at zero; otherwise the entries are
		// appended and total becomes the size of this list.
		if(photos != null && photos.size() > 0){
			this.photos.addAll(photos);
			this.total = photos.size();
		}
	}

	public void setCallback(AlbumImageHelper.SuccessCallback callback) {
		this.callback = callback;
	}


}
