package com.elnenor.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.garmevio.shareTools.ShareLicenses;
import cn.garmevio.tianutils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shares pictures, videos, texts and links to the social platforms through their own apps: the
 * content is built into a send intent for the platform's app (a file goes as a content URI of the
 * app's FileProvider, the title, text and link as the text). When the platform's app is missing,
 * nothing is sent and the callback hears RESULT_FAIL; when the app took the share, RESULT_OK (the
 * platform apps give no result back). Signing in to a platform (authorize, bind, login) is done by
 * its app: it succeeds when the app is there and fails when it is not, and a platform counts as
 * bound while its app is installed.
 * <p>
 * The methods below are the calls the pages make, each naming its platform; platform numbers follow
 * the app's share numbering (AlbumHelper.getBlogType). A "friend" flag is true for a WeChat chat
 * and false for the WeChat moments. A boolean that only the platform SDK's login knew (the QQ and
 * Qzone authorizations, shareVideoToCircle) has no use here.
 */
public class ShareHelper
{
	public static final int WECHAT_MOMENTS = 1;
	public static final int WECHAT = 2;
	public static final int SINA = 3;
	public static final int QZONE = 4;
	public static final int QQ = 5;
	public static final int INSTAGRAM = 6;
	public static final int TWITTER = 7;
	public static final int CIRCLE = 8;
	public static final int FACEBOOK = 9;

	public static final int RESULT_OK = 0;
	public static final int RESULT_CANCEL = 1;
	public static final int RESULT_FAIL = 2;

	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final String QZONE_PACKAGE = "com.qzone";
	public static final String SINA_PACKAGE = "com.sina.weibo";
	public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
	public static final String TWITTER_PACKAGE = "com.twitter.android";
	public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	public static final String CIRCLE_PACKAGE = "com.garnefen.circle";

	/** The keys the platforms know this app by; set by init. */
	public static ShareLicenses sLicenses;

	public interface ShareCallback
	{
		/** RESULT_OK, RESULT_CANCEL or RESULT_FAIL. */
		void onResult(int code);
	}

	public interface AuthCallback
	{
		void onSuccess();

		void fail();
	}

	public interface BindCallback extends AuthCallback
	{
	}

	protected final Context mContext;

	public ShareHelper(Context context)
	{
		mContext = context;
	}

	//==================================================== the platforms

	public static String GetPackage(int platform)
	{
		switch(platform)
		{
			case WECHAT_MOMENTS:
			case WECHAT:
				return WECHAT_PACKAGE;
			case SINA:
				return SINA_PACKAGE;
			case QZONE:
				return QZONE_PACKAGE;
			case QQ:
				return QQ_PACKAGE;
			case INSTAGRAM:
				return INSTAGRAM_PACKAGE;
			case TWITTER:
				return TWITTER_PACKAGE;
			case CIRCLE:
				return CIRCLE_PACKAGE;
			case FACEBOOK:
				return FACEBOOK_PACKAGE;
		}
		return null;
	}

	public static boolean IsInstalled(Context context, int platform)
	{
		String pkg = GetPackage(platform);
		return context != null && pkg != null && CommonUtils.IsInstalled(context, pkg);
	}

	/** Fills sLicenses with the app's platform keys, once. */
	public static synchronized void init()
	{
		if(sLicenses == null)
		{
			ShareLicenses l = new ShareLicenses();
			l.sinaUid = Constant.sinaUserId;
			l.sinaAppKey = Constant.sinaConsumerKey;
			l.sinaAppSecret = Constant.sinaConsumerSecret;
			l.QzoneAppKey = Constant.qzoneAppKey;
			l.QzoneAppSecret = Constant.qzoneAppSerect;
			l.weixinAppKey = Constant.weixinAppId;
			l.weixinAppSecret = Constant.weixinAppSecret;
			sLicenses = l;
		}
	}

	/** Drops the cached share files. */
	public static void release()
	{
		File dir = sCacheDir;
		File[] files = dir != null ? dir.listFiles() : null;
		if(files != null)
		{
			for(File f : files) f.delete();
		}
	}

	/** The platform apps give no result back to a send intent: the result was told when it went. */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	public void Authorize(int platform, AuthCallback cb)
	{
		if(cb == null) return;
		if(IsInstalled(mContext, platform))
		{
			cb.onSuccess();
		}
		else
		{
			cb.fail();
		}
	}

