/*
 * Shows a vertically centred, fixed-height container holding a MusicScriptDetailsScrollView over a
 * drawable background, plus a close button pinned near the bottom that hides the whole view.
 * setContent forwards a text list to the scroll view and resets its scroll position. onTouchEvent
 * returns true, so touches reaching this view are consumed instead of passing to views behind it.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.mancamera2017.R;

import java.util.List;

public class MusicScriptDetailsView extends RelativeLayout
{
	private Context context;
	private MusicScriptDetailsScrollView scrollView;
	private List<String> contents;
	public ImageView closeButton;

	public MusicScriptDetailsView(Context context)
	{
		super(context);
		this.context = context;
		initViews(context);
		this.setBackgroundResource(R.drawable.p2d_music_script_details_view_02cb);
	}

	private void initViews(Context context)
	{
		// The inner container keeps the scroll view's height fixed and centred, whatever this
		// view's size.
		RelativeLayout rl = new RelativeLayout(this.context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(720+144));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(rl, params);

		scrollView = new MusicScriptDetailsScrollView(context);

		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
		LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.addView(scrollView, scrollParams);

		closeButton = new ImageView(context);
		closeButton.setImageResource(R.drawable.p2d_music_script_details_view_0383);
		LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnParams.setMargins(0, 0, 0, ScreenAdapter.adaptHeight1920(240));
		this.addView(closeButton, btnParams);

		// A click hides the view with GONE, so it also stops taking layout space; its content
		// stays for the next time it is shown.
		closeButton.setOnTouchListener(new PressScaleTouchListener() {
			@Override
			public void onClick(View v) {
				MusicScriptDetailsView.this.setVisibility(GONE);
			}
		});
	}

	public void setContent(List<String> contents)
	{
		this.contents = contents;
		scrollView.setContents(this.contents);
		// Scrolls to a y equal to the scroll view's top offset inside its container, right after
		// the new contents are set.
		scrollView.scrollTo(0, scrollView.getTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
