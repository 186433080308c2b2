/*
 * Full-screen translucent dialog shown while chosen videos are compressed: a centered box holds a
 * square progress outline, a message and a cancel text. Back and outside touches cannot close it,
 * so tapping the cancel text is its only way out. That tap calls the registered CancelCallback and
 * then dismisses. The owner feeds progress as a 0 to 1 fraction through setProgress, which the
 * inner Progress view draws as a line running clockwise around its border; show resets it to 0.
 */
package com.elnenor.videologlibs.album;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.listener.TouchListener;

public class VLogAlbumLoadDlg extends Dialog{
	private RelativeLayout.LayoutParams layoutParams;
	private LinearLayout.LayoutParams linearParams;
	private RelativeLayout rootLayout;
	private TextView messageView;
	private TextView cancelView;
	private TouchListener cancelTouchListener;
	private Progress progress;
	/**
	 * May be null, in which case cancel just dismisses.
	 */
	private CancelCallback callback;

	public VLogAlbumLoadDlg(@NonNull Context context){
		super(context, R.style.MyTheme_Dialog_Transparent_Fullscreen_1);
		initListeners();
		initViews();
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		if (window != null){
			window.setWindowAnimations(R.style.dalogAnimation);
		}
	}

	@Override
	public void show(){
		super.show();
		// Reset after super.show so a reused dialog does not start with the previous run's
		// progress.
		if (progress != null){
			progress.setProgress(0);
		}
	}

