/*
 * Plain data holder with public fields shared by text and image items: content, offsets, matrix
 * values, alpha, shadow and stroke settings.
 */
package com.elnenor.edit.widget.Text;

class BaseInfo {
    public int m_cid;
    public String m_con;
    public float m_offsetX;
    public float m_offsetY;
    public float[] m_matrixValue;
    public int baseAlpha;
    public String m_pos;

    //阴影
    public int m_shadowColor; //阴影颜色
    public int m_shadowAlpha; //阴影透明度
    public float m_shadowX = 3f; //阴影位置控制默认位置
    public float m_shadowY = 3f; //阴影位置控制默认位置
    public float m_shadowRadius = 1f; //阴影大小

    //描边
    public int m_ncColor = 0; //描边色
}
