package com.elnenor.resource;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;

import com.elnenor.business.ActAnimationInfo;
import com.elnenor.business.ActInputInfo;
import com.elnenor.business.ActStepInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * A business campaign: where it shows (m_pos), when, its steps (frame, card, decorate), its
 * statistics addresses, sharing and input fields. The thumb alone (m_thumbOk) or with the two
 * pictures url_img1/url_img2 (m_img1/m_img2) is downloaded into the business folder.
 */
public class BusinessRes extends BaseRes
{
	public String m_pos;
	public String m_channelValue;
	public long m_beginTime;
	public long m_endTime;
	public int m_probability;
	public String m_postUrl;
	public String m_clickUrl;
	public String m_showTjUrl;
	public String m_enterTjUrl;
	public String m_joinTjUrl;
	public String m_submitTjUrl;
	public String m_takePhotoTjUrl;
	public String m_pickPhotoTjUrl;
	public String m_enterShareTjUrl;
	public String m_shareSendTjUrl;
	public String m_defaultColor;
	public int m_defaultColorTrans;
	public boolean m_justShowSecondPage;
	public boolean m_showSkipButton;
	public int m_guideType;
	public boolean m_isShareLink;
	public boolean m_isShowLogo;
	public int m_insertIndex;
	public String m_uploadPocoId;
	public String m_uploadPocoToken;
	public String m_shareUrl;
	public String m_shareWeixinTitle;
	public String m_shareWeixinText;
	public String m_shareWeixinFriendTitle;
	public String m_startGotoPage;
	public String m_endGotoPage;
	public String m_dlgTitle;
	public String m_dlgContent;
	public String m_shareDefText;
	public ActStepInfo m_frame = new ActStepInfo();
	public ActStepInfo m_card = new ActStepInfo();
	public ActStepInfo m_decorate = new ActStepInfo();
	public ArrayList<ActAnimationInfo> m_animations = new ArrayList<>();
	public ArrayList<ActInputInfo> m_inputInfoArr = new ArrayList<>();
	public String[] url_img1;
	public String[] url_img2;
	public Object[] m_img1;
	public Object[] m_img2;
	public boolean m_thumbOk;

	public BusinessRes()
	{
		super(ResType.BUSINESS.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceDownloadMgr.getInstance().BUSINESS_PATH;
	}

	/** Slot 0 the thumb, then url_img1 and url_img2 unless only the thumb is wanted. */
	@Override
	public void OnBuildPath(DownloadTaskThread.DownloadItem item)
	{
		if(item == null) return;
		ArrayList<String> urls = new ArrayList<>();
		urls.add(url_thumb);
		if(!item.m_onlyThumb)
		{
			if(url_img1 != null) for(String u : url_img1) urls.add(u);
			if(url_img2 != null) for(String u : url_img2) urls.add(u);
		}
		item.m_urls = new String[urls.size()];
		item.m_paths = new String[urls.size()];
		for(int i = 0; i < urls.size(); i++)
		{
			String name = AbsDownloadMgr.GetImgFileName(urls.get(i));
			if(name != null && name.length() > 0)
			{
				item.m_urls[i] = urls.get(i);
				item.m_paths[i] = GetSaveParentPath() + File.separator + name;
			}
		}
	}

	@Override
	public void OnBuildData(DownloadTaskThread.DownloadItem item)
	{
		if(item == null || item.m_paths == null || item.m_paths.length == 0) return;
		if(item.m_paths[0] != null) m_thumb = item.m_paths[0];
		m_thumbOk = true;
		if(item.m_onlyThumb) return;
		int k = 1;
		if(url_img1 != null)
		{
			m_img1 = new Object[url_img1.length];
			for(int i = 0; i < m_img1.length; i++) m_img1[i] = item.m_paths[k++];
		}
		if(url_img2 != null)
		{
			m_img2 = new Object[url_img2.length];
			for(int i = 0; i < m_img2.length; i++) m_img2[i] = item.m_paths[k++];
		}
		if(m_type == 4) m_type = 2;
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean success)
	{
	}
}
