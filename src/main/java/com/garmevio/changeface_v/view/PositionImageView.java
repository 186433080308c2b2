/*
 * Image view that turns its own click into a no-argument callback. init installs a standard click
 * listener once at construction, and that listener forwards through onViewClick to whichever
 * OnMyClickListener was set last.
 */
package com.garmevio.changeface_v.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 翻页view
 */

public class PositionImageView extends AppCompatImageView {
	private OnMyClickListener listener;

	public PositionImageView(Context context) {
		this(context, null);
	}

	public PositionImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PositionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onViewClick(v);
			}
		});
	}

	/**
	 * Does nothing while no listener is set, so setting null turns the callback off.
	 */
	final void onViewClick(View v) {
		if (listener != null) {
			listener.onClick();
		}
	}

	public void setOnMyClickListener(OnMyClickListener listener) {
		this.listener = listener;
	}

	public interface OnMyClickListener {
		void onClick();
	}
}
