/*
 * Container resource of type V_Background_Group that holds a list of BackgroundRes entries under
 * one id, name and m_tjId. It returns no save path and ignores download completion, so only its
 * list and those inherited fields carry data.
 */
package com.elnenor.videologlibs.resource;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;

import java.util.List;

public class BackgroundGroupRes extends BaseRes
{

	public List<BackgroundRes> list;

	public BackgroundGroupRes()
	{
		super(ResType.V_Background_Group.GetValue());
	}

	@Override
	public String GetSaveParentPath() {
		return null;
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean isUpdate) {

	}

	public int getId()
	{
		return this.m_id;
	}

	public void setId(int id)
	{
		this.m_id = id;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String mName)
	{
		m_name = mName;
	}

	public int getTjId()
	{
		return m_tjId;
	}

	public void setTjId(int mTjId)
	{
		m_tjId = mTjId;
	}

	public List<BackgroundRes> getList()
	{
		return list;
	}

	public void setList(List<BackgroundRes> list)
	{
		this.list = list;
	}

}
