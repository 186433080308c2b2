package cn.garmevio.shareTools;

import android.content.Context;
import android.content.Intent;

import com.elnenor.share.ShareHelper;

/**
 * Sends a video to WeChat: with shareVideoDirect the file goes to a chat (WXSceneSession) or the
 * moments; without it WeChat is only opened, for the user to pick the video there. The listener
 * hears a ShareResult with CODE_SUCCESS or CODE_FAIL (WeChat missing).
 */
public class ShareTools
{
	public interface SendCompletedListener
	{
		void result(ShareResult result);
	}

	private final Context mContext;

	public ShareTools(Context context)
	{
		mContext = context;
	}

	public void shareVideo(WXShareData data, final SendCompletedListener l)
	{
		final int type = data.WXSceneSession ? ShareHelper.WECHAT : ShareHelper.WECHAT_MOMENTS;
		ShareHelper.ShareCallback cb = new ShareHelper.ShareCallback()
		{
			@Override
			public void onResult(int code)
			{
				if(l != null)
				{
					ShareResult res = new ShareResult();
					res.shareType = type;
					res.code = code == ShareHelper.RESULT_OK ? ShareResult.CODE_SUCCESS : ShareResult.CODE_FAIL;
					l.result(res);
				}
			}
		};
		if(data.shareVideoDirect)
		{
			new ShareHelper(mContext).Share(type, data.urlTitle, data.content, data.videoPath, data.url, cb);
			return;
		}
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(ShareHelper.WECHAT_PACKAGE);
		if(intent != null)
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
		cb.onResult(intent != null ? ShareHelper.RESULT_OK : ShareHelper.RESULT_FAIL);
	}
}
