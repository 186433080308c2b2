/*
 * Downloadable filter resource. OnBuildPath points the download at a file in a per-id folder,
 * OnBuildData unzips it there and passes this object to FilterResMgr.parseFilterJson, and
 * OnDownloadComplete merges the result into the FilterResMgr cache. Besides the download hooks it
 * stores the filter flags, the FilterData entries and the special effect data read through
 * IFilterRes. It also keeps an alpha value whose default is captured by the first setAlpha call.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.DownloadTaskThread;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.zip.Zip;

import com.elnenor.gl.filter.data.filter.IFilterData;
import com.elnenor.gl.filter.data.specialeffects.ISpecialEffectData;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.resource.data.IFilterRes;
import com.elnenor.videologlibs.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;

public class FilterRes extends AbsBaseRes implements IFilterRes
{

	public int filterType = 0;
	public boolean isCamera = true;
	public boolean isSkipFace;
	public boolean isBlur;
	public boolean isVignette;
	public int filterResType = 1;
	public boolean isWatermark;
	public Object watermarkPic;
	public FilterData[] m_datas;
	public String m_download_url;
	public int mAlpha = 100;
	public int mDefAlpha = -1; // 默认透明度,-1表示跟当前值一样
	public Object listThumb; // 列表图
	public String desc; // 描述
	private static final long serialVersionUID = -3235489032594813537L;

	public FilterRes()
	{
		super(ResType.V_Filter.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return VlogGlobalConfig.getFilterFolder();
	}

	@Override
	public void OnBuildData(DownloadTaskThread.DownloadItem item)
	{
		if(item != null)
		{
			if(!item.m_onlyThumb)
			{
				if(item.m_paths != null && item.m_paths.length > 0)
				{
					// For a download saved as abc.zip the JSON path becomes <folder>/abc; the name
					// must contain a dot for the substring below to work.
					String path = item.m_paths[0];

					String name = AbsDownloadMgr.GetFileName(path);
					String folder = GetResSaveFolderPath();
					try
					{
						// If unzipping throws, folder becomes null and parsing is skipped, but the
						// type change below still runs.
						Zip.UnZipFolder(path, folder, false);
					}
					catch(Throwable t)
					{
						t.printStackTrace();
						folder = null;
					}
					if (folder != null) {
						FilterResMgr.parseFilterJson(folder + File.separator + name.substring(0, name.lastIndexOf(".")), this);
					}

					//有资源转为缓存状态
					if(m_type == 4)
					{
						m_type = 2;
					}
				}
			}
		}
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public boolean hasVignette()
	{
		return isVignette;
	}

	@Override
	public void setVignette(boolean vignette)
	{
		isVignette = vignette;
	}

	@Override
	public boolean isSkipFace()
	{
		return isSkipFace;
	}

	public void setSkipFace(boolean skipFace)
	{
		isSkipFace = skipFace;
	}

	@Override
	public boolean getBlur()
	{
		return isBlur;
	}

	@Override
	public void setBlur(boolean blur)
	{
		isBlur = blur;
	}

	/**
	 * Returns the same flag as getBlur.
	 */
	public boolean isBlur()
	{
		return isBlur;
	}

	public Object getWatermarkPic()
	{
		return watermarkPic;
	}

	public void setWatermarkPic(Object watermarkPic)
	{
		this.watermarkPic = watermarkPic;
	}

	public boolean isWatermark()
	{
		return isWatermark;
	}

	public void setWatermark(boolean watermark)
	{
		isWatermark = watermark;
	}

	public void setFilterDatas(FilterData[] datas)
	{
		m_datas = datas;
	}

	@Override
	public IFilterData[] getFilterData()
	{
		return m_datas;
	}

	@Override
	public int getAlpha()
	{
		return mAlpha;
	}

	@Override
	public void setAlpha(int alpha)
	{
		mAlpha = alpha;
		// The first setAlpha while the default is still -1 also fixes the default: starting from
		// -1, setAlpha(60) sets both to 60, and a later setAlpha(80) leaves the default at 60.
		if(mDefAlpha == -1)
		{
			setDefAlpha(alpha);
		}
	}

	@Override
	public int getDefAlpha()
	{
		// Any negative default, including the initial -1, falls back to the current alpha, so a
		// fresh object reports 100.
		if(mDefAlpha < 0)
		{
			return mAlpha;
		}
		return mDefAlpha;
	}

	@Override
	public void setDefAlpha(int alpha)
	{
		mDefAlpha = alpha;
	}

	public void resetDefAlpha()
	{
		// Restores the default, e.g. after setAlpha(60) then setAlpha(80) this sets alpha back to
		// 60.
		setAlpha(getDefAlpha());
	}

	public Object getListThumb()
	{
		return listThumb;
	}

	public void setListThumb(Object listThumb)
	{
		this.listThumb = listThumb;
	}

	public boolean isCamera()
	{
		return isCamera;
	}

	public void setCamera(boolean camera)
	{
		isCamera = camera;
	}

	@Override
	public int getFilterType()
	{
		return filterType;
	}

	@Override
	public void setFilterType(int filterType)
	{
		this.filterType = filterType;
	}

	public int getFilterResType()
	{
		return filterResType;
	}

	public void setFilterResType(int filterResType)
	{
		this.filterResType = filterResType;
	}

	@Override
	public ISpecialEffectData getSpecialEffectData()
	{
		return mSpecialEffectData;
	}

	public ISpecialEffectData mSpecialEffectData;

	@Override
	public void OnBuildPath(DownloadTaskThread.DownloadItem item)
	{
		if(item != null)
		{
			if(!item.m_onlyThumb)
			{
				if(!TextUtils.isEmpty(m_download_url))
				{
					String file_name = AbsDownloadMgr.GetFileName(m_download_url);
					// The folder is created before the file path is set; with a null item, a
					// thumb-only item or an empty URL the item is left unchanged.
					String path = GetResSaveFolderPath();
					CommonUtils.MakeFolder(path);
					path = path + File.separator + file_name;

					item.m_paths = new String[]{path};
					item.m_urls = new String[]{m_download_url};
				}
			}
		}
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean isUpdate)
	{
		if(!item.m_onlyThumb)
		{
			Context context = VlogGlobalConfig.getContext();
			ArrayList<FilterRes> list = (ArrayList<FilterRes>) FilterResMgr.getInstance().loadWithCache(context, null);
			// An update replaces or inserts this entry and always saves. A new download is
			// inserted at the front and saved only when no entry has the same id. A null cache
			// list skips both.
			if (isUpdate) { // 更新
				if (list != null) {
					ResourceUtils.upsert(list, this);
					FilterResMgr.getInstance().saveToCache(context, list);
				}
			} else { // 新增
				if (list != null) {
					int index = ResourceUtils.indexOfId(list, getId());
					if (index < 0) {
						list.add(0, this);
						FilterResMgr.getInstance().saveToCache(context, list);
					}
				}
			}
		}
	}

	public String getDownloadUrl()
	{
		return m_download_url;
	}

	public void setDownloadUrl(String downloadUrl)
	{
		this.m_download_url = downloadUrl;
	}

	@Override
	public int getResId()
	{
		return m_id;
	}

	@Override
	public String getUnlockType()
	{
		return unlock;
	}

	@Override
	public int getTongJiId()
	{
		return m_tjId;
	}

	@Override
	public String GetResSaveFolderPath()
	{
		// Each filter unpacks into its own folder named by its id under the filter save folder.
		return ResourceUtils.withTrailingSeparator(GetSaveParentPath()) + getId();
	}

	public static final String FILTER_ZIP_JSON_NAME = "filter.json";

	/**
	 * One filter step: a resource object, its integer parameters and a per-step skip-face flag,
	 * exposed through IFilterData.
	 */
	public static class FilterData implements IFilterData,Cloneable
	{
		private static final long serialVersionUID = 2682424926148643904L;

		public Object m_res;
		public int[] m_params;
		public boolean m_isSkipFace;

		public void setIsSkipFace(boolean isSkipFace)
		{
			m_isSkipFace = isSkipFace;
		}

		@Override
		public Object getRes()
		{
			return m_res;
		}

		public void setRes(Object res)
		{
			this.m_res = res;
		}

		@Override
		public int[] getParams()
		{
			return m_params;
		}

		public void setParams(int[] params)
		{
			this.m_params = params;
		}

		@Override
		public boolean isSkipFace()
		{
			return m_isSkipFace;
		}
	}
}
