package com.elnenor.admasterlibs.data;

/**
 * A boot ad (type "boot"), shown full screen while the app starts: one picture, GIF or video, or
 * several pictures played as frames, for mShowTime ms; a video plays on at most mPlayTimes boots.
 */
public abstract class AbsBootAdRes extends AbsAdRes
{
	public String[] url_adm;
	public String[] mAdm;
	public int mShowTime;
	public int mPlayTimes;

	public AbsBootAdRes(int resType)
	{
		super(resType);
	}

	@Override
	protected boolean CanDecodeAdType(String type)
	{
		return "boot".equals(type);
	}

	@Override
	protected String[][] GetAdUrls()
	{
		return new String[][]{url_adm};
	}

	@Override
	protected void SetAdFiles(String[][] files)
	{
		mAdm = files[0];
	}
}
