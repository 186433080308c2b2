package com.elnenor.album;

import com.elnenor.share.ShareHelper;

/**
 * Shares a ShareStage. Weibo ("sina") takes the text, title and links as one post and needs a
 * logged-in account; the other platforms take a link card and need the app to be authorized.
 * Missing login or authorization is asked for first and the share runs again after it.
 */
class ShareSubStage implements Runnable
{
	final ShareStage stage;

	ShareSubStage(ShareStage stage)
	{
		this.stage = stage;
	}

	@Override
	public void run()
	{
		ShareHelper shareManager = stage.account.page.shareManager;
		if("sina".equals(stage.platform))
		{
			if(ShareHelper.isLoggedIn(stage.account.page.context))
			{
				shareManager.shareText((Object)stage.content, stage.title + stage.imageUrl + stage.url, new ShowToastCallback(this));
			}
			else
			{
				shareManager.login(false, new LoginRetryAction(this));
			}
		}
		else
		{
			if(ShareHelper.isAuthorized(stage.account.page.context))
			{
				shareManager.shareLink(stage.platform, (Object)stage.imageUrl, stage.title, stage.url, new ResultDialogCallback(this));
			}
			else
			{
				shareManager.authorize(new ShareAction(this));
			}
		}
	}
}
