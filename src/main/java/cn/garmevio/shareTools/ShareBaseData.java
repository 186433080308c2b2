/*
 * Abstract base for every share payload. All fields are public, none is initialised, and each
 * starts as null.
 */
package cn.garmevio.shareTools;

import android.graphics.Bitmap;

public abstract class ShareBaseData {
	public String url;
	public String urlDescription;//链接描述
	public String urlTitle;//链接标题
	public String content;//(要分享的内容)
	public String picPath;//生成的分享照片地址
	public String videoPath;//生成的分享视频地址
	public Bitmap thumb;
	public String token;
}
