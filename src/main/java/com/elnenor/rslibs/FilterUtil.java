/*
 * Applies RenderScript kernels to a bitmap in place: either a blend of an overlay bitmap using a
 * mode and an opacity, or a lookup that uses the second bitmap as its table. Both methods create a
 * RenderScript context, wrap each bitmap in an Allocation, and run the script with the source
 * allocation as both input and output. They then copy the result back into the source bitmap and
 * destroy the objects they created. Null or recycled bitmaps skip all of this, and the same source
 * object is always returned.
 */
package com.elnenor.rslibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import render.script.filter.CompositeScript;
import render.script.filter.LookupScript;

public class FilterUtil
{
	/**
	 * The opacity is converted by integer division, so 50 percent becomes 50 * 255 / 100 = 12750 /
	 * 100 = 127, and 100 percent becomes 255.
	 */
	public static Bitmap Composite_RS(Bitmap src, Bitmap over, int mode, int alpha, Context context)
	{
		if (src != null && !src.isRecycled() && over != null && !over.isRecycled())
		{
			try
			{
				RenderScript rs = RenderScript.create(context);
				Allocation input = Allocation.createFromBitmap(rs, src);
				Allocation overlay = Allocation.createFromBitmap(rs, over);
				CompositeScript blend = new CompositeScript(rs);
				blend.setOverlay(overlay);
				// alpha is given in percent, the script expects 0..255
				blend.setAlpha(alpha * 255 / 100);
				blend.setMode(mode);
				// Because input and output are the same allocation, the result overwrites the
				// source pixels there. copyTo then carries them back into src, so the caller sees
				// the change on the bitmap it passed in.
				blend.process(input, input);
				input.copyTo(src);
				input.destroy();
				overlay.destroy();
				blend.destroy();
				rs.destroy();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
		return src;
	}

	public static Bitmap LookTable_RS(Bitmap src, Bitmap over, Context context)
	{
		if (src != null && !src.isRecycled() && over != null && !over.isRecycled())
		{
			try
			{
				RenderScript rs = RenderScript.create(context);
				Allocation input = Allocation.createFromBitmap(rs, src);
				Allocation overlay = Allocation.createFromBitmap(rs, over);
				LookupScript lookup = new LookupScript(rs);
				lookup.setTable(overlay);
				lookup.init();
				lookup.process(input, input);
				input.copyTo(src);
				input.destroy();
				overlay.destroy();
				lookup.destroy();
				rs.destroy();
			}
			catch (Throwable t)
			{
				// Any failure, including creating the context, is only printed, and src is still
				// returned to the caller.
				t.printStackTrace();
			}
		}
		return src;
	}

}
