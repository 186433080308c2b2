/*
 * Adds weixin-specific options: video, emoji and file paths and mini-program fields.
 * shareVideoDirect and shareToMiniPro default to false, and miniProType defaults to 0.
 */
package cn.garmevio.shareTools;

public class WXShareData extends ShareBaseData{
	public boolean shareVideoDirect = false;
	public boolean WXSceneSession;
	public String cachePath;
	public String filePath;
	public String EmojiPath;//Emoji图片的地址
	public boolean shareToMiniPro = false;//true：分享小程序；false：只分享纯图片
	public int miniProType = 0;//微信小程序分享类型
	public String miniProId;//微信小程序分享id
	public String miniProPath;//微信小程序分享地址
}
