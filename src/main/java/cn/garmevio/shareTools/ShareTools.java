package cn.garmevio.shareTools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.garmevio.tianutils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Sends pictures, videos, texts and links to the social platforms through their own apps: the
 * content is built into a send intent for the platform's app (a file goes as a content URI of the
 * app's FileProvider, the title, text and link as the text). When the platform's app is missing,
 * nothing is sent and the answer is RESULT_FAIL; when the app took the share, RESULT_OK (the
 * platform apps give no result back). Platform numbers follow the app's share numbering.
 * shareVideo sends a video to WeChat: with shareVideoDirect the file goes to a chat
 * (WXSceneSession) or the moments; without it WeChat is only opened, for the user to pick the
 * video there. Its listener hears a ShareResult with CODE_SUCCESS or CODE_FAIL.
 */
public class ShareTools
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

	public interface SendCompletedListener
	{
		void result(ShareResult result);
	}

	private static File sCacheDir;
	private final Context mContext;

	public ShareTools(Context context)
	{
		mContext = context;
	}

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

	/** Drops the share files written from pictures in memory. */
	public static void ClearCache()
	{
		File[] files = sCacheDir != null ? sCacheDir.listFiles() : null;
		if(files != null)
		{
			for(File f : files) f.delete();
		}
	}

	/**
	 * Sends the content to the platform's app: text, title and url go as the text (one a line),
	 * title also as the subject; image (a file path, a Bitmap, a drawable id, or a URL that then goes
	 * with the text) as the file, a video when it is an .mp4. Answers RESULT_OK or RESULT_FAIL.
	 */
	public int Send(int platform, String title, String text, Object image, String url)
	{
		if(!IsInstalled(mContext, platform)) return RESULT_FAIL;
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
				return RESULT_OK;
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return RESULT_FAIL;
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


	public void shareVideo(WXShareData data, final SendCompletedListener l)
	{
		int type = data.WXSceneSession ? WECHAT : WECHAT_MOMENTS;
		int code = RESULT_FAIL;
		if(data.shareVideoDirect)
		{
			code = Send(type, data.urlTitle, data.content, data.videoPath, data.url);
		}
		else
		{
			Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
			if(intent != null)
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				code = RESULT_OK;
			}
		}
		if(l != null)
		{
			ShareResult res = new ShareResult();
			res.shareType = type;
			res.code = code == RESULT_OK ? ShareResult.CODE_SUCCESS : ShareResult.CODE_FAIL;
			l.result(res);
		}
	}
}
