/*
 * Bundles one clip-scale option: a float, an integer id, two integer image resources and a title.
 * All five are set only by the constructor, stored unchecked, and read back through getters; there
 * are no setters.
 */
package com.elnenor.edit.resBean;

public class ClipScaleRes
{
	private float m_ex;
	private int m_tjID;
	private int img_res_over;
	private int img_res_out;
	private String m_showTitle;

	public ClipScaleRes(float m_ex, int m_tjID,int img_res_over,int img_res_out,String m_showTitle)
	{
		this.m_ex = m_ex;
		this.m_tjID=m_tjID;
		this.img_res_over=img_res_over;
		this.img_res_out=img_res_out;
		this.m_showTitle=m_showTitle;
	}

	public float getM_ex()
	{
		return m_ex;
	}

	public int getM_tjID()
	{
		return m_tjID;
	}

	public int getImg_res_over()
	{
		return img_res_over;
	}

	public int getImg_res_out()
	{
		return img_res_out;
	}

	public String getM_showTitle()
	{
		return m_showTitle;
	}
}
