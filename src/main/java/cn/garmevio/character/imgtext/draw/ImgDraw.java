/*
 * Loads an image named by ImgInfo from a resource archive, either as an SVG turned into a Picture
 * or as a decoded Bitmap, and places it on a 1024-unit template at position a–i plus the info
 * offsets. GetBmpByInfo caches the result in info.m_pic and recycles a Bitmap it replaces. draw
 * reuses that cache and loads only when it is empty, while getRect always reloads. GetBmpRect
 * turns the image size and position into the rectangle used both for drawing and for bounds.
 */
package cn.garmevio.character.imgtext.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.Build;

import cn.garmevio.character.imgtext.info.ImgInfo;
import cn.garmevio.svg.SVGParser;
import cn.garmevio.zip.Zip;

import java.util.HashMap;

public class ImgDraw
{
	//temp for bmp
	protected PorterDuffColorFilter temp_color_filter;

	/**
	 * 根据info信息获得bmp
	 *
	 * @param context  上下文
	 * @param info  图片信息
	 * @param zipPath 资源包路径
	 * @return bmp
	 */
	public Object GetBmpByInfo(Context context, ImgInfo info, String zipPath)
	{
		// Null info or an empty path yields null without touching info.m_pic.
		if(info == null || zipPath == null || zipPath.length() == 0)
		{
			return null;
		}

		Object pic = null;
		byte[] data = Zip.GetFileStream(context, zipPath, info.m_imgFile);
		if(data != null && data.length > 0)
		{
			// Only names ending exactly in ".svg" (case-sensitive) are parsed as SVG; anything
			// else goes to BitmapFactory, which returns null for undecodable data.
			if(info.m_imgFile.endsWith(".svg"))
			{
				Integer fillColor;
				// The fill colour is paint_color only when svgColorReplace is set, otherwise null;
				// the shadow settings travel in a map under the keys shadow_c, shadow_x, shadow_y
				// and shadow_r.
				if(info.svgColorReplace)
				{
					fillColor = info.paint_color;
				}
				else
				{
					fillColor = null;
				}
				HashMap<String, Object> hashMap = new HashMap<>();
				hashMap.put("shadow_c",info.m_shadowColor);
				hashMap.put("shadow_x",info.m_shadowX);
				hashMap.put("shadow_y",info.m_shadowY);
				hashMap.put("shadow_r",info.m_shadowRadius);
				String strSvg = new String(data);
				pic = SVGParser.getSVGFromString(strSvg, null,fillColor,hashMap).getPicture();
			}
			else
			{
				pic = BitmapFactory.decodeByteArray(data, 0, data.length);
			}

			//bmp
			if(info.m_pic != null)
			{
				// A previous Bitmap is recycled before the new result replaces it, so no caller
				// may keep drawing an old m_pic after a reload. A previous Picture is simply
				// dropped. This also runs when decoding fails, which leaves m_pic null.
				if(info.m_pic != null && info.m_pic instanceof Bitmap)
				{
					((Bitmap)info.m_pic).recycle();
					info.m_pic = null;
				}
			}
			info.m_pic = pic;
		}
		return pic;
	}


	//模板尺寸为1024
	protected RectF GetBmpRect(ImgInfo info, int bmp_width, int bmp_height)
	{
		RectF dst = new RectF();
		if(info == null)
		{
			return dst;
		}

		// Sets the top-left so the image touches the template's left, centre or right and top,
		// middle or bottom by pos; pos e with a 200x100 image gives (412, 462). An unknown pos
		// keeps (0, 0).
		float x = 0;
		float y = 0;
		if("a".equals(info.m_pos))
		{
			x = 0;
			y = 0;
		}
		else if("b".equals(info.m_pos))
		{
			x = (1024 - bmp_width) / 2.0F;
			y = 0;
		}
		else if("c".equals(info.m_pos))
		{
			x = 1024 - bmp_width;
			y = 0;
		}
		else if("e".equals(info.m_pos))
		{
			x = (1024 - bmp_width) / 2.0F;
			y = (1024 - bmp_height) / 2.0F;
		}
		else if("d".equals(info.m_pos))
		{
			x = 0;
			y = (1024 - bmp_height) / 2.0F;
		}
		else if("f".equals(info.m_pos))
		{
			x = 1024 - bmp_width;
			y = (1024 - bmp_height) / 2.0F;
		}
		else if("g".equals(info.m_pos))
		{
			x = 0;
			y = 1024 - bmp_height;
		}
		else if("h".equals(info.m_pos))
		{
			x = (1024 - bmp_width) / 2.0F;
			y = 1024 - bmp_height;
		}
		else if("i".equals(info.m_pos))
		{
			x = 1024 - bmp_width;
			y = 1024 - bmp_height;
		}

		// Offsets are applied after positioning, so they shift the image away from its anchor.
		x = x + info.m_offsetX;
		y = y + info.m_offsetY;

		dst.left = x;
		dst.top = y;
		dst.right = dst.left + bmp_width;
		dst.bottom = dst.top + bmp_height;
		return dst;
	}



	public void draw(Context context, Canvas canvas, Paint paint, ImgInfo info, String zipPath)
	{
		Object pic = null;
		if(info != null)
		{
			pic = info.m_pic;
		}

		if(pic == null)
		{
			pic = GetBmpByInfo(context, info, zipPath);
		}

		int bmp_width = 0;
		int bmp_height = 0;

		boolean bmp = pic != null && pic instanceof Bitmap;
		if(bmp)
		{
			bmp_width = ((Bitmap)pic).getWidth();
			bmp_height = ((Bitmap)pic).getHeight();
		}
		else if(pic != null && pic instanceof Picture)
		{
			bmp_width = ((Picture)pic).getWidth();
			bmp_height = ((Picture)pic).getHeight();
		}

		if(pic != null)
		{
			//绘制图片
			RectF im_rect = GetBmpRect(info, bmp_width, bmp_height);

			if(bmp)
			{
				// reset discards whatever the caller set on this paint before the bitmap settings
				// are applied.
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				// Only colours with a non-zero alpha set a tint.
				if((info.paint_color >>> 24) != 0)
				{
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
					{
						// SRC_IN keeps the bitmap's alpha and replaces its colour with
						// paint_color.
						temp_color_filter = new PorterDuffColorFilter(info.paint_color, PorterDuff.Mode.SRC_IN);
					}
					paint.setColorFilter(temp_color_filter);
				}
				canvas.drawBitmap((Bitmap)pic, im_rect.left, im_rect.top, paint);
			}
			//svg
			else if(pic instanceof Picture)
			{
				// im_rect has the picture's own size, so the picture is drawn at its natural size
				// at the template position.
				canvas.drawPicture((Picture)pic, im_rect);
			}
		}
	}


	public RectF getRect(Context context, ImgInfo info, String zipPath)
	{
		// Always reloads, so a cached Bitmap in info.m_pic is recycled and replaced. If loading
		// fails, the result is the zero-size rectangle for a 0x0 image at pos.
		Object pic = GetBmpByInfo(context, info, zipPath);

		int bmp_width = 0;
		int bmp_height = 0;

		boolean bmp = pic != null && pic instanceof Bitmap;
		if(bmp)
		{
			bmp_width = ((Bitmap)pic).getWidth();
			bmp_height = ((Bitmap)pic).getHeight();
		}
		else if(pic != null && pic instanceof Picture)
		{
			bmp_width = ((Picture)pic).getWidth();
			bmp_height = ((Picture)pic).getHeight();
		}
		return GetBmpRect(info, bmp_width, bmp_height);
	}


}
