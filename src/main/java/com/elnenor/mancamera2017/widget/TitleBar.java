package com.elnenor.mancamera2017.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.mancamera2017.R;

/**
 * The black title bar of the app's pages: a back button on the left and a title in the middle.
 * The back button sits in nested frames (titlebar_cancel_layout, back_arrow, back_btn) so that a
 * page may listen on whichever of them it names; the icon itself is ic_return.
 */
public class TitleBar extends RelativeLayout
{
	public final ImageView backButton;
	protected final TextView titleView;

	public TitleBar(Context context)
	{
		super(context);
		setBackgroundColor(Color.BLACK);
		setMinimumHeight(ShareData.PxToDpi_xhdpi(90));

		FrameLayout cancel = new FrameLayout(context);
		cancel.setId(R.id.titlebar_cancel_layout);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ShareData.PxToDpi_xhdpi(90), ShareData.PxToDpi_xhdpi(90));
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(cancel, rlp);
		FrameLayout arrow = new FrameLayout(context);
		arrow.setId(R.id.back_arrow);
		cancel.addView(arrow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		FrameLayout btn = new FrameLayout(context);
		btn.setId(R.id.back_btn);
		arrow.addView(btn, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		backButton = new ImageView(context);
		backButton.setId(R.id.ic_return);
		backButton.setImageResource(R.drawable.back_icon);
		backButton.setScaleType(ImageView.ScaleType.CENTER);
		btn.addView(backButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setGravity(Gravity.CENTER);
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(titleView, rlp);
	}

	public void setTitleText(String title)
	{
		titleView.setText(title);
	}

	/** lst hears a click on the back button (with the button as the view). */
	public void setClickListener(View.OnClickListener lst)
	{
		backButton.setOnClickListener(lst);
	}
}
