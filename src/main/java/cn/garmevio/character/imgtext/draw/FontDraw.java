/*
 * Lays out text on a 1024-unit square template at one of nine anchor positions, coded a–i as the
 * top, middle and bottom rows of the left, centre and right columns, and either draws it or
 * returns its bounding box. Horizontal text is split on '$' and into chunks of m_maxNum
 * characters. getStartY lifts the block for middle and bottom rows, getStartX places each line
 * against the widest line by m_align, getFixDistance steps between character anchors, and
 * getCharRect turns an anchor into a character box. Vertical text puts one character per line at a
 * fixed x. Every entry point writes the text into info.m_showText and passes the Paint to
 * Painter.getFontPaint before measuring.
 */
package cn.garmevio.character.imgtext.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.garmevio.character.Painter;
import cn.garmevio.character.imgtext.info.FontInfo;

import java.util.ArrayList;
import java.util.List;

public class FontDraw
{
	/**
	 * 获得开始的位置
	 *
	 * @param pos               开始位置
	 * @param startY            默认的开始位置
	 * @param max_gap           行间距
	 * @param draw_linenum      绘制行数
	 * @param paint             画笔
	 * @return 开始的Y坐标
	 */
	private int getStartY(String pos, int startY, int max_gap, int draw_linenum, Paint paint)
	{
		// Line height is descent minus ascent; ascent is negative, so this is the full glyph band
		// height.
		float line_height = paint.descent() - paint.ascent();
		// Span from the first line's top to the last line's top: 3 lines of height 40 with gap 10
		// give 2*40 + 2*10 = 100. A single line gives 0, so no shift happens.
		float itemRealHeight = line_height * (draw_linenum - 1) + max_gap * (draw_linenum - 1);
		if(pos.equals("e")|| pos.equals("d") || pos.equals("f"))
		{
			// Middle-row positions move up by half the span so the block is centred on the anchor;
			// with the example above, offsetY 0 becomes -50.
			startY = (int)((float)startY - itemRealHeight / 2);
		}
		else if(pos.equals("g") || pos.equals("h") || pos.equals("i"))
		{
			// Bottom-row positions move up by the whole span so the last line sits on the anchor;
			// top-row positions keep startY unchanged.
			startY = (int)((float)startY - itemRealHeight);
		}
		return startY;
	}




