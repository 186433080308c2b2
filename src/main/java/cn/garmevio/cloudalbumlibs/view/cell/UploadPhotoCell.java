/*
 * Draws the upload tile: a circle image centered at the back and, over it, a full-size vertical
 * column holding an upload icon and a one-line white label from the cloud_album_upload string.
 * getViewBg hands out the circle ImageView so callers can swap its image, and setBackground puts
 * back the circle drawable that initViews set.
 */
package cn.garmevio.cloudalbumlibs.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.R;
import cn.garmevio.tianutils.ShareData;

public class UploadPhotoCell extends FrameLayout
{

	private LinearLayout contentLayout;
	private ImageView circleView;
	private ImageView iconView;
	private TextView labelView;
	
	public UploadPhotoCell(Context context)
	{
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context)
	{
		FrameLayout.LayoutParams indexps = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		
		circleView = new ImageView(context);
		circleView.setImageResource(R.drawable.cloudalbum_upload_circle);
		circleView.setScaleType(ScaleType.CENTER_CROP);
		circleView.setLayoutParams(indexps);
		this.addView(circleView);
		
		contentLayout = new LinearLayout(context);
		// Match-parent in both directions so the column spans the whole tile; the icon and the
		// label are placed by top margins rather than by vertical centering.
		FrameLayout.LayoutParams linerLayps = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,Gravity.CENTER);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(linerLayps);
		this.addView(contentLayout);
		
		iconView = new ImageView(context);
		iconView.setScaleType(ScaleType.CENTER_CROP);
		iconView.setImageResource(R.drawable.cloudalbum_upload);
		LinearLayout.LayoutParams iconlps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		iconlps.gravity = Gravity.CENTER;
		// Vertical placement comes only from margins: 36 units above the icon, then 11 units
		// between the icon and the label.
		iconlps.topMargin = ShareData.PxToDpi_xhdpi(36);
		contentLayout.addView(iconView,iconlps);
		
		labelView = new TextView(context);
		labelView.setGravity(Gravity.CENTER);
		labelView.setText(getResources().getString(R.string.cloud_album_upload));
		labelView.setTextColor(Color.WHITE);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		labelView.setLines(1);
		labelView.setSingleLine(true);
		labelView.setMaxLines(1);
		LinearLayout.LayoutParams lablps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lablps.topMargin = ShareData.PxToDpi_xhdpi(11);
		lablps.gravity = Gravity.CENTER;
		contentLayout.addView(labelView,lablps);
	}
	
	public ImageView getViewBg()
	{
		return circleView;
	}
	
	/**
	 * Restores the default circle image after a caller has changed it through getViewBg.
	 */
	public void setBackground(){
		circleView.setImageResource(R.drawable.cloudalbum_upload_circle);
	}
}
