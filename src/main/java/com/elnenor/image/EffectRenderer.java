package com.elnenor.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.elnenor.edit.resBean.ResourceConfig;
import com.elnenor.gl.filter.color.DynamicColorFilter;
import com.elnenor.gl.filter.specialeffects.SpecialEffectFilter;
import com.elnenor.gl.filter.specialeffects.SpecialEffectsFilterGroup;
import com.elnenor.resource.FilterRes;

import java.nio.ByteBuffer;

/**
 * Puts pictures of one size through a filter resource: its colour filter and, when it has one,
 * its special effect, drawn by a FilterRenderer (GL). Each render builds the chain for its
 * filter; the chain of the last render is kept until the next render or release.
 */
public class EffectRenderer
{
	private final Context context;
	private final int width;
	private final int height;
	private FilterRenderer renderer;

	public EffectRenderer(Context context, int width, int height)
	{
		this.context = context;
		this.width = width;
		this.height = height;
	}

	public boolean matchesSize(int w, int h)
	{
		return w == width && h == height;
	}

	/**
	 * The picture (a Bitmap, or RGBA bytes of width x height) with the effect's filter on it,
	 * written into a mutable ARGB_8888 copy when the source is not one. Without a filter the
	 * picture comes back as it was; without a picture, null.
	 */
	public Bitmap render(ImageSource src, ResourceConfig effect)
	{
		Bitmap bmp = null;
		if(src != null && src.source instanceof Bitmap)
		{
			bmp = (Bitmap)src.source;
		}
		else if(src != null && src.source instanceof byte[] && src.width > 0 && src.height > 0)
		{
			bmp = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888);
			bmp.copyPixelsFromBuffer(ByteBuffer.wrap((byte[])src.source));
		}
		if(bmp == null || effect == null || effect.getFilter() == null)
		{
			return bmp;
		}
		if(!bmp.isMutable() || bmp.getConfig() != Bitmap.Config.ARGB_8888)
		{
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}
		release();
		FilterRes res = effect.getFilter();
		renderer = new FilterRenderer(context, bmp.getWidth(), bmp.getHeight());
		DynamicColorFilter colorFilter = new DynamicColorFilter(context);
		colorFilter.setFilterRes(res);
		colorFilter.setNeedInitAllBeforeDraw(true);
		renderer.addFilter(colorFilter);
		if(res.getSpecialEffectData() != null)
		{
			SpecialEffectFilter effectFilter = new SpecialEffectFilter(context);
			effectFilter.setFilterGroups(new SpecialEffectsFilterGroup(context));
			effectFilter.setSpecialEffectData(res.getSpecialEffectData());
			renderer.addFilter(effectFilter);
		}
		return renderer.filterBitmap(bmp);
	}

	public void release()
	{
		if(renderer != null)
		{
			renderer.release();
			renderer = null;
		}
	}
}