	/**
	 * 获得水平排版的文字的矩形框
	 */
	protected RectF GetHorizontalRect(Context context, Paint paint, String m_showText, FontInfo info)
	{
		// Starts inverted (left > right), which RectF.union treats as empty, so the first
		// character box replaces it. If no box is added, this inverted rectangle is returned.
		RectF res = new RectF(1024, 1024, 0, 0);
		info.m_showText = m_showText;
		// Metrics read below come from the paint in the state this call leaves it, so this call
		// must come first.
		Painter.getFontPaint(context, info, paint);
		float line_height = paint.descent() - paint.ascent();
		//获得字间距
		float max_word_gap = info.m_wordspace;
		//行间距
		float max_line_gap = info.m_verticalspacing;

		//行数
		//实际显示多少行
		float draw_lineIndex = 0;
		int draw_linenum = 0;
		float startY = 0;

		// Each '$' starts a new line; String.split drops trailing empty pieces, while an empty
		// piece between two '$' becomes an empty line.
		String[] texts = m_showText.split("[$]");
		//换行之后的字符串
		List<String> data = new ArrayList<String>();
		for(int i = 0; i < texts.length; i++)
		{
			//如果字数超过要显示的最大字数
			if(texts[i].length() > info.m_maxNum)
			{
				String str = texts[i];
				// Cuts the segment into m_maxNum-character chunks. "abcdefg" with m_maxNum 3 gives
				// "abc" and "def", and the leftover "g" is added below; an exact multiple leaves
				// an empty remainder, which is not added.
				while(str.length() > info.m_maxNum)
				{
					data.add(str.substring(0, info.m_maxNum));
					str = str.substring(info.m_maxNum, str.length());
				}

				if(str != null && !str.equals("") )
				{
					data.add(str);
				}
			}
			else
			{
				data.add(texts[i]);
			}
		}

		String[] text_lines = new String[data.size()];
		data.toArray(text_lines);

		//如果要绘制的行数大于实际行数，则绘制行数 = 实际行数
		draw_linenum = text_lines.length > info.m_maxLine ? info.m_maxLine : text_lines.length;

		//找出最宽的一行
		String tempStr = "";
		// Leaves tempStr holding the widest drawn line by measured width. A narrower line keeps
		// the previous winner, and a line of equal width replaces it.
		for(int i = 0; i < draw_linenum; i++)
		{
			String text = text_lines[i];
			if(paint.measureText(tempStr) > paint.measureText(text))
			{
				text = tempStr;
			}else{
				tempStr = text;
			}
			tempStr = text;
		}
		//初始高度(方形的左上角)
		startY = getStartY(info.m_pos, (int) info.m_offsetY, info.m_verticalspacing, draw_linenum, paint);

		//每行的开始位置
		for(int i = 0; i < draw_linenum; i++)
		{
			//得到每行的字符串
			String text = text_lines[i];
			// Each line's top y is startY plus (line height + line gap) times the line index,
			// accumulated in draw_lineIndex.
			int s_y = (int)(startY + draw_lineIndex);

			//重新获得每一行的开始位置
			int s_x = getStartX(info.m_pos, info.m_align, tempStr,text, (int)max_word_gap, (int)info.m_offsetX, paint);
			int curIndex = 0;
			float curWidth = 0;
			String str = "";
			//上一个字母宽度
			int pre_width = 0;
			//当前字母宽度
			int now_width = 0;
			float fix_distance = 0;
			while(curIndex < text_lines[i].length())
			{
				str =String.valueOf(text.charAt(curIndex));
				// Character widths are rounded to whole units, so the summed advance can differ
				// slightly from the whole-line width used by getStartX.
				now_width = (int)(paint.measureText(str) + .5);
				// curWidth tracks the current character's anchor relative to s_x. The step depends
				// on whether pos anchors characters by the left edge, the centre or the right
				// edge.
				fix_distance = getFixDistance(info.m_pos, pre_width, now_width);
				curWidth += fix_distance;

				pre_width = now_width;
				int x = (int)(s_x + curWidth);
				//绑定矩形
				RectF rect = getCharRect(str, info.m_pos, x, s_y, paint, false);
				// Grows the result to cover this character's box.
				res.union(rect);
				//文本的每一个字计算完毕后，字的宽度和 + 字间距
				curWidth += max_word_gap;

				curIndex++;
			}
			// Advance to the next line's top.
			draw_lineIndex += line_height + max_line_gap;
		}
		return res;
	}



	//竖排（cli生成一个字一行）
	protected RectF GetVerticalRect(Context context, Paint paint, String m_showText, FontInfo info)
	{
		// Same inverted start as the horizontal case, so the first union replaces it.
		RectF res = new RectF(1024, 1024, 0, 0);
		info.m_showText = m_showText;
		Painter.getFontPaint(context, info, paint);
		float line_height = paint.descent() - paint.ascent();
		//行间距
		float max_line_gap = info.m_verticalspacing;

		//行数
		//实际显示多少行
		float draw_lineIndex = 0;
		int draw_linenum = 0;
		float startX = 0;
		// Every character shares this x; getCharRect places each one relative to the template
		// anchor for pos.
		startX = (int) info.m_offsetX;

		//如果要绘制的行数大于实际行数，则绘制行数 = 实际行数
		draw_linenum = m_showText.length() > info.m_maxLine ? info.m_maxLine : m_showText.length();

		//初始高度(方形的左上角)
		float startY = getStartY(info.m_pos, (int) info.m_offsetY, info.m_verticalspacing, draw_linenum, paint);

		//每行的开始位置
		for(int i = 0; i < draw_linenum; i++)
		{
			//得到每行的字符串
			String text = m_showText.charAt(i) + "";
			// $代表换行，以空格显示
			if(text.equals("$"))
			{
				text = " ";
			}

			int s_y = (int)(startY + draw_lineIndex);

			//绑定矩形
			RectF rect = getCharRect(text, info.m_pos, (int)startX, s_y,  paint, false);
			res.union(rect);

			draw_lineIndex += line_height + max_line_gap;
		}
		return res;
	}






	/**
	 * Draws only when info.m_con is "diy", choosing the layout from m_typeSet; any other value
	 * draws nothing. The string passed as zipPath is the text that gets laid out.
	 */
	public void draw(Context context, Canvas canvas, Paint paint, FontInfo info, String zipPath)
	{
		if("diy".equals(info.m_con))
		{
			// 横排绘制
			if(info.m_typeSet.equals("横排"))
			{
				drawHorizontalText(context, canvas, paint, zipPath, info);
			}
			// 竖排绘制
			else if(info.m_typeSet.equals("竖排"))
			{
				drawVerticalText(context, canvas, paint, zipPath, info);
			}
		}
	}


