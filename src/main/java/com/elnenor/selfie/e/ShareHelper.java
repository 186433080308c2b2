/*
 * Wraps the shared share manager so that a bitmap or an existing image file can be sent to one of
 * eight targets, chosen by an integer. Both entry points first check the network and show a toast
 * when it is down. A bitmap is saved as a JPEG before sharing, and the resulting path is what
 * reaches the manager. For Sina and Qzone, an unbound account is bound first and the share runs in
 * the auth success callback. onActivityResult must be forwarded from the host so the manager's
 * bind and share flows can complete.
 */
package com.elnenor.selfie.e;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.FileCacheMgr;

import com.elnenor.camera.R;
import com.elnenor.utils.BitmapUtils2;

public class ShareHelper
{
	private com.elnenor.share.ShareHelper shareManager;
	/**
	 * Result callback handed to most share calls. Set it before sharing to Qzone, because a failed
	 * QQ bind calls onResult(2) on it directly.
	 */
	private com.elnenor.share.ShareHelper.ShareCallback callback;

	public ShareHelper(Context context)
	{
		shareManager = new com.elnenor.share.ShareHelper(context);
	}

	public void setCallback(com.elnenor.share.ShareHelper.ShareCallback callback)
	{
		this.callback = callback;
	}

	public void shareBitmap(final Context context, int shareItem, Bitmap bmp)
	{
		// A null context or bitmap returns silently, with no toast and no callback.
		if(context == null || bmp == null) return;

		if(!NetWorkUtils.isNetworkConnected(context))
		{
			Toast.makeText(context, "网络不好，请检查你的网络设置", Toast.LENGTH_SHORT).show();
			return;
		}

		// Saves at quality 100. An empty path means saving failed, and nothing is shared.
		String path = BitmapUtils2.saveJpg(context, bmp, FileCacheMgr.GetAppPath() + ".jpg", 100, false);
		if(TextUtils.isEmpty(path)) return;

		// Items 1 and 2 both go to WeChat, differing only in the boolean flag. Values outside 1 to
		// 8 match no case, so the JPEG is saved but nothing is shared.
		switch(shareItem)
		{
			case 1:
			{
				shareManager.shareToWeChat(path, false, callback);
				break;
			}
			case 2:
			{
				shareManager.shareToWeChat(path, true, callback);
				break;
			}
			case 3:
			{
				if(com.elnenor.share.ShareHelper.isSinaBound(context))
				{
					shareManager.shareToSina(path, callback);
				}
				else
				{
					// A failed Sina bind ends silently, without notifying callback.
					shareManager.bindSina(new com.elnenor.share.ShareHelper.AuthCallback()
					{
						@Override
						public void onSuccess()
						{
							shareManager.shareToSina(path, callback);
						}

						@Override
						public void fail()
						{

						}
					});
				}
				break;
			}
			case 4:
			{
				if(com.elnenor.share.ShareHelper.isQQBound(context))
				{
					shareManager.shareToQzone(path, callback);
				}
				else
				{
					shareManager.bindQQ(false, new com.elnenor.share.ShareHelper.AuthCallback()
					{
						@Override
						public void onSuccess()
						{
							shareManager.shareToQzone(path, callback);
						}

						@Override
						public void fail()
						{
							callback.onResult(2);
						}
					});
				}


				break;
			}
			case 5:
			{
				shareManager.shareToQQ(path, callback);
				break;
			}
			case 6:
			{
				// Facebook and Twitter are called without the callback, so no result comes back
				// through it. Twitter gets the app name as its text.
				shareManager.shareToFacebook(path);
				break;
			}
			case 7:
			{
				shareManager.shareToTwitter(path, context.getResources().getString(R.string.app_name));
				break;
			}
			case 8:
			{
				shareManager.shareToInstagram(path, null, callback);
				break;
			}
		}
	}

	/**
	 * Same target mapping as shareBitmap, but the network check comes before the empty-path check,
	 * so a null path with no network still shows the toast.
	 */
	public void shareImageFile(final Context context, int shareItem, String imagePath)
	{
		if(context == null) return;

		if(!NetWorkUtils.isNetworkConnected(context))
		{
			Toast.makeText(context, "网络不好，请检查你的网络设置", Toast.LENGTH_SHORT).show();
			return;
		}

		if(TextUtils.isEmpty(imagePath)) return;

		switch(shareItem)
		{
			case 1:
			{
				shareManager.shareToWeChat(imagePath, false, callback);
				break;
			}
			case 2:
			{
				shareManager.shareToWeChat(imagePath, true, callback);
				break;
			}
			case 3:
			{
				if(com.elnenor.share.ShareHelper.isSinaBound(context))
				{
					shareManager.shareToSina(imagePath, callback);
				}
				else
				{
					shareManager.bindSina(new com.elnenor.share.ShareHelper.AuthCallback()
					{
						@Override
						public void onSuccess()
						{
							shareManager.shareToSina(imagePath, callback);
						}

						@Override
						public void fail()
						{

						}
					});
				}
				break;
			}
			case 4:
			{
				if(com.elnenor.share.ShareHelper.isQQBound(context))
				{
					shareManager.shareToQzone(imagePath, callback);
				}
				else
				{
					shareManager.bindQQ(false, new com.elnenor.share.ShareHelper.AuthCallback()
					{
						@Override
						public void onSuccess()
						{
							shareManager.shareToQzone(imagePath, callback);
						}

						@Override
						public void fail()
						{
							callback.onResult(2);
						}
					});
				}


				break;
			}
			case 5:
			{
				shareManager.shareToQQ(imagePath, callback);
				break;
			}
			case 6:
			{
				shareManager.shareToFacebook(imagePath);
				break;
			}
			case 7:
			{
				shareManager.shareToTwitter(imagePath, context.getResources().getString(R.string.app_name));
				break;
			}
			case 8:
			{
				shareManager.shareToInstagram(imagePath, null, callback);
				break;
			}
		}
	}

	/**
	 * The host page or activity must forward its result here for the Sina and QQ bind flows to
	 * report back.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		shareManager.onActivityResult(requestCode, resultCode, data);
	}
}
