/*
 * Builds shareable poster images around a QR code, using Android Canvas drawing and the ZXing
 * encoder. createQrCode wraps createColoredQrCode, which encodes text into a bit matrix and paints
 * each module into an ARGB bitmap. The three poster builders each draw a dark fill, an image, text
 * and that QR bitmap onto one canvas. They then hand the canvas to the image save helper and
 * return its path, or return null when required input is missing. scaleBitmap stretches bitmaps to
 * exact sizes for headers, backgrounds and the avatar, and roundCorners clips the avatar. All
 * methods are static and share no state.
 */
package app.activity.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;

import cn.garmevio.framework.FileCacheMgr;

import com.elnenor.image.BitmapEffects;
import com.elnenor.mancamera2017.R;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ResourceCompat;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class QrPosterBuilder
{
	/**
	 * 生成二维码
	 */
	public static Bitmap createQrCode(String content, int size)
	{
		// Any encoder or bitmap exception becomes null, so callers must null-check the result, as
		// every poster builder here does before drawing the code.
		try
		{
			return createColoredQrCode(content, size, 0xff000000, 0xffffffff);
		} catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Encodes content at error correction level M with UTF-8 text, then maps each set matrix bit
	 * to colorBlack and each unset bit to colorWhite. Unlike createQrCode, it lets WriterException
	 * from the encoder reach the caller.
	 */
	@SuppressWarnings("unchecked")
	public static Bitmap createColoredQrCode(String content, int size, int colorBlack, int colorWhite) throws WriterException
	{
		Hashtable hst = new Hashtable();
	    hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
	    hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
	    // Asks the encoder for no quiet zone around the modules.
	    hst.put(EncodeHintType.MARGIN, "0");
		MultiFormatWriter writer = new MultiFormatWriter();
		// The encoder scales the code to fill the requested dimensions, so the matrix is at least
		// size by size.
		BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size, hst);
		int tempX, tempY;
		matrix.getEnclosingRectangle();
		// Each corner comes back as {x, y} of the first and last set bits.
		int[] topLeactPos = matrix.getTopLeftOnBit();
		int[] rightBottomPos = matrix.getBottomRightOnBit();
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Row-major pixel buffer indexed as y * width + x, filled in the loops below.
		int[] mapData = new int[width * height];
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				if (matrix.get(x, y))
				{
					mapData[y * width + x] = colorBlack;
				} else
				{
					mapData[y * width + x] = colorWhite;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A QR matrix is square, so height equals width here and serves as both the stride and the
		// copy width.
		bitmap.setPixels(mapData, 0, height, 0, 0, height, height);
		tempX = topLeactPos[0] - rightBottomPos[0];
		tempY = topLeactPos[1] - rightBottomPos[1];
		// newSize takes the larger of the x and y differences between the two corner bits.
		int newSize = (tempX > tempY) ? tempX: tempY;
		int offset = 5;
		// Crops and rescales only when both bottom-right bit coordinates are at most offset. For a
		// 200-pixel code whose last set bit lies near 199, the branch is skipped and the uncropped
		// bitmap is returned.
		if (offset >= rightBottomPos[0] && offset >= rightBottomPos[1])
		{
			bitmap = Bitmap.createBitmap(bitmap, rightBottomPos[0] - offset, rightBottomPos[1] - offset, newSize + 2 * offset, newSize + 2 * offset);
			// Scaling without filtering keeps module edges hard instead of blurring them.
			bitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
		}
		return bitmap;
	}

	/**
	 * 生成带二维码的封面(1080*2172)
	 */
    public static String saveQrPoster(Context context, String path, String qr)
    {
    	// Decodes the image within a 1080 by 1920 target. A null result or empty qr text skips all
    	// drawing and returns null.
    	Bitmap src = BitmapUtils2.decodeImage(context, path, 0, -1.0f, 1080, 1920);
    	if(src != null && !TextUtils.isEmpty(qr))
    	{
    		// A 200-pixel code. If it comes back null, the poster is still saved without it.
    		Bitmap qrBitmap = createQrCode(qr, 200);

			// The 2172-pixel height is the 1920-high image plus a 252-pixel footer strip, the 252
			// used in the centring formulas below.
			Bitmap temp = Bitmap.createBitmap(1080, 2172, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(temp);

			final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, temp.getWidth(), temp.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            // Clears to transparent, then fills the whole canvas near-black. A radius of 0 gives a
            // plain rectangle, and this fill is the footer background.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xFF0f0f0f);
            canvas.drawRoundRect(rectF, 0, 0, paint);	//画圆角或直角
            // Stretches the image to exactly 1080 by 1920 regardless of its aspect ratio.
            Bitmap poster = scaleBitmap(src, 1080, 1920);
            canvas.drawBitmap(poster, 0, 0, null);

            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // Centres the code vertically in the footer, 25 pixels from the right edge. For a
            // 200-pixel code: y = 2172 - (252 - 200) / 2 - 200 = 1946 and x = 1080 - 200 - 25 =
            // 855.
            if(qrBitmap != null)
            	canvas.drawBitmap(qrBitmap, width - qrBitmap.getWidth() - 25, height - (252 - qrBitmap.getHeight()) / 2 - qrBitmap.getHeight(), null);

            Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.framework_logo_icon);
            if(iconBitmap != null)
            {
            	int sx = 36;
            	// Centres the icon vertically in the footer strip the same way, at a fixed 36
            	// pixels from the left.
            	int sy = height - (252 - iconBitmap.getHeight()) / 2 - iconBitmap.getHeight();

            	canvas.drawBitmap(iconBitmap, sx, sy, null);

            	// The text logo and its caption are drawn only when both the icon and this logo
            	// decode.
            	Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_2);
            	if(logoBitmap != null)
            	{
            		// The logo sits 26 pixels right of the icon, with its top at a fixed 1994.
            		sx += iconBitmap.getWidth() + 26;
            		sy = 1994;
            		canvas.drawBitmap(logoBitmap, sx, sy, null);

            		Paint p = new Paint();
            		p.setColor(Color.parseColor("#e5e5e5"));
            		// A 13 dp size converted with the device density, so the caption's pixel size
            		// changes with the screen while the canvas stays 1080 wide.
            		p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, context.getResources().getDisplayMetrics()));
            		p.setAntiAlias(true);
            		// The caption starts 10 pixels after the logo. The 2036 passed to drawText is
            		// the text baseline.
            		sx += logoBitmap.getWidth() + 10;
            		sy = 2036;
            		canvas.drawText("首款男生专属自拍APP", sx, sy, p);
            	}

            	Paint p = new Paint();
        		p.setColor(Color.parseColor("#808080"));
        		p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics()));
        		p.setAntiAlias(true);
        		// Recomputed from the icon because sx may have been advanced past the logo. This
        		// keeps the second caption at the logo's x whether or not the logo was drawn.
        		sx = 36 + iconBitmap.getWidth() + 26;
        		sy = 2090;
        		canvas.drawText("长按识别二维码下载", sx, sy, p);
            }

            canvas.save();
            canvas.restore();

            // Writes the canvas as PNG into the cache manager's path and returns the helper's
            // result.
            return BitmapUtils2.savePng(context, temp, FileCacheMgr.GetLinePath(context), 100, false);
    	}

    	return null;
    }

    /**
     * 生成带二维码的知识文章图片
     */
    public static String saveArticlePoster(Context context, Bitmap avatar, String userName, String title, Bitmap content, String desc, String qr)
    {
    	// Needs both a header image and QR text; otherwise returns null without drawing.
    	if(content != null && !TextUtils.isEmpty(qr))
    	{
    		// 头图的宽度默认为750px
    		int src_width = 750;
    		int header_width = src_width;
    		// Keeps the content's aspect ratio at 750 wide. For example, 1500 by 1000 gives 1000 /
    		// (1500 / 750) = 500.
    		int header_height = (int)((float)content.getHeight() / ((float)content.getWidth() / (float)header_width));
    		Bitmap header_bitmap = scaleBitmap(content, header_width, header_height);
    		int header_bottom = header_bitmap.getHeight();
    		int icon_width = 38;
    		int icon_height = 38;

    		// Offsets below the header bottom: title baseline, avatar top and name baseline.
    		// footerHeight is the QR strip at the canvas bottom.
    		int title_y = 88;
    		int avatar_y = 120;
    		int name_y = 148;
    		int footerHeight = 216;

    		Paint paint = new Paint();
    		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 36, context.getResources().getDisplayMetrics()));
			// 整体排元素高度
			int target_height = (int)(264 + paint.getTextSize()) + 26;
			// The paint is switched to the 24-pixel description size for measuring and line
			// heights below.
			paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 24, context.getResources().getDisplayMetrics()));
			int max_width = 610;

			// 描述文字分行
			List<String> lines = null;
    		if(!TextUtils.isEmpty(desc))
    		{
    			lines = new ArrayList<String>();
    			// The first line shares the name's row, so wrapping happens only when a name
    			// exists. With a null name, lines stays empty and adds no height.
    			if(userName != null)
    			{
    				// The first line gets 610 pixels minus the name's width. A 100-pixel name
    				// leaves 510.
    				float allowWidth = max_width - paint.measureText(userName);
    				float textWidth = paint.measureText(desc);
    				// 如果第一行都放不下就截字
    				if(textWidth > allowWidth)
    				{
    					boolean isMore = true;
    					String temp = desc;
    					// Greedy wrap: grows a prefix one character at a time until its width
    					// reaches the budget, and cuts just before that character. Every following
    					// line gets 670 pixels, and the loop repeats until the remainder fits and
    					// is added as the last line.
    					while(isMore)
    					{
    						int len = temp.length();
    						for(int i = 0; i < len; i++)
        					{
        						float tw = paint.measureText(temp.subSequence(0, i + 1).toString());
        						if(tw >= allowWidth)
        						{
        							lines.add(temp.substring(0, i));
        							temp = temp.substring(i);
        							allowWidth = 670;
        							if(paint.measureText(temp) > allowWidth)
        								isMore = true;
        							else
        							{
        								isMore = false;
        								lines.add(temp);
        							}
        							break;
        						}
        					}
    					}
    				}
    				else
    					lines.add(desc);
    			}
    			// Each line adds its 24-pixel size plus 16 pixels of spacing, so three lines add
    			// 120.
    			if(lines.size() > 0)
    			{
    				for(int i = 0; i < lines.size(); i++)
    				{
    					target_height += (int)paint.getTextSize();
    					target_height += 16;
    				}
    			}
    		}
    		else
    		{
    			// With no description, one line's worth of height (40 pixels) is still reserved.
    			target_height += (int)paint.getTextSize();
    			target_height += 16;
    		}

			// Adds 48 pixels of padding, then the header height, giving the full canvas height.
			target_height += 48;
			target_height += header_height;

			// 背景按整体高度等比放大
    		float bg_width = (float)target_height / (float)header_height * src_width;

    		Bitmap target = Bitmap.createBitmap(src_width, target_height, Bitmap.Config.ARGB_8888);
    		Canvas canvas = new Canvas(target);

			final Paint tempPaint = new Paint();
            final Rect rect = new Rect(0, 0, target.getWidth(), target.getHeight());
            final RectF rectF = new RectF(rect);

            tempPaint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            tempPaint.setColor(0xFF0f0f0f);
            canvas.drawRoundRect(rectF, 0, 0, tempPaint);	//画圆角或直角

            Bitmap copy = Bitmap.createBitmap(header_bitmap);
            // The glass effect is applied to copy. That result is stretched to bg_width by
            // target_height as the background, and header_bitmap is drawn over it.
            BitmapEffects.applyFakeGlass(copy, ResourceCompat.getColor(context, R.color.poco_glass_grey));
            Bitmap bg_copy = scaleBitmap(copy, (int)bg_width, target_height);
            // Centres horizontally. Because bg_width exceeds 750, the x offset is negative and the
            // background overflows evenly on both sides.
            canvas.drawBitmap(bg_copy, (src_width - bg_width) / 2f, 0, null);

            // 画主图
            canvas.drawBitmap(header_bitmap, 0, 0, null);

            // title
            if(!TextUtils.isEmpty(title))
            {
				Paint p = new Paint();
				p.setColor(Color.parseColor("#ffffffff"));
				p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 36, context.getResources().getDisplayMetrics()));
				p.setFakeBoldText(true);
				p.setAntiAlias(true);
				canvas.drawText(title, 40, header_bottom + title_y, p);
            }

            // 绘制头像
            if(avatar != null)
            {
            	// 38 by 38 with a radius of half the width, which rounds the avatar into a circle.
            	avatar = scaleBitmap(avatar, icon_width, icon_height);
            	avatar = roundCorners(avatar, icon_width / 2f);
            	canvas.drawBitmap(avatar, 40, header_bottom + avatar_y, null);
            }

            // 绘制名字
            if(!TextUtils.isEmpty(userName))
            {
            	Paint p = new Paint();
        		p.setColor(Color.parseColor("#ffffffff"));
        		p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 24, context.getResources().getDisplayMetrics()));
        		p.setFakeBoldText(true);
        		p.setAntiAlias(true);
        		// x 88 places the name right of the avatar, which spans 40 to 78.
        		canvas.drawText(userName, 88, header_bottom + name_y, p);
        		// 画描述文字
    			if(lines != null && lines.size() > 0)
    			{
    				Paint textPaint2 = new Paint();
    				textPaint2.setColor(Color.parseColor("#ccffffff"));
    				textPaint2.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 24, context.getResources().getDisplayMetrics()));
    				textPaint2.setAntiAlias(true);
    				// The first line follows the name on the same baseline, starting at 40 + 60 +
    				// the name width. Later lines start at x 40, each 40 pixels (24 + 16) lower
    				// than the last.
    				for(int i = 0; i < lines.size(); i++)
    				{
    					// 第一行接在名字后面
    					if(i == 0)
    						canvas.drawText(lines.get(i), 40 + 60f + textPaint2.measureText(userName), header_bottom + name_y, textPaint2);
    					else
    						canvas.drawText(lines.get(i), 40, header_bottom + name_y + (textPaint2.getTextSize() + 16f) * i, textPaint2);
    				}
    			}
            }

            Paint linePaint = new Paint();
            linePaint.setColor(Color.parseColor("#19ffffff"));
            // Faint divider at the top of the 216-pixel footer, running from x 30 to 720.
            canvas.drawLine(30, target_height - footerHeight, 720, target_height - footerHeight - 2, linePaint);

            if(!TextUtils.isEmpty(qr))
            {
            	Bitmap qrBitmap = createQrCode(qr, 160);
            	if(qrBitmap != null)
            	{
            		// Centres the 160-pixel code in the footer: top = target_height - ((216 - 160)
            		// / 2 + 160), which is target_height - 188.
            		canvas.drawBitmap(qrBitmap, 40, target_height - ((footerHeight - qrBitmap.getHeight()) / 2 + qrBitmap.getHeight()), null);

            		// The image and caption sit 28 pixels right of the code, at fixed offsets
            		// above the canvas bottom: 142 for the image top and 75 for the caption
            		// baseline.
            		Bitmap nickBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.y_dourl_nickname_logo);
                    if(nickBitmap != null)
                    	canvas.drawBitmap(nickBitmap, 40 + qrBitmap.getWidth() + 28, target_height - 142, null);

                    Paint p = new Paint();
                	p.setColor(Color.parseColor("#7fffffff"));
                	p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 22, context.getResources().getDisplayMetrics()));
                	p.setAntiAlias(true);
                	canvas.drawText("长按识别二维码 看更多有趣好玩的作品", 40 + qrBitmap.getWidth() + 28, target_height - 75, p);
            	}
            }

    		canvas.save();
    		canvas.restore();

            // Both bitmaps are recycled right after saving, so the returned path is the method's
            // only output.
            String filePath = BitmapUtils2.saveJpg(context, target, FileCacheMgr.GetAppPath() + ".png", 100, false);

            if(bg_copy != null)
            	bg_copy.recycle();
            if(target != null)
            	target.recycle();

            return filePath;
    	}

    	return null;
    }

    /**
     * 生成知识的封面图片
     */
    public static String saveGuidePoster(Context context, Bitmap content)
    {
    	// A non-empty constant, so only content decides whether the poster is drawn.
    	String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.elnenor.mancamera2017";
    	if(content != null && !TextUtils.isEmpty(url))
    	{
    		// 头图的宽度默认为750px
    		int src_width = 750;
    		int header_width = src_width;
    		// Same aspect-preserving scale to 750 wide as in saveArticlePoster.
    		int header_height = (int)((float)content.getHeight() / ((float)content.getWidth() / (float)header_width));
    		Bitmap header_bitmap = scaleBitmap(content, header_width, header_height);
    		int header_bottom = header_bitmap.getHeight();

    		int title_y = 88;
    		int footerHeight = 216;

    		String title_desc = "教你如何拍出大片的「构图线」";

    		Paint paint = new Paint();
    		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 36, context.getResources().getDisplayMetrics()));
			// 整体排元素高度
			int target_height = (int)(264 + paint.getTextSize()) + 26;
			paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 24, context.getResources().getDisplayMetrics()));

			// 描述文字
			List<String> lines = new ArrayList<String>();
			lines.add("使用此构线图，即可简单方便拍出“如图”大片。");
			lines.add("更有“自拍、情侣、聚会、拍女友”等更多模版可用。");
			// The two fixed lines add 2 × (24 + 16) = 80 pixels to the height.
			if(lines.size() > 0)
			{
				for(int i = 0; i < lines.size(); i++)
				{
					target_height += (int)paint.getTextSize();
					target_height += 16;
				}
			}

			target_height += 48;
			target_height += header_height;

			// 背景按整体高度等比放大
    		float bg_width = (float)target_height / (float)header_height * src_width;

    		Bitmap target = Bitmap.createBitmap(src_width, target_height, Bitmap.Config.ARGB_8888);
    		Canvas canvas = new Canvas(target);

			final Paint tempPaint = new Paint();
            final Rect rect = new Rect(0, 0, target.getWidth(), target.getHeight());
            final RectF rectF = new RectF(rect);

            tempPaint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            tempPaint.setColor(0xFF0f0f0f);
            canvas.drawRoundRect(rectF, 0, 0, tempPaint);	//画圆角或直角

            Bitmap copy = Bitmap.createBitmap(header_bitmap);
            BitmapEffects.applyFakeGlass(copy, ResourceCompat.getColor(context, R.color.poco_glass_grey));
            Bitmap bg_copy = scaleBitmap(copy, (int)bg_width, target_height);
            canvas.drawBitmap(bg_copy, (src_width - bg_width) / 2f, 0, null);

            // 画主图
            canvas.drawBitmap(header_bitmap, 0, 0, null);

            // title
            if(!TextUtils.isEmpty(title_desc))
            {
				Paint p = new Paint();
				p.setColor(Color.parseColor("#ffffffff"));
				p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 36, context.getResources().getDisplayMetrics()));
				p.setFakeBoldText(true);
				p.setAntiAlias(true);
				canvas.drawText(title_desc, 40, header_bottom + title_y, p);
            }

            if(lines.size() > 0)
			{
				Paint textPaint2 = new Paint();
				textPaint2.setColor(Color.parseColor("#ccffffff"));
				textPaint2.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 24, context.getResources().getDisplayMetrics()));
				textPaint2.setAntiAlias(true);
				for(int i = 0; i < lines.size(); i++)
				{
					// Lines start 60 pixels below the title baseline, at header_bottom + 148, and
					// step down 40 pixels each.
					canvas.drawText(lines.get(i), 40, header_bottom + 60 + title_y + (textPaint2.getTextSize() + 16f) * i, textPaint2);
				}
			}

            Paint linePaint = new Paint();
            linePaint.setColor(Color.parseColor("#19ffffff"));
            canvas.drawLine(30, target_height - footerHeight, 720, target_height - footerHeight - 2, linePaint);

            if(!TextUtils.isEmpty(url))
            {
            	Bitmap qrBitmap = createQrCode(url, 160);
            	if(qrBitmap != null)
            	{
            		// Same footer centring as the article poster: the code's top is target_height
            		// - 188 for a 160-pixel code.
            		canvas.drawBitmap(qrBitmap, 40, target_height - ((footerHeight - qrBitmap.getHeight()) / 2 + qrBitmap.getHeight()), null);

            		Bitmap nickBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.y_dourl_nickname_logo);
                    if(nickBitmap != null)
                    	canvas.drawBitmap(nickBitmap, 40 + qrBitmap.getWidth() + 28, target_height - 142, null);

                    Paint p = new Paint();
                	p.setColor(Color.parseColor("#7fffffff"));
                	p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 22, context.getResources().getDisplayMetrics()));
                	p.setAntiAlias(true);
                	canvas.drawText("长按识别二维码 看更多有趣好玩的作品", 40 + qrBitmap.getWidth() + 28, target_height - 75, p);
            	}
            }

    		canvas.save();
    		canvas.restore();

            // Saved like the article poster, and both bitmaps are recycled afterwards.
            String filePath = BitmapUtils2.saveJpg(context, target, FileCacheMgr.GetAppPath() + ".png", 100, false);

            if(bg_copy != null)
            	bg_copy.recycle();
            if(target != null)
            	target.recycle();

            return filePath;
    	}

    	return null;
    }

    /**
     * Draws an opaque rounded rectangle on a transparent canvas of src's size, then draws src with
     * SRC_IN, so only pixels inside the shape keep src's colours. The grey paint colour only
     * supplies coverage. On a square source, a radius of half the side gives a circle.
     */
    public static Bitmap roundCorners(Bitmap src, float radius)
    {
    	Bitmap temp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(temp);

		final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);	//画圆角或直角

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, rect, rect, paint);

        return temp;
    }

    /**
     * Stretches src to exactly width by height with separate x and y factors and filtering, so the
     * aspect ratio is not kept. From 300 by 200, 750 by 500 uses 2.5 on both axes, but 750 by 750
     * uses 2.5 and 3.75. A null src is returned as null.
     */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height)
    {
    	if(src != null)
    	{
    		int sw = src.getWidth();
    		int sh = src.getHeight();

    		Bitmap dst = null;
    		Matrix matrix = new Matrix();
    		matrix.postScale(((float)width / (float)sw), ((float)height / (float)sh));
    		dst = Bitmap.createBitmap(src, 0, 0, sw, sh, matrix, true);

    		return dst;
    	}

    	return src;
    }
}
