/*
 * Builds a pager page as a FrameLayout holding a wrap-sized ProgressBar centered in the frame,
 * then a ZoomImageView filling it; both are public fields and the image view is recorded as
 * activeView.
 */
package com.elnenor.album.customview;

import com.elnenor.album.R;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ViewPagerCell extends FrameLayout {
	
	private Context context;
	public ZoomImageView zoomImageView;
	public ProgressBar progressBar;
	public View activeView;
	
	public ViewPagerCell(Context context) {
		super(context);
		this.context = context;
		
        initViews();
	}
	
	private void initViews() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
		addView(progressBar, params);
		
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		zoomImageView = new ZoomImageView(context);

		// Added second, so it is drawn over the progress bar.
		addView(zoomImageView, params);
        
        setActiveView(zoomImageView);
	}
	
    private void setActiveView(View view) {
        this.activeView = view;
    }
}
