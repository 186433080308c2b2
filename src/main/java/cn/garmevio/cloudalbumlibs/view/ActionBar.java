/*
 * Builds the bar's children lazily: each setter creates its view on the first call, adds it to the
 * FrameLayout with a fixed gravity and margin, and on later calls only changes its content. The
 * getters return null until their setter has run, so listeners can be attached only after setup.
 * The right image button and the right text button both anchor to the right edge, so setting both
 * puts one over the other.
 */
package cn.garmevio.cloudalbumlibs.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

/**
 * Top bar of the cloud album frames: an image button at the left, a title in the middle, and at
 * the right an image or a text button.
 */
public class ActionBar extends FrameLayout
{
	private TextView mTitle;
	private ImageView mLeftImageBtn;
	private ImageView mRightImageBtn;
	private TextView mRightTextBtn;

	public ActionBar(Context context)
	{
		super(context);
	}

	public void setUpActionbarTitle(String title, int color, int sizeDp)
	{
		if(mTitle == null)
		{
			mTitle = new TextView(getContext());
			mTitle.setGravity(Gravity.CENTER);
			// Centred across the whole bar rather than between the side buttons, so a long title
			// can run under them.
			addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		mTitle.setText(title);
		mTitle.setTextColor(color);
		// The colour is an ARGB value, not a resource id, and the size is in dp, so it scales with
		// screen density.
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
	}

	public void setUpLeftImageBtn(int resId)
	{
		if(mLeftImageBtn == null)
		{
			mLeftImageBtn = new ImageView(getContext());
			mLeftImageBtn.setScaleType(ImageView.ScaleType.CENTER);
			// Full bar height gives the button a tall touch area; ScaleType.CENTER draws the icon
			// unscaled in the middle of it.
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			lp.leftMargin = ShareData.PxToDpi_xhdpi(20);
			addView(mLeftImageBtn, lp);
		}
		mLeftImageBtn.setImageResource(resId);
	}

	public void setUpRightImageBtn(int resId)
	{
		if(mRightImageBtn == null)
		{
			mRightImageBtn = new ImageView(getContext());
			mRightImageBtn.setScaleType(ImageView.ScaleType.CENTER);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			lp.rightMargin = ShareData.PxToDpi_xhdpi(20);
			addView(mRightImageBtn, lp);
		}
		mRightImageBtn.setImageResource(resId);
	}

	public void setRightTextBtn(String text, int color, int sizeDp)
	{
		if(mRightTextBtn == null)
		{
			mRightTextBtn = new TextView(getContext());
			mRightTextBtn.setGravity(Gravity.CENTER);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			// The text button's margin is wider than the right image button's margin of 20.
			lp.rightMargin = ShareData.PxToDpi_xhdpi(30);
			addView(mRightTextBtn, lp);
		}
		mRightTextBtn.setText(text);
		mRightTextBtn.setTextColor(color);
		mRightTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
	}

	public ImageView getLeftImageBtn()
	{
		return mLeftImageBtn;
	}

	public ImageView getRightImageBtn()
	{
		return mRightImageBtn;
	}

	public TextView getRightTextBtn()
	{
		return mRightTextBtn;
	}
}
