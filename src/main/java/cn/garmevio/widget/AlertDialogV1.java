package cn.garmevio.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * A dialog without title or frame whose content views sit in the middle of the screen, one under
 * another; getShapeDrawable gives them a background with the dialog's corner radius.
 */
public class AlertDialogV1 extends Dialog
{
	private final LinearLayout mContainer;
	private int mRadius;

	public AlertDialogV1(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		mContainer.setGravity(Gravity.CENTER);
		setContentView(mContainer);
		Window window = getWindow();
		if(window != null)
		{
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	public void setRadius(int radius)
	{
		mRadius = radius;
	}

	public Drawable getShapeDrawable(int color)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(mRadius);
		return drawable;
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params)
	{
		mContainer.addView(view, params);
	}
}
