package com.elnenor.admasterlibs.data;

/**
 * A banner ad (type "img" or "video", with a "page") whose click opens a full-screen page: the
 * banner's files (url_adm, cover url_thumb), the page's kind, files, click and monitors.
 */
public abstract class AbsFullscreenAdRes extends AbsAdRes
{
	public String[] url_adm;
	public String[] mAdm;
	public String mTitle;
	public String mDesc;
	public String mPageType;
	public String[] url_pageAdm;
	public String[] mPageAdm;
	public String[] mPageShowTjs;
	public String[] mPageClickTjs;
	public String mPageClick;

	public AbsFullscreenAdRes(int resType)
	{
		super(resType);
	}

	@Override
	protected boolean CanDecodeAdType(String type)
	{
		return "img".equals(type) || "video".equals(type);
	}

	@Override
	protected String[][] GetAdUrls()
	{
		return new String[][]{url_adm, url_pageAdm, {url_thumb}};
	}

	@Override
	protected void SetAdFiles(String[][] files)
	{
		mAdm = files[0];
		mPageAdm = files[1];
		if(files[2][0] != null) m_thumb = files[2][0];
	}
}
