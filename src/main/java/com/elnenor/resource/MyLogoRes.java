package com.elnenor.resource;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;

import java.util.ArrayList;

/**
 * A user's own watermark (logo): a picture file (m_res) of one user, kept in the logo list file.
 */
public class MyLogoRes extends BaseRes
{
	public Object m_res;
	public int m_userId;
	public int mUniqueObjectId;
	public String mSaveTime;
	public boolean m_editable;
	public boolean mShouldDelete;
	public boolean mShouldModify;
	public ArrayList<FontRes> m_resArr;

	public MyLogoRes()
	{
		super(ResType.LOGO.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceDownloadMgr.getInstance().imageDir;
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean success)
	{
	}
}
