package com.elnenor.resourceShop;

import android.content.Context;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.IDownload;

import com.elnenor.resource.ResType;
import com.elnenor.resource.ResourceDownloadMgr;
import com.elnenor.resource.ResourceManager;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.resource.db.ResDbManager;

import java.util.ArrayList;

/**
 * Helpers for the resource shop.
 * <pre>
 * Usage:
 *   {@link #loadShopGroups(Context, ResType)}: load and group resources conveniently
 *   {@link #validateResources(ArrayList, ArrayList)}: validate resources of a theme
 *   {@link ForwardingDownloadCallback}: a download callback forwarding to a {@link DownloadListener2}
 * </pre>
 */
public class ShopResourceUtils
{
	/**
	 * Counters of the last {@link #validateResources(ArrayList, ArrayList)} call.
	 */
	private static int missingCount;
	/**
	 * All three counters are static and are reset at the start of every validateResources call, so
	 * they only hold the last call's results.
	 */
	private static int downloadedCount;
	private static int downloadingCount;

	/* ------------------------------------------------------------------------ */

	/**
	 * Load resources and assign to different {@link ResGroup}.
	 * Synchronized with {@link ResourceManager#dbLock}
	 *
	 * @param context to access database
	 * @param type filter the resource to load, or {@code null} to load all resources.
	 * @return loaded groups
	 * @see ResGroup#items
	 */
	public static ArrayList<ResGroup> loadShopGroups(Context context, ResType type)
	{
		// The lock is held through the whole load, including the database close below, so no other
		// dbLock holder sees the database between the three queries and the close.
		synchronized (ResourceManager.dbLock)
		{
			ArrayList<ResGroup> groups;
			boolean filter = true;
			boolean light = true;
			boolean text = true;

			groups = new ArrayList<>();
			// A null type loads all three groups. Any type other than LIGHT_EFFECT, FILTER or TEXT
			// also loads all three, through the default branch.
			if (type != null)
			{
				filter = false;
				light = false;
				text = false;

				switch (type)
				{
					case LIGHT_EFFECT:
						light = true;
						break;
					case FILTER:
						filter = true;
						break;
					case TEXT:
						text = true;
						break;
					default:
						filter = true;
						light = true;
						text = true;
						break;
				}
			}
			// Groups are always added in the order FILTER, LIGHT_EFFECT, TEXT, whatever type was
			// asked for.
			if (filter)
			{
				ArrayList filterThemes = new ArrayList<>();
				filterThemes.addAll(ThemeResDao.getThemesByType(context, ResType.FILTER));

				ResGroup group = new ResGroup();
				group.resType = ResType.FILTER;
				group.items = filterThemes;
				groups.add(group);
			}
			if (light)
			{
				ArrayList lightEffectThemes = new ArrayList<>();
				lightEffectThemes.addAll(ThemeResDao.getThemesByType(context, ResType.LIGHT_EFFECT));

				ResGroup group = new ResGroup();
				group.resType = ResType.LIGHT_EFFECT;
				group.items = lightEffectThemes;
				groups.add(group);
			}
			if (text)
			{
				ArrayList textThemes = new ArrayList<>();
				textThemes.addAll(ThemeResDao.getThemesByType(context, ResType.TEXT));

				ResGroup group = new ResGroup();
				group.resType = ResType.TEXT;
				group.items = textThemes;
				groups.add(group);
			}
			// Closed while the lock is still held, so the next caller starts from a closed
			// database.
			ResDbManager.getInstance(context).close();
			return groups;
		}
	}

	/**
	 * Validate the resources and determine its state
	 * @param list resources to check, empty or null list is ok
	 * @param missing missing resources after method returns, could be null
	 * @return a download state code (201-204)
	 * @see #getDownloadState(BaseRes)
	 */
	public static int validateResources(ArrayList<? extends BaseRes> list, ArrayList<Integer> missing)
	{
		downloadingCount = 0;
		downloadedCount = 0;
		missingCount = 0;
		// A null or empty list reports 201, the same code as "everything downloading".
		if (list != null && list.size() != 0)
		{
			int stateCount = list.size();
			for (int i = 0; i < stateCount; ++i)
			{
				// A nonzero state counts as downloaded. Only type-4 resources with state 0 count
				// as downloading; every other resource counts as missing.
				if (getDownloadState(list.get(i)) != 0)
				{
					downloadedCount += 1;
				}
				else if (list.get(i).m_type == 4)
				{
					downloadingCount += 1;
				}
				else
				{
					missingCount += 1;
					if (missing != null)
						missing.add(list.get(i).m_id);
				}
			}

			//根据统计的下载状态统计结果设置优先级
			if (downloadedCount != 0)
				return 202;
			else if (missingCount == list.size())
				return 203;
			else if (downloadingCount == list.size())
				return 201;
			else
				return 204;

		}
		else
		{
			return 201;
		}
	}