	//横排
	protected void drawHorizontalText(Context context, Canvas canvas, Paint paint, String m_showText, FontInfo info)
	{
		// Steps up to the character loop match GetHorizontalRect line for line; a change to one
		// must be copied to the other to keep the measured and drawn positions equal.
		info.m_showText = m_showText;
		Painter.getFontPaint(context, info, paint);
		float line_height = paint.descent() - paint.ascent();
		//获得字间距
		float max_word_gap = info.m_wordspace;
		//行间距
		float max_line_gap = info.m_verticalspacing;

		//行数
		//实际显示多少行
		float draw_lineIndex = 0;
		int draw_linenum = 0;
		float startY = 0;

		String[] texts = m_showText.split("[$]");
		//换行之后的字符串
		List<String> data = new ArrayList<String>();
		for(int i = 0; i < texts.length; i++)
		{
			//如果字数超过要显示的最大字数
			if(texts[i].length() > info.m_maxNum)
			{
				String str = texts[i];
				while(str.length() > info.m_maxNum)
				{
					data.add(str.substring(0, info.m_maxNum));
					str = str.substring(info.m_maxNum, str.length());
				}

				if(str != null && !str.equals("") )
				{
					data.add(str);
				}
			}
			else
			{
				data.add(texts[i]);
			}
		}

		String[] text_lines = new String[data.size()];
		data.toArray(text_lines);

		//如果要绘制的行数大于实际行数，则绘制行数 = 实际行数
		draw_linenum = text_lines.length > info.m_maxLine ? info.m_maxLine : text_lines.length;

		//找出最宽的一行
		String tempStr = "";
		for(int i = 0; i < draw_linenum; i++)
		{
			String text = text_lines[i];
			if(paint.measureText(tempStr) > paint.measureText(text))
			{
				text = tempStr;
			}else{
				tempStr = text;
			}
			tempStr = text;
		}
		//初始高度(方形的左上角)
		startY = getStartY(info.m_pos, (int) info.m_offsetY, info.m_verticalspacing, draw_linenum, paint);

		//每行的开始位置
		for(int i = 0; i < draw_linenum; i++)
		{
			//得到每行的字符串
			String text = text_lines[i];
			int s_y = (int)(startY + draw_lineIndex);

			//重新获得每一行的开始位置
			int s_x = getStartX(info.m_pos, info.m_align , tempStr, text , (int) max_word_gap, (int)info.m_offsetX, paint);
			//绘制文本
			int curIndex = 0;
			float curWidth = 0;
			String str = "";
			//上一个字母宽度
			int pre_width = 0;
			//当前字母宽度
			int now_width = 0;
			float fix_distance = 0;
			while(curIndex < text_lines[i].length())
			{
				str =String.valueOf(text.charAt(curIndex));
				//绘制
				now_width = (int)(paint.measureText(str) + .5);
				fix_distance = getFixDistance(info.m_pos, pre_width, now_width);
				curWidth += fix_distance;

				pre_width = now_width;
				int x = (int)(s_x + curWidth);
				//以baseline治左对齐进行绘制
				RectF rect = getCharRect(str, info.m_pos, x, s_y, paint, true);
				canvas.drawText(str, rect.left, rect.top , paint);

				//文本的每一个字绘制完毕后，字的宽度和 + 字间距
				curWidth += max_word_gap;

				curIndex++;
			}

			draw_lineIndex += line_height + max_line_gap;
		}
	}





	//竖排（cli生成一个字一行）
	protected void drawVerticalText(Context context, Canvas canvas, Paint paint, String m_showText, FontInfo info)
	{
		// Mirrors GetVerticalRect step for step, drawing each character instead of unioning its
		// box.
		info.m_showText = m_showText;
		Painter.getFontPaint(context, info, paint);
		float line_height = paint.descent() - paint.ascent();
		//行间距
		float max_line_gap = info.m_verticalspacing;

		//行数
		//实际显示多少行
		float draw_lineIndex = 0;
		int draw_linenum = 0;
		float startX = 0;
		startX = (int) info.m_offsetX;

		//如果要绘制的行数大于实际行数，则绘制行数 = 实际行数
		draw_linenum = m_showText.length() > info.m_maxLine ? info.m_maxLine : m_showText.length();

		//初始高度(方形的左上角)
		float startY = getStartY(info.m_pos, (int) info.m_offsetY, info.m_verticalspacing, draw_linenum, paint);

		//每行的开始位置
		for(int i = 0; i < draw_linenum; i++)
		{
			//得到每行的字符串
			String text = m_showText.charAt(i) + "";
			// $代表换行，以空格显示
			if(text.equals("$"))
			{
				text = " ";
			}

			int s_y = (int)(startY + draw_lineIndex);


			//以baseline治左对齐进行绘制
			RectF rect = getCharRect(text, info.m_pos, (int)startX, s_y, paint, true);
			canvas.drawText(text, rect.left, rect.top, paint);

			draw_lineIndex += line_height + max_line_gap;
		}
	}


