package com.elnenor.edit.widget.Text;

/**
 * One selectable color swatch, with images for its normal and selected states.
 */
public class ColorItemInfo {
    public int m_id;
    public int[] m_cids; //颜色ID值
    public int m_normalRes; //普通状态图片资源
    public int m_selectedRes;//选中状态图片资源
    public String[] m_color; //颜色值
    public String m_showColor; //显示颜色
    public int m_transitionRes;//默认图
}