	/**
	 * Sends the content to the platform's app. text, title and url go as the text (one a line),
	 * title also as the subject; image (a file path, a Bitmap, a drawable id, or a URL that then goes
	 * with the text) as the file, a video when it is an .mp4.
	 */
	public void Share(int platform, String title, String text, Object image, String url, ShareCallback cb)
	{
		int code = RESULT_FAIL;
		try
		{
			Intent intent = BuildIntent(mContext, platform, title, text, image, url);
			if(intent != null && intent.resolveActivity(mContext.getPackageManager()) != null)
			{
				if(!(mContext instanceof Activity))
				{
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				mContext.startActivity(intent);
				code = RESULT_OK;
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		if(cb != null) cb.onResult(code);
	}

	public static Intent BuildIntent(Context context, int platform, String title, String text, Object image, String url)
	{
		String pkg = GetPackage(platform);
		if(pkg == null) return null;
		StringBuilder body = new StringBuilder();
		File file = null;
		if(image instanceof String && ((String)image).startsWith("http"))
		{
			url = url == null || url.isEmpty() ? (String)image : url;
		}
		else
		{
			file = ImageFile(context, image);
		}
		for(String s : new String[]{title, text, url})
		{
			if(!TextUtils.isEmpty(s))
			{
				if(body.length() > 0) body.append('\n');
				body.append(s);
			}
		}
		if(file == null && body.length() == 0) return null;

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(pkg);
		if(platform == WECHAT)
		{
			intent.setClassName(pkg, pkg + ".ui.tools.ShareImgUI");
		}
		else if(platform == WECHAT_MOMENTS)
		{
			intent.setClassName(pkg, pkg + ".ui.tools.ShareToTimeLineUI");
		}
		if(body.length() > 0)
		{
			intent.putExtra(Intent.EXTRA_TEXT, body.toString());
		}
		if(!TextUtils.isEmpty(title))
		{
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		if(file != null)
		{
			Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setType(file.getName().toLowerCase().endsWith(".mp4") ? "video/*" : "image/*");
		}
		else
		{
			intent.setType("text/plain");
		}
		return intent;
	}

	private static File sCacheDir;

	/** The picture as a file: a path as it is, a Bitmap or a drawable id written to the cache. */
	private static File ImageFile(Context context, Object image)
	{
		if(image instanceof String)
		{
			File f = new File((String)image);
			return f.isFile() ? f : null;
		}
		Bitmap bmp = null;
		if(image instanceof Bitmap)
		{
			bmp = (Bitmap)image;
		}
		else if(image instanceof Integer && (Integer)image != 0)
		{
			bmp = BitmapFactory.decodeResource(context.getResources(), (Integer)image);
		}
		if(bmp == null) return null;
		sCacheDir = new File(context.getCacheDir(), "share");
		sCacheDir.mkdirs();
		File f = new File(sCacheDir, "share_" + System.currentTimeMillis() + ".jpg");
		try(OutputStream out = new FileOutputStream(f))
		{
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return f;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	//==================================================== installed and bound

	public static boolean isWeChatInstalled(Context context)
	{
		return IsInstalled(context, WECHAT);
	}

	public static boolean isQqInstalled(Context context)
	{
		return IsInstalled(context, QQ);
	}

	public static boolean isSinaInstalled(Context context)
	{
		return IsInstalled(context, SINA);
	}

	public static boolean isSinaBound(Context context)
	{
		return IsInstalled(context, SINA);
	}

	public static boolean isWeiboBound(Context context)
	{
		return IsInstalled(context, SINA);
	}

	public static boolean isWeiboAuthorized(Context context)
	{
		return IsInstalled(context, SINA);
	}

	public static boolean hasWeiboAuth(Context context)
	{
		return IsInstalled(context, SINA);
	}

	public static boolean isWeiboReady(Context context)
	{
		return IsInstalled(context, SINA);
	}

	public static boolean isCollageBound(Context context)
	{
		return IsInstalled(context, SINA);
	}

	public static boolean isAuthorized(Context context)
	{
		return IsInstalled(context, SINA);
	}

	public static boolean isQQBound(Context context)
	{
		return IsInstalled(context, QQ);
	}

	public static boolean isQQAuthorized(Context context)
	{
		return IsInstalled(context, QQ);
	}

	public static boolean hasQQAuth(Context context)
	{
		return IsInstalled(context, QQ);
	}

	public static boolean isQzoneAuthorized(Context context)
	{
		return IsInstalled(context, QZONE);
	}

	public static boolean isQzoneReady(Context context)
	{
		return IsInstalled(context, QZONE);
	}

	public static boolean isDecorateBound(Context context)
	{
		return IsInstalled(context, QZONE);
	}

	public static boolean isLoggedIn(Context context)
	{
		return IsInstalled(context, QZONE);
	}

	//==================================================== authorize

	public void authorize(AuthCallback cb)
	{
		Authorize(SINA, cb);
	}

	public void authWeibo(AuthCallback cb)
	{
		Authorize(SINA, cb);
	}

	public void authorizeWeibo(AuthCallback cb)
	{
		Authorize(SINA, cb);
	}

	public void bindWeibo(AuthCallback cb)
	{
		Authorize(SINA, cb);
	}

	public void bindSina(AuthCallback cb)
	{
		Authorize(SINA, cb);
	}

	public void bindForCollage(AuthCallback cb)
	{
		Authorize(SINA, cb);
	}

	public void authQQ(boolean option, AuthCallback cb)
	{
		Authorize(QQ, cb);
	}

	public void authorizeQQ(AuthCallback cb)
	{
		Authorize(QQ, cb);
	}

	public void authorizeQQ(boolean option, AuthCallback cb)
	{
		Authorize(QQ, cb);
	}

	public void bindQQ(boolean option, AuthCallback cb)
	{
		Authorize(QQ, cb);
	}

	public void authorize(boolean option, AuthCallback cb)
	{
		Authorize(QZONE, cb);
	}

	public void authorizeQzone(boolean option, AuthCallback cb)
	{
		Authorize(QZONE, cb);
	}

	public void bindForDecorate(boolean option, AuthCallback cb)
	{
		Authorize(QZONE, cb);
	}

	public void login(boolean option, AuthCallback cb)
	{
		Authorize(QZONE, cb);
	}

	//==================================================== WeChat

	public void shareToWeChat(String path, boolean friend, ShareCallback cb)
	{
		Share(friend ? WECHAT : WECHAT_MOMENTS, null, null, path, null, cb);
	}

	public void shareImageToWeChat(String path, boolean friend, ShareCallback cb)
	{
		Share(friend ? WECHAT : WECHAT_MOMENTS, null, null, path, null, cb);
	}

	public void shareForPublish(String path, boolean friend, ShareCallback cb)
	{
		Share(friend ? WECHAT : WECHAT_MOMENTS, null, null, path, null, cb);
	}

	public void shareImage(String path, boolean friend, ShareCallback cb)
	{
		Share(friend ? WECHAT : WECHAT_MOMENTS, null, null, path, null, cb);
	}

	/** A web page: its picture, link, title and description. */
	public void shareToWeChat(Object thumb, String url, String title, String desc, boolean friend, ShareCallback cb)
	{
		Share(friend ? WECHAT : WECHAT_MOMENTS, title, desc, thumb, url, cb);
	}

	public void shareWebToWeChat(Bitmap thumb, String url, String title, String desc, boolean friend, ShareCallback cb)
	{
		Share(friend ? WECHAT : WECHAT_MOMENTS, title, desc, thumb, url, cb);
	}

	public void share(String thumb, String url, String title, String desc, boolean friend, ShareCallback cb)
	{
		Share(friend ? WECHAT : WECHAT_MOMENTS, title, desc, thumb, url, cb);
	}

	/** A link card to the platform named "weixin", "weixinuser" (a chat), "qq", "qqzone" or "sina". */
	public void shareLink(String platform, Object image, String title, String url, ShareCallback cb)
	{
		int p = "weixinuser".equals(platform) ? WECHAT : "weixin".equals(platform) ? WECHAT_MOMENTS
				: "qq".equals(platform) ? QQ : "qqzone".equals(platform) ? QZONE : "sina".equals(platform) ? SINA : 0;
		Share(p, title, null, image, url, cb);
	}

	//==================================================== Sina Weibo

	public void shareToWeibo(Object image, String text, ShareCallback cb)
	{
		Share(SINA, null, text, image, null, cb);
	}

	public void shareImageToWeibo(String path, String text, ShareCallback cb)
	{
		Share(SINA, null, text, path, null, cb);
	}

	public void share(Object image, String text, ShareCallback cb)
	{
		Share(SINA, null, text, image, null, cb);
	}

	public void shareText(Object image, String text, ShareCallback cb)
	{
		Share(SINA, null, text, image, null, cb);
	}

	public void shareToSina(String path, ShareCallback cb)
	{
		Share(SINA, null, null, path, null, cb);
	}

	public void shareForCollage(String path, ShareCallback cb)
	{
		Share(SINA, null, null, path, null, cb);
	}

	public void shareAfterAuth(String path, ShareCallback cb)
	{
		Share(SINA, null, null, path, null, cb);
	}

	public void shareToSina(String text, String title, String image, String url, ShareCallback cb)
	{
		Share(SINA, title, text, image, url, cb);
	}

	public void shareVideoToSina(String text, String path, ShareCallback cb)
	{
		Share(SINA, null, text, path, null, cb);
	}

	//==================================================== Qzone

	public void shareToQzone(Object image, ShareCallback cb)
	{
		Share(QZONE, null, null, image, null, cb);
	}

	public void shareImageToQzone(String path, ShareCallback cb)
	{
		Share(QZONE, null, null, path, null, cb);
	}

	public void shareForDecorate(String path, ShareCallback cb)
	{
		Share(QZONE, null, null, path, null, cb);
	}

	public void shareObject(String path, ShareCallback cb)
	{
		Share(QZONE, null, null, path, null, cb);
	}

	public void shareToQzone(String summary, Object image, String title, String url, ShareCallback cb)
	{
		Share(QZONE, title, summary, image, url, cb);
	}

	public void shareWebToQzone(String summary, String image, String title, String url, ShareCallback cb)
	{
		Share(QZONE, title, summary, image, url, cb);
	}

	public void share(String summary, Object image, String title, String url, ShareCallback cb)
	{
		Share(QZONE, title, summary, image, url, cb);
	}

	//==================================================== QQ

	public void shareToQQ(String path, ShareCallback cb)
	{
		Share(QQ, null, null, path, null, cb);
	}

	public void shareImageToQQ(String path, ShareCallback cb)
	{
		Share(QQ, null, null, path, null, cb);
	}

	public void shareForFrame(String path, ShareCallback cb)
	{
		Share(QQ, null, null, path, null, cb);
	}

	public void shareImagePath(String path, ShareCallback cb)
	{
		Share(QQ, null, null, path, null, cb);
	}

	public void shareToQQ(String path, String text, ShareCallback cb)
	{
		Share(QQ, null, text, path, null, cb);
	}

	public void shareToQQ(String title, String summary, Object image, String url, ShareCallback cb)
	{
		Share(QQ, title, summary, image, url, cb);
	}

	public void shareWebToQQ(String title, String summary, String image, String url, ShareCallback cb)
	{
		Share(QQ, title, summary, image, url, cb);
	}

	public void share(String title, String summary, Object image, String url, ShareCallback cb)
	{
		Share(QQ, title, summary, image, url, cb);
	}

	//==================================================== Instagram, Twitter, Facebook

	public void shareToInstagram(Object image)
	{
		Share(INSTAGRAM, null, null, image, null, null);
	}

	public void shareToInstagram(String path, String text, ShareCallback cb)
	{
		Share(INSTAGRAM, null, text, path, null, cb);
	}

	public void shareVideoToInstagram(String path)
	{
		Share(INSTAGRAM, null, null, path, null, null);
	}

	public void shareForSticker(String path)
	{
		Share(INSTAGRAM, null, null, path, null, null);
	}

	public void sendObject(String path)
	{
		Share(INSTAGRAM, null, null, path, null, null);
	}

	public void shareToTwitter(Object image, String text)
	{
		Share(TWITTER, null, text, image, null, null);
	}

	public void shareForText(String path, String text)
	{
		Share(TWITTER, null, text, path, null, null);
	}

	public void sendWithText(String path, String text)
	{
		Share(TWITTER, null, text, path, null, null);
	}

	public void shareLink(String image, String text)
	{
		Share(TWITTER, null, text, image, null, null);
	}

	public void shareToFacebook(String path)
	{
		Share(FACEBOOK, null, null, path, null, null);
	}

	//==================================================== the community app

	public void shareToCircle(String path, String text, ShareCallback cb)
	{
		Share(CIRCLE, null, text, path, null, cb);
	}

	public void shareImageToCommunity(String path, String text, ShareCallback cb)
	{
		Share(CIRCLE, null, text, path, null, cb);
	}

	public void shareForUpload(String path, String text, ShareCallback cb)
	{
		Share(CIRCLE, null, text, path, null, cb);
	}

	public void shareWithText(String path, String text, ShareCallback cb)
	{
		Share(CIRCLE, null, text, path, null, cb);
	}

	public void shareVideoToCircle(String path, String text, boolean option, ShareCallback cb)
	{
		Share(CIRCLE, null, text, path, null, cb);
	}
}
