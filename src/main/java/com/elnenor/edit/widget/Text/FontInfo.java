/*
 * Text item data extending BaseInfo with paint, font, alignment, layout direction and color; line
 * spacing starts at 0, word spacing at 2, and max lines and max characters at -1.
 */
package com.elnenor.edit.widget.Text;

import android.graphics.Paint;

import java.util.Map;

class FontInfo extends BaseInfo {

    public Paint m_paint;
    public String m_showText; //默认文字
    public Map<String, String> m_wenan;
    public String m_fontSize;
    public String m_align; //文字对齐方式
    public String m_font; //字体名
    public String m_typeSet; //排版方向
    public int m_fontColor; //字体颜色
    public int m_verticalspacing = 0; //文字行距
    public int m_wordspace = 2;//字间距
    public int m_maxLine = -1;//最大行数
    public int m_maxNum = -1;//最大字数
}
