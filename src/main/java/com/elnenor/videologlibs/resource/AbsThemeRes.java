/*
 * Abstract theme model that extends AbsBaseRes with a typed list of child resources (S), display
 * fields, linked filter, music and background id arrays, tags and purchase data. Tag and GoodsInfo
 * are nested plain data holders carried in the tags list and the goodsInfo field. The only logic
 * is the pair of unlock checks, which read the inherited unlock string. Everything else is stored
 * and returned as given, and the arrays and lists are handed out by reference, not copied.
 */
package com.elnenor.videologlibs.resource;

import android.text.TextUtils;

import cn.garmevio.resource.BaseRes;

import com.elnenor.videologlibs.resource.data.IData;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsThemeRes<S extends BaseRes> extends AbsBaseRes
{
	/**
	 * Child resources of this theme; getResArr and setResArr share this exact list object, so
	 * changes made through either side are seen by the other.
	 */
	public ArrayList<S> mResArr;
	private static final long serialVersionUID = -7557545198779325091L;


	public String icon;   //Tab与缩略图片
	public String desc;
	public String themeType;//配置文件中的类型-----如:dynamic_sticker_theme
	public int[]     filterIds;//滤镜Id
	public int[]     musicIds;//音乐Id
	public int[]     backgroundIds;//背景Id
	public String    tagColor;
	public int searchKey;
	public int group;
	public List<Tag> tags;

	/**
	 * 表明付费素材是否可当做免费素材使用
	 */
	public  int payMaterialIsFreeUsableCode = 0;
	/**
	 * Paired with payMaterialIsFreeUsableCode; it is stored and returned unchanged here, with no
	 * unit or check applied.
	 */
	public long payMaterialExpireTime;
	public GoodsInfo goodsInfo;


	public AbsThemeRes(int type)
	{
		super(type);
	}

	public int[] getBackgroundIds()
	{
		return backgroundIds;
	}

	public String getDesc()
	{
		return desc;
	}

	public int[] getFilterIds()
	{
		return filterIds;
	}

	public GoodsInfo getGoodsInfo()
	{
		return goodsInfo;
	}

	public int getGroup()
	{
		return group;
	}

	public String getIcon()
	{
		return icon;
	}

	public int[] getMusicIds()
	{
		return musicIds;
	}

	public long getPayMaterialExpireTime()
	{
		return payMaterialExpireTime;
	}

	public int getPayMaterialIsFreeUsableCode()
	{
		return payMaterialIsFreeUsableCode;
	}

	public ArrayList<S> getResArr()
	{
		return mResArr;
	}

	public int getSearchKey()
	{
		return searchKey;
	}

	public String getTagColor()
	{
		return tagColor;
	}

	public List<Tag> getTags()
	{
		return tags;
	}

	public String getThemeType()
	{
		return themeType;
	}

	public boolean isUnlockFree()
	{
		// True only when unlock equals "free" exactly; null, empty or any other text gives false.
		return !TextUtils.isEmpty(unlock) && "free".equals(unlock);
	}

	public boolean isUnlockRecommend()
	{
		// Because | binds tighter than &&, this reads as non-empty and (share_weixin or 5star),
		// and | evaluates both equals calls; for example "5star" gives true and "free" gives
		// false.
		return !TextUtils.isEmpty(unlock) && "share_weixin".equals(unlock) | "5star".equals(unlock);
	}

	public void setBackgroundIds(int[] backgroundIds)
	{
		this.backgroundIds = backgroundIds;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public void setFilterIds(int[] filterIds)
	{
		this.filterIds = filterIds;
	}

	public void setGoodsInfo(GoodsInfo goodsInfo)
	{
		this.goodsInfo = goodsInfo;
	}

	public void setGroup(int group)
	{
		this.group = group;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public void setMusicIds(int[] musicIds)
	{
		this.musicIds = musicIds;
	}

	public void setPayMaterialExpireTime(long payMaterialExpireTime)
	{
		this.payMaterialExpireTime = payMaterialExpireTime;
	}

	public void setPayMaterialIsFreeUsableCode(int payMaterialIsFreeUsableCode)
	{
		this.payMaterialIsFreeUsableCode = payMaterialIsFreeUsableCode;
	}

	public void setResArr(ArrayList<S> resArr)
	{
		mResArr = resArr;
	}

	public void setSearchKey(int searchKey)
	{
		this.searchKey = searchKey;
	}

	public void setTagColor(String tagColor)
	{
		this.tagColor = tagColor;
	}

	public void setTags(List<Tag> tags)
	{
		this.tags = tags;
	}

	public void setThemeType(String themeType)
	{
		this.themeType = themeType;
	}

	/**
	 * Label attached to a theme through the tags list: an id and its display text.
	 */
	public static class Tag implements IData
	{
		private static final long serialVersionUID = 2649563324165764714L;
		/**
		 * 标签名字
		 */
		public String content;
		/**
		 * 标签id
		 */
		public int    id;

		public String getContent()
		{
			return content;
		}

		public int getId()
		{
			return id;
		}

		public void setContent(String content)
		{
			this.content = content;
		}

		public void setId(int id)
		{
			this.id = id;
		}
	}

	/**
	 * Purchase details for a paid theme; price is the numeric value and showPrice is a separate
	 * display string, and neither is derived from the other here.
	 */
	public static class GoodsInfo implements IData
	{
		public String title;              //标题
		public String description;       //介绍
		public String coverImgUrl;       //封面图片url
		public int    goodsId;           //商品ID
		public float  price;
		public long   freeTimeSEC;       // 当做免费素材的时间
		public String showPrice;
		public void setFreeTimeSEC(long freeTimeSEC)
		{
			this.freeTimeSEC = freeTimeSEC;
		}


		public float getPrice()
		{
			return price;
		}


		public void setPrice(float price)
		{
			this.price = price;
		}

		public String getShowPrice() {
			return showPrice;
		}

		public void setShowPrice(String showPrice) {
			this.showPrice = showPrice;
		}

		public long getFreeTimeSEC()
		{
			return freeTimeSEC;
		}

		private static final long serialVersionUID = 4825717290637271773L;

		public String getTitle()
		{
			return title;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}

		public String getDescription()
		{
			return description;
		}

		public void setDescription(String description)
		{
			this.description = description;
		}

		public String getCoverImgUrl()
		{
			return coverImgUrl;
		}

		public void setCoverImgUrl(String coverImgUrl)
		{
			this.coverImgUrl = coverImgUrl;
		}

		public int getGoodsId()
		{
			return goodsId;
		}

		public void setGoodsId(int goodsId)
		{
			this.goodsId = goodsId;
		}

	}
}
