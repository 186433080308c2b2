/*
 * Shows the create-album placeholder as two centered images in a frame. The add icon draws over
 * the background because it is added second. getViewBg exposes the background ImageView so callers
 * can change it after construction.
 */
package cn.garmevio.cloudalbumlibs.view.cell;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.garmevio.cloudalbumlibs.R;

public class CreateNewAlbumCell extends FrameLayout
{

	private ImageView bgView;
	private ImageView addIconView;
	
	public CreateNewAlbumCell(Context context)
	{
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context)
	{
		bgView = new ImageView(context);
		bgView.setScaleType(ScaleType.CENTER_CROP);
		bgView.setImageResource(R.drawable.cloudalbum_empty_create_bg);
		FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		bgView.setLayoutParams(lps);
		this.addView(bgView);
		
		addIconView = new ImageView(context);
		addIconView.setScaleType(ScaleType.CENTER_CROP);
		addIconView.setImageResource(R.drawable.cloudalbum_empty_add_icon);
		FrameLayout.LayoutParams indexps = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		addIconView.setLayoutParams(indexps);
		this.addView(addIconView);
	}
	
	/**
	 * Returns the same ImageView instance created in initViews, so any change made through it
	 * appears directly in this cell.
	 */
	public ImageView getViewBg()
	{
		return bgView;
	}
}
