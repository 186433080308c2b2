/*
 * Detects the soft keyboard from changes in the window's visible height, measured on each global
 * layout of the given view. The first layout only records a baseline. A shrink of more than 200 px
 * reports a show and a growth of more than 200 px reports a hide, each with the difference, and
 * then the baseline moves. Smaller changes are ignored and leave the baseline as it was. attach is
 * the only way to set the listener, since the setter is private.
 */
package com.elnenor.setting.listener;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardHelper {

	private View rootView;
	/**
	 * Zero means not yet measured; after the first layout it holds the last height that caused a
	 * report.
	 */
	int lastVisibleHeight = 0;
	private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

	public SoftKeyBoardHelper(View contentView){
		this.rootView = contentView;
		this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();

						rootView.getWindowVisibleDisplayFrame(rect);

						// current visible height of the window
						int visibleHeight = rect.height();

						// Example: a 1920 px frame at first layout is only recorded; a later 1100
						// px frame reports a show of 820, and a return to 1920 reports a hide of
						// 820.
						if (lastVisibleHeight == 0) {
							lastVisibleHeight = visibleHeight;
							return;
						}

						if (lastVisibleHeight == visibleHeight) {
							return;
						}

						if (lastVisibleHeight - visibleHeight > 200) {
							if (onSoftKeyBoardChangeListener != null) {
								onSoftKeyBoardChangeListener.onKeyBoardShow(lastVisibleHeight - visibleHeight);
							}
							lastVisibleHeight = visibleHeight;
							return;
						}

						if (visibleHeight - lastVisibleHeight > 200){
							if (onSoftKeyBoardChangeListener != null){
								onSoftKeyBoardChangeListener.onKeyBoardHide(visibleHeight - lastVisibleHeight);
							}
							lastVisibleHeight = visibleHeight;
						}
					}
				}
		);
	}

	private void setOnSoftKeyBoardChangeListener(
			OnSoftKeyBoardChangeListener softKeyBoardChangeListener) {
		this.onSoftKeyBoardChangeListener = softKeyBoardChangeListener;
	}

	/**
	 * The helper is not returned; the layout listener registered on the view tree refers to it.
	 */
	public static void attach(View contentView, OnSoftKeyBoardChangeListener softKeyBoardChangeListener) {
		SoftKeyBoardHelper manager = new SoftKeyBoardHelper(contentView);
		manager.setOnSoftKeyBoardChangeListener(softKeyBoardChangeListener);
	}

	public interface OnSoftKeyBoardChangeListener {
		void onKeyBoardShow(int height);
		void onKeyBoardHide(int height);
	}


}
