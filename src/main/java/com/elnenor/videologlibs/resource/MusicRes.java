/*
 * Describes one music resource, which either comes from the local media store or is downloaded
 * from two URLs: a resource package and a music file. OnBuildPath puts both URLs and their target
 * paths into a DownloadItem, using a per-id folder under the music folder. OnBuildData copies the
 * finished paths back into m_downloadRes and m_musicRes. OnDownloadComplete merges this item into
 * the cached list through MusicResMgr, marks it as newest and saves the list. UpdateFrom copies
 * another instance's fields, and the make*Path methods rebuild the same target paths without
 * starting a download.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.DownloadTaskThread;
import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.resource.data.IData;
import com.elnenor.videologlibs.resource.data.IMusicRes;
import com.elnenor.videologlibs.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicRes extends AbsBaseRes implements IMusicRes
{
	private static final long serialVersionUID = 4180936612291034074L;
	/*
	*   下载资源本地路径
	* */
	public String m_downloadRes;
	/*
	*   下载音乐
	* */
	public String m_musicRes;
	/*
	*   下载地址
	* */
	public String m_download_url;
	/*
	*    下载音乐地址
	* */
	public String m_music_url;
	/*
	*   开始时长
	* */
	public long startDuration;
	/*
	*  结束时长
	* */
	public long endDuration;
	/*
	*   时长 秒
	* */
	public float m_seconds;
	/*
	*   是否为本地音乐
	* */
	public boolean isLocalMusic=false;
	/*
	*   版权所有
	* */
	public String m_copyright;
	/*
	*   分组
	* */
	public int m_group;
	public String m_label;
	public long m_search_key;
	public String m_cover;
	public String m_desc;
	public List<Tag> m_tags;
	
	/**
	 * 获取下载资源路径
	 */
	@Override
	public String getDownloadRes()
	{
		return m_downloadRes;
	}

	public void setDownloadRes(String value)
	{
		m_downloadRes = value;
	}

	/**
	 * 获取下载地址
	 */
	public String getDownload_url()
	{
		return m_download_url;
	}

	public void setDownload_url(String value)
	{
		m_download_url = value;
	}

	@Override
	public String getMusicRes()
	{
		return m_musicRes;
	}

	public void setMusicRes(String value)
	{
		m_musicRes = value;
	}

	public String getMusic_url()
	{
		return m_music_url;
	}

	public void setMusic_url(String value)
	{
		m_music_url = value;
	}

	public long getStartDuration() {
		return startDuration;
	}

	public void setStartDuration(long startDuration) {
		this.startDuration = startDuration;
	}

	public long getEndDuration() {
		return endDuration;
	}

	public void setEndDuration(long endDuration) {
		this.endDuration = endDuration;
	}

	public float getSeconds()
	{
		return m_seconds;
	}

	public void setSeconds(float value)
	{
		m_seconds = value;
	}

	public boolean isLocalMusic() {
		return isLocalMusic;
	}

	public void setLocalMusic(boolean localMusic) {
		isLocalMusic = localMusic;
	}

	public String getCopyright() {
		return m_copyright;
	}

	public void setCopyright(String copyright) {
		this.m_copyright = copyright;
	}

	/**
	 * Tags the base resource with the V_Music type code.
	 */
	public MusicRes() {
		super(ResType.V_Music.GetValue());
	}

	public int getGroup() {
		return m_group;
	}

	public void setGroup(int group) {
		this.m_group = group;
	}

	public String getLabel() {
		return m_label;
	}

	public void setLabel(String label) {
		this.m_label = label;
	}

	public long getSearch_key() {
		return m_search_key;
	}

	public void setSearch_key(long search_key) {
		this.m_search_key = search_key;
	}

	public String getCover() {
		return m_cover;
	}

	public void setCover(String cover) {
		this.m_cover = cover;
	}

	public String getDesc() {
		return m_desc;
	}

	public void setDesc(String desc) {
		this.m_desc = desc;
	}
	public List<Tag> getTags() {
		return m_tags;
	}

	public void setTags(List<Tag> tags) {
		m_tags = tags;
	}

	@Override
	public String GetResSaveFolderPath()
	{
		// Gives the music folder, a separator and the id, e.g. a music folder plus id 57 gives
		// ".../57".
		return ResourceUtils.withTrailingSeparator(GetSaveParentPath())+getId();
	}

	@Override
	public String GetSaveParentPath()
	{
		return VlogGlobalConfig.getMusicFolder();
	}

	@Override
	public void OnBuildPath(DownloadTaskThread.DownloadItem di)
	{
		if(di != null)
		{
			boolean downloadMusic = false;

			// Slot 0 always holds m_download_url and slot 1 holds m_music_url; a slot stays null
			// when its URL is empty, and OnBuildData reads the paths back by the same index.
			String[] urls = new String[2];
			String[] paths = new String[2];

			if(!TextUtils.isEmpty(m_download_url))
			{
				String resFolder = GetResSaveFolderPath();
				CommonUtils.MakeFolder(resFolder);
				urls[0] = m_download_url;
				String name = AbsDownloadMgr.GetFileName(m_download_url);
				paths[0] = ResourceUtils.withTrailingSeparator(resFolder)+name;

				downloadMusic = true;
			}

			if(!TextUtils.isEmpty(m_music_url))
			{
				String resFolder = GetResSaveFolderPath();
				CommonUtils.MakeFolder(resFolder);
				urls[1] = m_music_url;
				String name = AbsDownloadMgr.GetFileName(m_music_url);
				paths[1] = ResourceUtils.withTrailingSeparator(resFolder)+name;

				downloadMusic = true;
			}
			// When neither URL is set, the item's urls and paths are left as they were.
			if(downloadMusic)
			{
				di.m_urls = urls;
				di.m_paths = paths;
			}
		}
	}

	@Override
	public void OnBuildData(DownloadTaskThread.DownloadItem di)
	{
		if(di != null)
		{
			if(!di.m_onlyThumb)
			{
				// Paths are copied only for the two-slot layout built by OnBuildPath, and a null
				// slot is copied as null.
				if(di.m_paths != null && di.m_paths.length == 2)
				{
					m_downloadRes = di.m_paths[0];
					m_musicRes = di.m_paths[1];
				}
				// After a full download has built its data, type 4 is changed to 2.
				if(m_type == 4) {
					m_type = 2;
				}
			}
		}
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem di, boolean succcess) {
		// Thumbnail-only downloads leave the cache untouched.
		if(!di.m_onlyThumb){
			Context context = VlogGlobalConfig.getContext();
			//更新总缓存
			ArrayList<MusicRes> allres = (ArrayList<MusicRes>) MusicResMgr.getInstance().loadWithCache(context, null);
			// If the cached list cannot be loaded, nothing is recorded for this download.
			if(allres==null){
				return;
			}
			// Upserting before saveToCache makes sure the saved file includes this item;
			// addOrderId moves its id to the newest position.
			ResourceUtils.upsert(allres, this);

			//增加到最新
			MusicResMgr.getInstance().addOrderId(context,getId());

			//更新到文件
			MusicResMgr.getInstance().saveToCache(context,allres);
		}
	}

	/**
	 * Copies every listed field except the id and name, which this method does not set. Tags are
	 * copied element by element, skipping null entries, and a null tag list stays null.
	 */
	public void UpdateFrom(MusicRes res)
	{
		this.setDownload_url(res.getDownload_url());
		this.setMusic_url(res.getMusic_url());
		this.setDownloadRes(res.getDownloadRes());
		this.setMusicRes(res.getMusicRes());
		this.setType(res.getType());
		this.setStartDuration(res.getStartDuration());
		this.setEndDuration(res.getEndDuration());
		this.setSeconds(res.getSeconds());
		this.setLocalMusic(res.isLocalMusic());
		this.setCopyright(res.getCopyright());
		this.setGroup(res.getGroup());
		this.setLabel(res.getLabel());
		this.setTjId(res.getTjId());
		this.setSearch_key(res.getSearch_key());
		this.setCover(res.getCover());
		this.setDesc(res.getDesc());
		this.setUnlock(res.getUnlock());
		this.setUnlockImg(res.getUnlockImg());
		this.setUnlockStr(res.getUnlockStr());
		this.setUnlockTitle(res.getUnlockTitle());
		this.setUnlockUrl(res.getUnlockUrl());
		this.setShareImg(res.getShareImg());
		this.setShareStr(res.getShareStr());
		this.setShareTitle(res.getShareTitle());
		this.setShareUrl(res.getShareUrl());
		this.setStatShareId(res.getStatShareId());

		List<Tag> list = res.getTags();
		List<Tag> tags = null;
		if (list != null) {
			tags = new ArrayList<>();
			for (Tag tag : list) {
				if (tag == null) {
					continue;
				}
				tags.add(tag.Copy());
			}
		}
		this.setTags(tags);
	}
	/**
	 * Returns "" when the path is empty or when GetFileName yields an empty or null name.
	 */
	@NonNull
	public String getDownloadResFileName() {
		String name="";
		if (!TextUtils.isEmpty(m_downloadRes)){
			name= AbsDownloadMgr.GetFileName(m_downloadRes);
		}
		return TextUtils.isEmpty(name)?"":name;
	}
	@NonNull
	public String getMusicResFileName() {
		String name="";
		if (!TextUtils.isEmpty(m_musicRes)){
			name= AbsDownloadMgr.GetFileName(m_musicRes);
		}
		return TextUtils.isEmpty(name)?"":name;
	}
	/**
	 * Gives the file name taken from the URL, or "" when the URL is empty.
	 */
	@NonNull
	public String getDownloadUrlFileName() {
		String name="";
		if (!TextUtils.isEmpty(m_download_url)){
			name= AbsDownloadMgr.GetFileName(m_download_url);
		}
		return name;
	}
	@NonNull
	public String getMusicUrlFileName() {
		String name="";
		if (!TextUtils.isEmpty(m_music_url)){
			name= AbsDownloadMgr.GetFileName(m_music_url);
		}
		return name;
	}
	/**
	 * Rebuilds the path OnBuildPath assigns to slot 0. It returns "" for an empty URL or an asset
	 * path.
	 */
	@NonNull
	public String makeDownloadResPath() {
		if (!TextUtils.isEmpty(m_download_url) && !ResourceUtils.isAssetPath(m_download_url))
			return ResourceUtils.withTrailingSeparator(GetResSaveFolderPath())+AbsDownloadMgr.GetFileName(m_download_url);
		else return "";
	}

	@NonNull
	public String makeMusicResPath() {
		if (!TextUtils.isEmpty(m_music_url) && !ResourceUtils.isAssetPath(m_music_url))
			return ResourceUtils.withTrailingSeparator(GetResSaveFolderPath())+AbsDownloadMgr.GetFileName(m_music_url);
		else return "";
	}


	/**
	 * A tag with an id and content text; Copy returns a new Tag with the same two values.
	 */
	static public class Tag implements IData
	{
		private static final long serialVersionUID = 8346783497897351360L;
		
		public String content;
		public int id;

		public Tag Copy()
		{
			Tag tag = new Tag();
			tag.setContent(this.getContent());
			tag.setId(this.getId());
			return tag;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
	}
}