	private void initListeners(){
		cancelTouchListener = new TouchListener(){
			@Override
			public void onClick(View v){
				// Only the cancel text triggers this; the callback runs first so the owner can
				// stop its work before the dialog closes.
				if(v == cancelView){
					if(callback != null){
						callback.onCancel();
					}
					dismiss();
				}
			}
		};
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews(){
		rootLayout = new RelativeLayout(getContext());
		// Half-transparent black dims the screen behind the box.
		rootLayout.setBackgroundColor(0x80000000);
		layoutParams = new RelativeLayout.LayoutParams(-1, -1);
		addContentView(rootLayout, layoutParams);

		LinearLayout container = new LinearLayout(getContext());
		container.setBackgroundResource(R.drawable.bg_album_dlg);
		container.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new RelativeLayout.LayoutParams(ShareData.getRealPixel_720P(222), -2);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(container, layoutParams);

		progress = new Progress(getContext());
		linearParams = new LinearLayout.LayoutParams(ShareData.getRealPixel_720P(60), ShareData.getRealPixel_720P(60));
		linearParams.gravity = Gravity.CENTER_HORIZONTAL;
		linearParams.topMargin = ShareData.getRealPixel_720P(37);
		linearParams.bottomMargin = ShareData.getRealPixel_720P(24);
		container.addView(progress, linearParams);

		messageView = new TextView(getContext());
		messageView.setText(R.string.album_dealing);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
		messageView.setTextColor(0xffffffff);
		linearParams = new LinearLayout.LayoutParams(-2, -2);
		linearParams.gravity = Gravity.CENTER_HORIZONTAL;
		linearParams.bottomMargin = ShareData.getRealPixel_720P(28);
		container.addView(messageView, linearParams);

		cancelView = new TextView(getContext());
		cancelView.setTextColor(0x66FFFFFF);
		// Clicks arrive through the TouchListener set as a touch listener, not through
		// setOnClickListener.
		cancelView.setOnTouchListener(cancelTouchListener);
		cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
		cancelView.setText(R.string.ablum_cancel);
		linearParams = new LinearLayout.LayoutParams(-2, -2);
		linearParams.gravity = Gravity.CENTER_HORIZONTAL;
		linearParams.bottomMargin = ShareData.getRealPixel_720P(35);
		container.addView(cancelView, linearParams);
	}

	/**
	 * Forwards to Progress, which redraws with postInvalidate, so callers need not be on the UI
	 * thread.
	 */
	public void setProgress(float progress){
		this.progress.setProgress(progress);
	}

	public void setCallback(CancelCallback callback){
		this.callback = callback;
	}

	public interface CancelCallback{
		void onCancel();
	}

	/**
	 * Square outline whose lit part grows clockwise from the top center as progress goes from 0 to
	 * 1, drawn over a faint full outline.
	 */
	private class Progress extends View{
		private Paint paint;
		private float progress = 0;
		private int progressColor = 0xffffffff;
		private int backgroundColor = 0x1affffff;
		private int borderWidth = ShareData.getRealPixel_720P(5);
		/**
		 * Taken from the measure specs; both are 0 until the first measure pass.
		 */
		private int viewWidth = 0;
		private int viewHeight = 0;

		public Progress(Context context){
			super(context);
			paint = new Paint();
		}

		public void setProgress(float progress){
			this.progress = progress;
			postInvalidate();
		}

		@Override
		protected void onDraw(Canvas canvas){
			super.onDraw(canvas);
			// The background border is four rects arranged like a pinwheel: each side stops where
			// the next begins, so the translucent color is never doubled at a corner.
			paint.reset();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(backgroundColor);
			canvas.drawRect(borderWidth, 0, viewWidth, borderWidth, paint);
			canvas.drawRect(viewWidth - borderWidth, borderWidth, viewWidth, viewHeight, paint);
			canvas.drawRect(0, viewHeight - borderWidth, viewWidth - borderWidth, viewHeight, paint);
			canvas.drawRect(0, 0, borderWidth, viewHeight - borderWidth, paint);

			paint.reset();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(progressColor);
			// The perimeter is split into the top-right half (1/8), the right side, the bottom and
			// the left side (1/4 each), and the top-left half (1/8), matching their lengths.
			// Earlier pieces are drawn in full and only the current one is partial.
			if(progress <= 0.125f){ //0-1/8
				canvas.drawRect(viewWidth / 2f, 0, viewWidth / 2f + viewWidth / 2f * (progress / 0.125f), borderWidth, paint);
			}else if(progress <= 0.375f){ //1/8-3/8
				canvas.drawRect(viewWidth / 2f, 0, viewWidth, borderWidth, paint);
				// For example, progress 0.25 gives tempP 0.5, so the right edge is filled halfway
				// down.
				float tempP = (progress - 0.125f) / 0.25f;
				canvas.drawRect(viewWidth - borderWidth, 0, viewWidth, viewHeight * tempP, paint);
			}else if(progress <= 0.625){ //3/8-5/8
				canvas.drawRect(viewWidth / 2f, 0, viewWidth, borderWidth, paint);
				canvas.drawRect(viewWidth - borderWidth, 0, viewWidth, viewHeight, paint);
				float tempP = (progress - 0.375f) / 0.25f;
				// The bottom fills leftward from the right corner; progress 0.5 gives tempP 0.5,
				// covering x from viewWidth/2 to viewWidth.
				canvas.drawRect(viewWidth * (1 - tempP), viewHeight - borderWidth, viewWidth, viewHeight, paint);
			}else if(progress <= 0.875f){ //5/8-7/8
				canvas.drawRect(viewWidth / 2f, 0, viewWidth, borderWidth, paint);
				canvas.drawRect(viewWidth - borderWidth, 0, viewWidth, viewHeight, paint);
				canvas.drawRect(0, viewHeight - borderWidth, viewWidth, viewHeight, paint);
				float tempP = (progress - 0.625f) / 0.25f;
				// The left side grows upward from the bottom.
				canvas.drawRect(0, viewHeight * (1 - tempP), borderWidth, viewHeight, paint);
			}else{ //7/8-1
				canvas.drawRect(viewWidth / 2f, 0, viewWidth, borderWidth, paint);
				canvas.drawRect(viewWidth - borderWidth, 0, viewWidth, viewHeight, paint);
				canvas.drawRect(0, viewHeight - borderWidth, viewWidth, viewHeight, paint);
				canvas.drawRect(0, 0, borderWidth, viewHeight, paint);
				float tempP = (progress - 0.875f) / 0.125f;
				// The last eighth fills the top from the left edge to the center, closing the loop
				// at 1.
				canvas.drawRect(0, 0, viewWidth / 2f * tempP, borderWidth, paint);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			viewWidth = MeasureSpec.getSize(widthMeasureSpec);
			viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		}
	}
}
