/*
 * Draws a rounded, recolorable button with centered text. A plain ImageView carries a
 * GradientDrawable sized from the constructor's width, height and radius, and a TextView laid over
 * it supplies the label. addSkin recolors the shape and setUpBtnText sets the label, both at any
 * time after construction.
 */
package cn.garmevio.cloudalbumlibs.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ConfirmBtnCell extends FrameLayout
{

	private int btnWidth;
	private int btnHeight;
	private int btnRadius;
	
	private GradientDrawable background;
	private ImageView iconView;
	private TextView textView;
	
	public ConfirmBtnCell(Context context,int width,int height,int radius)
	{
		super(context);
		btnWidth = width;
		btnHeight = height;
		btnRadius = radius;
		initViews(context);
	}
	
	private void initViews(Context context)
	{
		iconView = new ImageView(context);
		FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		iconView.setLayoutParams(lps);
		this.addView(iconView);
		
		background = new GradientDrawable();
		// The ImageView has no image, so its wrap_content size comes from this intrinsic size; for
		// example, 420 by 78 px gives a 420 by 78 px button.
		background.setSize(btnWidth,btnHeight);
		background.setCornerRadius(btnRadius);
		background.setShape(GradientDrawable.RECTANGLE);
		iconView.setBackgroundDrawable(background);
		
		textView = new TextView(context);
		textView = new TextView(context);
		FrameLayout.LayoutParams txtlps= new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		textView.setLayoutParams(txtlps);
		// The text view is added after iconView, so the label draws on top of the rounded shape,
		// and both are centered in the frame.
		this.addView(textView);
	}
	
	public void addSkin(int color)
	{
		background.setColor(color);
	}
	
	public void setUpBtnText(CharSequence string)
	{
		textView.setText(string);
	}
}
