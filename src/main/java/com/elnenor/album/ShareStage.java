package com.elnenor.album;

/**
 * One share asked for by a web page: what to share and where.
 */
class ShareStage implements Runnable
{
	final AccountCallback account;
	final String platform, content, title, url, imageUrl;

	ShareStage(AccountCallback account, String platform, String content, String title, String url, String imageUrl)
	{
		this.account = account;
		this.platform = platform;
		this.content = content;
		this.title = title;
		this.url = url;
		this.imageUrl = imageUrl;
	}

	@Override
	public void run()
	{
		new ShareSubStage(this).run();
	}
}