	//修复value为间距
	protected float getFixDistance(String pos, int hPreValue, int value)
	{
		// Distance from the previous character's anchor to this one's, before the word gap. The
		// left column (a, d, g) anchors at the left edge, so the step is the previous width. The
		// centre column (b, e, h) anchors at the centre, so it is half of each. Otherwise the step
		// is the current width. For widths 20 then 30 at pos b: the first step is 10, the next is
		// 10 + 15 = 25. hPreValue is 0 for the first character.
		float res = value;
		if(pos.equals("a") || pos.equals("d") || pos.equals("g"))
		{
			res = hPreValue;
		}
		else if(pos.equals("b") || pos.equals("e") || pos.equals("h"))
		{
			res = hPreValue / (float)2;
			res += value / (float)2;
		}
		return res;
	}

	/**
	 * Returns the layout box without drawing, choosing the layout by m_typeSet. Unlike draw it
	 * does not check m_con, and an unknown m_typeSet gives an all-zero RectF. As in draw, zipPath
	 * is the measured text.
	 */
	public RectF getRect(Context context, Paint paint, FontInfo info, String zipPath)
	{
		RectF res = new RectF();
		if(info.m_typeSet.equals("横排"))
		{
			res = GetHorizontalRect(context, paint, zipPath, info);
		}
		else if(info.m_typeSet.equals("竖排"))
		{
			res = GetVerticalRect(context, paint, zipPath, info);
		}
		return res;
	}




	/**
	 * //水平方向上的开始位置
	 *
	 * @param pos            九宫格位置
	 * @param align          文字对齐方式 center left right
	 * @param tempStr	    临时字符串- 该字符串其实是显示的文字中最长的字符串
	 * @param text           显示文字的字符串
	 * @param max_word_gap   水平间距
	 * @param offsetX        偏移X
	 * @param paint          文本画笔
	 * @return 开始的X坐标
	 */
	private int getStartX(String pos, String align ,String tempStr,  String text, int max_word_gap, int offsetX, Paint paint)
	{
		float startX= 0;
		int charNum = text.length();
		// Line width counts the gaps between characters but not after the last: 4 characters
		// measuring 80 with gap 5 give 95.
		float line_width = paint.measureText(text) + ((charNum - 1) * max_word_gap);

		// 获得文字最多字的水平宽度
		float temp_line_width = 0;
		int tempCount = 0;
		// With no widest line (none drawn, or all drawn lines empty), each branch below returns
		// the start without alignment.
		if (tempStr == null || tempStr.equals(""))
		{
			temp_line_width = 0;
		}
		else
		{
			tempCount = tempStr.length();
			temp_line_width = paint.measureText(tempStr) + ((tempCount - 1) * max_word_gap) + 0;
		}

		// Centre column: the line is centred on offsetX, then m_align lines it up against the
		// widest line. For a line of 100, a widest line of 160 and offsetX 0: left gives -50 - 30
		// = -80, the widest line's left edge; right gives -20; center stays at -50.
		if (pos.equals("e") || pos.equals("b") || pos.equals("h"))
		{
			startX = (int) (offsetX - line_width / 2);
			if(temp_line_width == 0)
			{
				return (int) startX;
			}
			else
			{
				if (align.equals("left"))
				{
					startX -= (temp_line_width - line_width) / 2;
				}
				else if (align.equals("center"))
				{
				}
				else if (align.equals("right"))
				{
					startX += (temp_line_width - line_width) / 2;
				}
			}
			return (int) (startX + 0.5f);
		}
		else if (pos.equals("i") || pos.equals("f") || pos.equals("c"))
		{
			// Right column: the line ends at offsetX. Left alignment moves it back by the full
			// width difference and center by half; right needs no change.
			startX = (int) (offsetX - line_width);
			if(temp_line_width == 0)
			{
				return (int) startX;
			}
			else
			{
				if (align.equals("left"))
				{
					startX -= (temp_line_width - line_width);
				}
				else if (align.equals("center"))
				{
					startX -= (temp_line_width - line_width) / 2;
				}
				else if (align.equals("right"))
				{

				}
			}
			return (int) (startX + 0.5f);
		}
		else
		{
			// Left column: the line starts at offsetX. Center alignment pushes it right by half
			// the difference and right alignment by all of it; left needs no change.
			startX = offsetX;
			if(temp_line_width == 0)
			{
				return (offsetX);
			}
			else
			{
				if (align.equals("center"))
				{
					startX += (temp_line_width - line_width) / 2;
				}
				else if (align.equals("right"))
				{
					startX += (temp_line_width - line_width);
				}
			}
			return (int) (startX + 0.5f);
		}
	}


