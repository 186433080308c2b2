/*
 * Image item data extending BaseInfo with a picture, paint color and image file.
 */
package com.elnenor.edit.widget.Text;

class ImgInfo extends BaseInfo{
    public Object m_pic;
    public int paint_color;
    public String m_imgFile;  //资源图片
}
