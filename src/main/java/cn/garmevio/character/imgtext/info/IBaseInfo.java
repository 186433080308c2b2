package cn.garmevio.character.imgtext.info;

import android.graphics.RectF;

/**
 * Fields shared by text and image elements; shadow offsets default to 3 and blur radius to 1.
 */
public abstract class IBaseInfo
{
	//列号
	public int m_cid;
	//内容
	public String m_con;
	//位置
	public String m_pos;
	//矩阵
	public float[] m_matrixValue;
	//基础透明度
	public int baseAlpha;
	//偏移量
	public float m_offsetX;
	public float m_offsetY;
	//显示区域
	public RectF rect;
	//阴影颜色
	public int m_shadowColor;
	//阴影透明
	public int m_shadowAlpha;
	//阴影XY轴位移
	public float m_shadowX = 3;
	public float m_shadowY = 3;
	//阴影模糊半径
	public float m_shadowRadius = 1;
	//描边颜色
	public int m_ncColor = 0;
}
