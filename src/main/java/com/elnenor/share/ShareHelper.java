/*
 * Each share or sign-in method here ends in one of two instance methods. Share hands platform,
 * title, text, image and link to the library's Send and reports the code it returns. Authorize
 * answers only from whether the platform's app is installed. The static status checks go through
 * IsInstalled the same way, so bound, authorized and logged in all mean installed. init fills the
 * shared sLicenses once and release clears the library cache; both are static and need no
 * instance. Many methods are aliases that differ only in name, argument order or an ignored flag.
 */
package com.elnenor.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.garmevio.shareTools.ShareLicenses;
import cn.garmevio.shareTools.ShareTools;

import static cn.garmevio.shareTools.ShareTools.CIRCLE;
import static cn.garmevio.shareTools.ShareTools.FACEBOOK;
import static cn.garmevio.shareTools.ShareTools.INSTAGRAM;
import static cn.garmevio.shareTools.ShareTools.QQ;
import static cn.garmevio.shareTools.ShareTools.QZONE;
import static cn.garmevio.shareTools.ShareTools.SINA;
import static cn.garmevio.shareTools.ShareTools.TWITTER;
import static cn.garmevio.shareTools.ShareTools.WECHAT;
import static cn.garmevio.shareTools.ShareTools.WECHAT_MOMENTS;

/**
 * Shares pictures, videos, texts and links to the social platforms through their own apps
 * (ShareTools.Send builds the send intent): when the platform's app is missing, nothing is sent
 * and the callback hears 2 (failed), when the app took the share 0 (the platform apps give no
 * result back; 1 would be cancelled). Signing in to a platform (authorize, bind, login) is done by
 * its app: it succeeds when the app is there and fails when it is not, and a platform counts as
 * bound while its app is installed.
 * <p>
 * The methods below are the calls the pages make, each naming its platform (ShareTools numbers). A
 * "friend" flag is true for a WeChat chat and false for the WeChat moments. A boolean that only the
 * platform SDK's login knew (the QQ and Qzone authorizations, shareVideoToCircle) has no use here.
 */
public class ShareHelper
{
	/** The keys the platforms know this app by; set by init. */
	public static ShareLicenses sLicenses;

	/**
	 * Told the code that Send returned exactly once, on the calling thread, before Share returns.
	 */
	public interface ShareCallback
	{
		/** ShareTools.RESULT_OK, RESULT_CANCEL or RESULT_FAIL. */
		void onResult(int code);
	}

	/**
	 * Authorize calls exactly one of these two methods, at once and never both, unless the
	 * callback is null.
	 */
	public interface AuthCallback
	{
		void onSuccess();

		void fail();
	}

	/**
	 * Adds nothing to AuthCallback, so a BindCallback can be passed wherever an AuthCallback is
	 * asked for.
	 */
	public interface BindCallback extends AuthCallback
	{
	}

	/**
	 * The context every share and install check of this instance uses; ShareTools.instance
	 * compares it by identity to decide whether to build a new helper.
	 */
	protected final Context mContext;

	public ShareHelper(Context context)
	{
		mContext = context;
	}

	//==================================================== the platforms

	public static boolean IsInstalled(Context context, int platform)
	{
		// Static, so the status checks below need no instance; every one of them comes down to
		// this call.
		return ShareTools.IsInstalled(context, platform);
	}

