package com.elnenor.image;

/**
 * setSource creates the texture that getTextureId returns and drawFrame draws.
 */
public interface ImageFilter
{
	//设置滤镜绘制区域
	void setSize(int w, int h);

	//设置源图，创建对应的纹理数据
	void setSource(ImageSource source);

	//获取最终生成的纹理数据
	int getTextureId();

	//绘制
	void drawFrame();

	//释放滤镜程序
	void release();

}