	//模板尺寸为1024
	private RectF getCharRect(String text, String pos, int mx, int my, Paint paint, boolean isDraw)
	{
		// Boxes one character on the 1024 template. x is the horizontal anchor (left edge, centre
		// or right edge by column). y is the baseline, set by row so that the box touches the top
		// edge, is centred, or touches the bottom edge. mx and my are then added as offsets.
		RectF res = new RectF();
		//矩形框高
		float rectHeight = 0;
		//矩形框宽
		float rectWidth = 0;
		//矩形框左上角
		float rectX = 0;
		float rectY = 0;
		//实际绘制文字的位置(baseline)
		float x = 0;
		float y = 0;
		if(text == null)
		{
			// A null text is measured as "-".
			text = "-";
		}
		rectWidth = (paint.measureText(text));

		float fontAscent = paint.ascent();
		float fontDescent = paint.descent();
		rectHeight = (fontDescent - fontAscent);

		if (pos.equals("a"))
		{
			rectX = 0;
			rectY = 0;

			y = -fontAscent;
			x = 0;
		}
		else if (pos.equals("b"))
		{
			x = 1024 / 2.0F;
			y = -fontAscent;
			rectX = x - (rectWidth / 2);
			rectY = 0;
		}
		else if (pos.equals("c"))
		{
			x = 1024;
			y = -fontAscent;
			rectX = x - rectWidth;
			rectY = 0;
		}
		else if (pos.equals("d"))
		{
			x = 0;
			// Box top is y + ascent = 512 - (descent - ascent)/2, so the glyph band is centred on
			// 512.
			y = 1024 / 2.0F - (fontDescent + fontAscent) / 2;
			rectX = 0;
			rectY = y + fontAscent;
		}
		else if (pos.equals("e"))
		{
			x = 1024 / 2.0F;
			y = x - (fontDescent + fontAscent) / 2;
			rectX = x - (rectWidth / 2);
			rectY = fontAscent + y;
		}
		else if (pos.equals("f"))
		{
			x = 1024;
			y = x / 2 - (fontDescent + fontAscent) / 2;
			rectX = x - rectWidth;
			rectY = fontAscent + y;
		}
		else if (pos.equals("g"))
		{
			x = 0;
			// A baseline at 1024 - descent puts the box bottom on the template edge.
			y = 1024 - fontDescent;
			rectX = 0;
			rectY = fontAscent + y;
		}
		else if (pos.equals("h"))
		{
			x = 1024 / 2.0F;
			y = 1024 - fontDescent;
			rectX = x - (rectWidth / 2);
			rectY = fontAscent + y;
		}
		else if (pos.equals("i"))
		{
			x = 1024;
			y = x - fontDescent;
			rectX = x - rectWidth;
			rectY = fontAscent + y;
		}

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		//以baseline治左对齐进行绘制
		if(isDraw)
		{
			// Drawing form: left and top are the anchor point and baseline for drawText; right and
			// bottom remain box edges.
			res.left = mx + x;
			res.top = my + y;
			res.right = mx + rectX + rectWidth;
			res.bottom = my + rectY + rectHeight;
		}
		else
		{
			res.left = mx + rectX;
			// Bounds form: when fontMetrics.top lies above ascent, subtracting (top - ascent)
			// moves the top up and the bottom down by the same amount. For example, ascent -30 and
			// top -34 widen the box by 4 at each end.
			res.top = my + rectY + (fontMetrics.top - fontMetrics.ascent);
			res.right = mx + rectX + rectWidth;
			res.bottom = my + rectY + rectHeight - (fontMetrics.top - fontMetrics.ascent);
		}
		return res;
	}
}
