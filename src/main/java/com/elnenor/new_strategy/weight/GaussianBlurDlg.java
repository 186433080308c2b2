/*
 * Overlay view with a translucent black background that shows either a guide card or a hint
 * bubble. showStyle builds the chosen children into this view and then adds the view to the parent
 * page hidden; makeVisible shows it, and dismiss hides it and removes it from the page. Each
 * showStyle call appends another layout and makes another addView call on the page, so the usual
 * order is one showStyle, then makeVisible, then dismiss.
 */
package com.elnenor.new_strategy.weight;

import com.elnenor.mancamera2017.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.framework.IPage;

import com.elnenor.utils.ScreenAdapter;

/**
 * 高斯模糊弹窗界面
 */
public class GaussianBlurDlg extends FrameLayout implements View.OnClickListener
{
	/**
	 * The page this overlay is added to in attachToParent and removed from in dismiss.
	 */
	private final IPage parentPage;
	protected Context context;

	public GaussianBlurDlg(@NonNull Context context, IPage parent)
	{
		super(context);
		this.context = context;
		this.parentPage = parent;


		// 添加遮罩
		setBackgroundColor(getContext().getResources().getColor(R.color.transparent_black_35));

	}

	/**
	 * The overlay wraps its content and is centred in the page; it is set to GONE before being
	 * added, so nothing shows until makeVisible.
	 */
	private void attachToParent()
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		setVisibility(GONE);
		parentPage.addView(this, params);
	}

	/**
	 * Any non-zero style, not only 1, builds the hint bubble.
	 */
	public void showStyle(int style)
	{
		// 显示引导页还是显示气泡提示，0-引导页，1-气泡提示
		if (style == 0)
		{
			//  引导页

			buildGuideLayout();

		}
		else
		{
			//  气泡提示
			buildHintLayout();
		}
		attachToParent();
	}

	/**
	 * 引导页
	 */
	public void buildGuideLayout()
	{
		// The guide card is 784 by 454 before ScreenAdapter scaling; its children stack vertically
		// and are each centred horizontally.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(784), ScreenAdapter.adaptHeight1920(454));

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		addView(layout, params);

		LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		progressLayoutParams.topMargin = ScreenAdapter.adaptHeight1920(50);

		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.strategy_gaussian_blur);
		layout.addView(imageView, progressLayoutParams);

		LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams0.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams0.topMargin = ScreenAdapter.adaptHeight1920(20);

		TextView tv0 = new TextView(getContext());
		tv0.setTextColor(Color.WHITE);
		tv0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tv0.setText(R.string.gaussian_blur_guide_text0);
		layout.addView(tv0, layoutParams0);

		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams1.topMargin = ScreenAdapter.adaptHeight1920(38);

		TextView tv1 = new TextView(getContext());
		tv1.setGravity(Gravity.CENTER);
		tv1.setTextColor(Color.WHITE);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// The text becomes the first string, then an inline image, then the second string; the
		// ImageGetter is called with the img tag's src value.
		tv1.setText(Html.fromHtml("<font>"+getContext().getResources().getString(R.string.gaussian_blur_guide_text1) +"</font><img src=‘collect’><font>"+
				getContext().getResources().getString(R.string.gaussian_blur_guide_text2)+"</font>", new Html.ImageGetter()
		{
			@Override
			public Drawable getDrawable(String source)
			{
				// Matches the same quoted token written in the tag, so changing one without the
				// other loses the icon; any other source gets null.
				if (source.equals("‘collect’"))
				{
					Drawable drawable = context.getResources().getDrawable(R.drawable.strategy_normal_gray_btn);
					// Html image spans draw with the drawable's bounds, so without setting them to
					// the intrinsic size the icon would have zero size.
					drawable.setBounds(0,0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					return drawable;
				}
				return null;
			}
		},null));
		layout.addView(tv1, layoutParams1);

		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams2.topMargin = ScreenAdapter.adaptHeight1920(2);

		TextView tv2 = new TextView(getContext());
		tv2.setTextColor(Color.WHITE);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tv2.setText(R.string.gaussian_blur_guide_text3);
		layout.addView(tv2, layoutParams2);
	}

	/**
	 * 气泡提示
	 */
	public void buildHintLayout()
	{
		// The hint bubble is a 526 by 168 box before scaling, centred in this view and holding one
		// centred line of text.
		LayoutParams params = new LayoutParams(ScreenAdapter.adaptWidth1080(526), ScreenAdapter.adaptHeight1920(168));
		params.gravity = Gravity.CENTER;

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		addView(layout, params);

		LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams0.gravity = Gravity.CENTER;

		TextView tv0 = new TextView(getContext());
		tv0.setGravity(Gravity.CENTER);
		tv0.setTextColor(Color.WHITE);
		tv0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tv0.setText(R.string.gaussian_blur_hint_text0);
		layout.addView(tv0, layoutParams0);
	}

	public void makeVisible()
	{
		setVisibility(VISIBLE);
	}

	public void dismiss()
	{
		setVisibility(GONE);
		// After removal, showStyle can attach the view again, but it then also adds a second set
		// of children.
		parentPage.removeView(this);
	}

	@Override
	public void onClick(View v)
	{

	}
}
