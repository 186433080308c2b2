/*
 * Builds one album folder tile as a vertical stack: a stretched overlap strip on top, a cover
 * frame that takes the remaining height, and a two-line title below. Inside the cover frame, the
 * cover image, a shadow image and a white photo count are layered in the order they are added, so
 * each later child draws over the earlier ones. setFolderInfo fills the title and the count, and
 * callers load the cover image through the public coverView field.
 */
package cn.garmevio.cloudalbumlibs.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.R;
import cn.garmevio.cloudalbumlibs.model.FolderInfo;
import cn.garmevio.tianutils.ShareData;

public class AlbumFolderCell extends LinearLayout
{
	public SquareImageView coverView;
	public TextView titleView;
	public TextView photoNumber;
	public ImageView overlapView;
	public ImageView decoratedView;
	
	private FrameLayout coverFrame;
	
	public AlbumFolderCell(Context context)
	{
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context)
	{
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER);
		
		// Used only by the overlap strip, which spans the full width less the two side margins
		// from ShareData.PxToDpi_xhdpi(4); its height comes from the drawable.
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lps.gravity = Gravity.CENTER_HORIZONTAL;
		lps.leftMargin = ShareData.PxToDpi_xhdpi(4);
		lps.rightMargin = ShareData.PxToDpi_xhdpi(4);
		
		overlapView = new ImageView(context);
		overlapView.setScaleType(ScaleType.FIT_XY);
		overlapView.setImageResource(R.drawable.cloudalbum_overlap);
		this.addView(overlapView,lps);
		
		// Weight 1 lets the cover frame take whatever height the strip and the title leave over.
		LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		lps1.topMargin = ShareData.PxToDpi_xhdpi(2);
		
		coverFrame = new FrameLayout(context);
		this.addView(coverFrame,lps1);
		
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,Gravity.CENTER_HORIZONTAL);
		
		coverView = new SquareImageView(context);
		coverView.setScaleType(ScaleType.CENTER_CROP);
		coverFrame.addView(coverView,flp);
		
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// The shadow is added after coverView, so it draws over the cover image, and the count
		// added next sits on top of both.
		decoratedView = new ImageView(context);
		decoratedView.setScaleType(ScaleType.CENTER_CROP);
		decoratedView.setImageResource(R.drawable.cloudalbum_cover_shadow);
		coverFrame.addView(decoratedView,fp);
		
		FrameLayout.LayoutParams fpLps = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.BOTTOM|Gravity.LEFT);
		fpLps.leftMargin = ShareData.PxToDpi_xhdpi(10);
		fpLps.bottomMargin = ShareData.PxToDpi_xhdpi(3);
		
		photoNumber = new TextView(context);
		photoNumber.setTextColor(Color.WHITE);
		photoNumber.setText(String.valueOf(0));
		photoNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		photoNumber.setGravity(Gravity.CENTER);
		coverFrame.addView(photoNumber,fpLps);
		
		LinearLayout.LayoutParams linearLps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLps.gravity = Gravity.CENTER_HORIZONTAL;
		linearLps.topMargin = ShareData.PxToDpi_xhdpi(10);

		titleView = new TextView(context);
		titleView.setTextColor(Color.parseColor("#5c5c5c"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		// setLines(2) keeps the title exactly two lines tall whatever the name length, so tiles
		// line up; longer names are cut with an end ellipsis.
		titleView.setLines(2);
		titleView.setMaxLines(2);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		this.addView(titleView,linearLps);
	}
	
	/**
	 * Reads info without a check, so a null info throws NullPointerException.
	 */
	public void setFolderInfo(FolderInfo info)
	{
		titleView.setText(info.getName());
		photoNumber.setText(info.getPhotoCount());
	}
		
	/**
	 * Serves as coverView, so the cover height follows the cell width; for example, a 300 px wide
	 * frame gives a 300 by 300 px cover, cropped by CENTER_CROP.
	 */
	public static class SquareImageView extends ImageView
	{
		public SquareImageView(Context context)
		{
			super(context);
		}

		// Measures with the width spec in both directions to stay square
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}
}
