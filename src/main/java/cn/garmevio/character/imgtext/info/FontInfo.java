/*
 * Public fields with defaults for a text item's spacing, limits, alignment, font, color, paint and
 * shown text, added to IBaseInfo's position, matrix, shadow and stroke fields.
 */
package cn.garmevio.character.imgtext.info;

import android.graphics.Paint;

import java.util.Map;

public class FontInfo extends IBaseInfo
{
	public int m_verticalspacing = 0;
	public int m_wordspace = 2;
	public int m_maxLine = -1;
	public int m_maxNum = -1;
	public String m_align;
	public String m_fontSize;
	public String m_fontPath;//字体路径  这里放路径就可以
	public int m_fontColor;
	public String m_font;
	public Paint m_paint;
	public String m_showText;
	public Map<String, String> m_wenan;
	public String m_typeSet;
}