	/**
	 * Get resource state. Only resources of type 4 have a download state.
	 * @param res
	 * @return the download state, 0 for other resource types, -1 for {@code null}
	 */
	public static int getDownloadState(BaseRes res)
	{
		// -1 is returned only for a null resource.
		int state = -1;
		if (res != null)
		{
			switch (res.m_type)
			{
				case 4:
					state = ResourceDownloadMgr.getInstance().GetStateById(res.m_id, res.getClass());
					break;
				default:
					state = 0;
					break;
			}
		}
		return state;
	}

	/* ------------------------------------------------------------------------ */

	/**
	 * A download callback forwarding every event to a {@link DownloadListener2}.
	 * <pre>
	 * Usage:
	 *  call {@link #clearListener()} to clear listener reference
	 * </pre>
	 */
	public static class ForwardingDownloadCallback implements AbsDownloadMgr.Callback2
	{
		/**
		 * Downloading group id reference
		 */
		int[] groupIds;
		/**
		 * Downloading group id, <code>-1</code> shows no group.
		 */
		int groupId = -1;

		DownloadListener2 listener;

		/**
		 * @param listener receives every forwarded callback
		 */
		public ForwardingDownloadCallback(DownloadListener2 listener)
		{
			this.listener = listener;
		}

		@Override
		public void OnComplete(int groupID, IDownload down)
		{
			if (listener != null)
				listener.OnComplete(groupID, down);
		}

		@Override
		public void OnFail(int groupID, IDownload down)
		{
			if (listener != null)
				listener.OnFail(groupID, down);
		}

		@Override
		public void OnGroupComplete(int groupId, IDownload[] down)
		{
			// finishGroup runs only when groupIds is set and groupId is not -1. It runs before the
			// listener is told.
			if (groupIds != null && this.groupId != -1)
				finishGroup();
			if (listener != null)
				listener.OnGroupComplete(groupId, down);
		}

		@Override
		public void OnGroupFail(int groupId, IDownload[] down)
		{
			if (listener != null)
				listener.OnGroupFail(groupId, down);
		}

		@Override
		public void OnGroupProgress(int groupId, IDownload[] down, int percent)
		{
			if (listener != null)
				listener.OnGroupProgress(groupId, down, percent);
		}

		@Override
		public void OnProgress(int id, IDownload down, int percent)
		{
			if (listener != null)
				listener.OnProgress(id, down, percent);
		}

		/**
		 * After this, every forwarded event is dropped, because each callback checks listener for
		 * null.
		 */
		public void clearListener()
		{
			listener = null;
		}

		private void finishGroup()
		{
		}

	}

	/* ------------------------------------------------------------------------ */

	/**
	 * Listener for the callbacks forwarded by {@link ForwardingDownloadCallback}.
	 */
	public interface DownloadListener2
	{

		/**
		 * Progress callback on a group download.
		 *
		 * @param downs the recorded group downloads.
		 */
		void OnGroupProgress(int groupId, IDownload[] downs, int percent);

		/**
		 * Progress callback on each item download.
		 */
		void OnProgress(int groupId, IDownload down, int percent);

		/**
		 * Download succeeded
		 *
		 * @param groupID
		 * @param down
		 * @see #OnGroupComplete(int, IDownload[])
		 */
		void OnComplete(int groupID, IDownload down);

		/**
		 * Download failed
		 *
		 * @param groupID
		 * @param down
		 * @see #OnGroupFail(int, IDownload[])
		 */
		void OnFail(int groupID, IDownload down);

		void OnGroupComplete(int groupId, IDownload[] downs);

		void OnGroupFail(int groupId, IDownload[] downs);

	}
}