	/** Fills sLicenses with the app's platform keys, once. */
	public static synchronized void init()
	{
		// The synchronized method guards this null check, so two threads calling init at once
		// build the licenses only once; later calls keep the first ShareLicenses even if Constant
		// now holds other values.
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
			// Published only after all seven keys are copied into the local object, so the field
			// never points at a half-filled one during filling.
			sLicenses = l;
		}
	}

	/** Drops the cached share files. */
	public static void release()
	{
		// Leaves sLicenses alone, so init need not run again after release.
		ShareTools.ClearCache();
	}

	/** The platform apps give no result back to a send intent: the result was told when it went. */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	public void Authorize(int platform, AuthCallback cb)
	{
		// A null callback ends the call before the install check, so nothing is looked up or
		// reported.
		if(cb == null) return;
		// No real sign-in happens: Authorize(QQ, cb) on a phone without the QQ app calls
		// cb.fail(), and with it installed cb.onSuccess().
		if(IsInstalled(mContext, platform))
		{
			cb.onSuccess();
		}
		else
		{
			cb.fail();
		}
	}

	/** Sends the content to the platform's app (see ShareTools.Send) and tells cb the result. */
	public void Share(int platform, String title, String text, Object image, String url, ShareCallback cb)
	{
		// A new library ShareTools is made for each send, so this class carries no state from one
		// share to the next.
		int code = new ShareTools(mContext).Send(platform, title, text, image, url);
		// The code is dropped when cb is null, as in the Instagram, Twitter and Facebook calls,
		// which always pass null.
		if(cb != null) cb.onResult(code);
	}

	//==================================================== installed and bound

	public static boolean isWeChatInstalled(Context context)
	{
		// Asks only about the WeChat chat platform; WECHAT_MOMENTS is never checked, though the
		// WeChat shares below use it when friend is false.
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

	/**
	 * The Sina checks that follow differ only in name: isSinaBound, isWeiboBound and
	 * isCollageBound are all true exactly when the Sina app is installed.
	 */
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

	/**
	 * Answers for Sina; the Qzone check with a similar meaning is isLoggedIn.
	 */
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
		// Answers for Qzone. SharePlatform declares its own static isLoggedIn that asks about
		// Sina, and which of the two runs depends on the class named in the call.
		return IsInstalled(context, QZONE);
	}

	//==================================================== authorize

	public void authorize(AuthCallback cb)
	{
		// The overload picks the platform: authorize(cb) signs in to Sina, while
		// authorize(boolean, cb) below signs in to Qzone.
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

	/**
	 * option is not read; the result depends only on the QQ install check.
	 */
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
		// friend picks the target: true gives WECHAT, a chat, and false gives WECHAT_MOMENTS. Only
		// the picture path is sent, with no title, text or link; the three methods below do the
		// same.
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
		// thumb goes in Send's image slot and desc in its text slot, so the card's description
		// travels as the share text.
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
		// Names are matched exactly and case-sensitively. "weixin" alone means moments and
		// "weixinuser" a chat; null or any other name, such as "QQ", leaves p at 0, which is
		// passed to Send unchanged.
		int p = "weixinuser".equals(platform) ? WECHAT : "weixin".equals(platform) ? WECHAT_MOMENTS
				: "qq".equals(platform) ? QQ : "qqzone".equals(platform) ? QZONE : "sina".equals(platform) ? SINA : 0;
		// The title travels with the image and link; no text is sent.
		Share(p, title, null, image, url, cb);
	}

	//==================================================== Sina Weibo

	public void shareToWeibo(Object image, String text, ShareCallback cb)
	{
		// Sina shares carry text with the picture but no title or link; only the five-argument
		// shareToSina below adds those.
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

	/**
	 * Sends the picture only, with no text, unlike shareImageToWeibo.
	 */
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

	/**
	 * This class does not tell a video from a picture: the video path goes in the same image slot.
	 */
	public void shareVideoToSina(String text, String path, ShareCallback cb)
	{
		Share(SINA, null, text, path, null, cb);
	}

	//==================================================== Qzone

	public void shareToQzone(Object image, ShareCallback cb)
	{
		// Sends the picture only, with no text, title or link; the three methods below do the same
		// with a path.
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
		// summary fills the text slot and title the title slot. The argument order differs from
		// the QQ card shares, where title comes first.
		Share(QZONE, title, summary, image, url, cb);
	}

	public void shareWebToQzone(String summary, String image, String title, String url, ShareCallback cb)
	{
		Share(QZONE, title, summary, image, url, cb);
	}

	/**
	 * Java picks between this overload and the QQ share(title, summary, image, url, cb) by
	 * argument type. With a Bitmap in the second slot only this one applies, so the share goes to
	 * Qzone; with a Bitmap in the third slot it goes to QQ; with four Strings the call is
	 * ambiguous and does not compile.
	 */
	public void share(String summary, Object image, String title, String url, ShareCallback cb)
	{
		Share(QZONE, title, summary, image, url, cb);
	}

	//==================================================== QQ

	public void shareToQQ(String path, ShareCallback cb)
	{
		// Sends the picture path only; the three methods below are the same call under other
		// names.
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
		// No callback is passed, so the results of the Instagram, Twitter and Facebook shares are
		// dropped and the caller learns nothing, even when the app is missing.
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

	/**
	 * Shares its name with the four-argument shareLink, but this one sends the image and text to
	 * Twitter with no link.
	 */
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
		// Sends the path and text with a callback; the four methods below do the same.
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
