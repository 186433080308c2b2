/*
 * Draws a list of watermark bitmaps through one shared WatermarkFilter: setWatermarkInfo replaces
 * the list, draw positions, uploads and draws each entry in list order, and release clears the
 * list and frees the filter's GL objects.
 */
package cn.garmevio.character.save;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WatermarkFilter2 
{
	private WatermarkFilter filter;
	private List<BitmapInfo> bitmapInfos;
	
	public WatermarkFilter2(Context context)
	{
		filter = new WatermarkFilter(context);
		bitmapInfos = new ArrayList<BitmapInfo>();
	}
	
	public void draw()
	{
		WatermarkFilter filter = this.filter;
		for(BitmapInfo bitmapInfo : bitmapInfos)
		{
			// Entries without a bitmap are skipped; every other bitmap is uploaded again on each
			// draw.
			if(bitmapInfo.bitmap != null) 
			{
				filter.calculatePosition(bitmapInfo.x, bitmapInfo.y, bitmapInfo.scaleX, bitmapInfo.scaleY);
				filter.changeBitmap(bitmapInfo.bitmap);
				filter.draw();
			}
		}
	}
	
	public void release()
	{
		bitmapInfos.clear();
		if(filter != null)
		{
			filter.release();
			filter = null;
		}
	}
	
	public void setWatermarkInfo(List<BitmapInfo> info)
	{
		// A null or empty list leaves the previous entries in place.
		if(info != null && !info.isEmpty())
		{
			bitmapInfos.clear();
			bitmapInfos.addAll(info);
		}
	}
}
