/*
 * Image element data on top of IBaseInfo: file, loaded picture object and SVG color options.
 */
package cn.garmevio.character.imgtext.info;

public class ImgInfo extends IBaseInfo
{
	public String m_imgFile;
	//具体数据
	public Object m_pic;
	//svg图片颜色
	public int paint_color;
	//svg图片颜色替换
	public boolean svgColorReplace = false;
}
