/*
 * Content of the album's bottom bar: a next button on the right and, on the left, a column with a
 * main caption and a hidden second line. The button starts disabled; setNextEnabled switches its
 * clickable and enabled state along with its colors. setOnNextClickListener attaches the handler
 * as a touch listener. showPortTip replaces the caption with a count-formatted string and reveals
 * the second line.
 */
package com.elnenor.videologlibs.album;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.OnAnimationClickListener;

import com.elnenor.videologlibs.R;

class VLogEditView extends FrameLayout{
	private TextView sortDeleteText;
	private TextView portTipText;
	private TextView nextButton;

	public VLogEditView(@NonNull Context context){
		super(context);
		initViews();
	}

	private void initViews(){
		LayoutParams layoutParams = new LayoutParams(-2, -2, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		layoutParams.rightMargin = ShareData.PxToDpi_xhdpi(20);
		nextButton = new TextView(getContext());
		nextButton.setTextColor(0xffffffff);
		nextButton.setGravity(Gravity.CENTER);
		nextButton.setBackgroundColor(0xff0f35b0);
		// Starts disabled but with full-strength colors; the faded look appears only after
		// setNextEnabled(false).
		nextButton.setClickable(false);
		nextButton.setEnabled(false);
		nextButton.setMinWidth(ShareData.PxToDpi_xhdpi(135));
		nextButton.setMinHeight(ShareData.PxToDpi_xhdpi(70));
		nextButton.setEllipsize(TextUtils.TruncateAt.END);
		nextButton.setText(R.string.album_next);
		addView(nextButton, layoutParams);

		LinearLayout textLayout = new LinearLayout(getContext());
		textLayout.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new LayoutParams(-2, -2, Gravity.CENTER_VERTICAL);
		layoutParams.leftMargin = ShareData.PxToDpi_xhdpi(24);
		addView(textLayout, layoutParams);

		sortDeleteText = new TextView(getContext());
		sortDeleteText.setTextColor(0xffaaaaaa);
		sortDeleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		sortDeleteText.setText(R.string.album_sort_and_delete);
		// The caption wraps at 60% of the screen width.
		sortDeleteText.setMaxWidth((int)(ShareData.m_screenWidth * 0.6f));
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(-2, -2);
		textLayout.addView(sortDeleteText, linearParams);

		portTipText = new TextView(getContext());
		portTipText.setVisibility(GONE);
		portTipText.setTextColor(0x66FFFFFF);
		portTipText.setText(R.string.album_sort_and_delete);
		portTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		linearParams = new LinearLayout.LayoutParams(-2, -2);
		textLayout.addView(portTipText, linearParams);
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
	}

	/**
	 * Set as a touch listener, so passing null removes it; MediaActivity does this when no image
	 * is selected.
	 */
	public void setOnNextClickListener(OnAnimationClickListener onNextClickListener){
		nextButton.setOnTouchListener(onNextClickListener);
	}

	/**
	 * total fills the format argument of album_port_tip.
	 */
	public void showPortTip(int total){
		sortDeleteText.setText(getContext().getString(R.string.album_port_tip, total));
		portTipText.setVisibility(VISIBLE);
	}

	public void setNextEnabled(boolean enabled){
		if(enabled){
			nextButton.setClickable(true);
			nextButton.setEnabled(true);
			nextButton.setBackgroundColor(0xff0f35b0);
			nextButton.setTextColor(0xffffffff);
		}else{
			nextButton.setClickable(false);
			nextButton.setEnabled(false);
			// The disabled look keeps the same colors at alpha 0x33.
			nextButton.setBackgroundColor(0x330f35b0);
			nextButton.setTextColor(0x33FFFFFF);
		}
	}
}
