/*
 * Wraps an AlbumPageSite in a SiteCallback that AlbumPageV2 calls for its actions, and the
 * callback forwards each one to the site. The callback reads the two flags that SetData stores on
 * the page. Because the callback has to exist before super runs, it gets its page reference only
 * after the superclass constructor returns.
 */
package com.elnenor.album;

import android.content.Context;

import com.elnenor.album.site.AlbumCallback;
import com.elnenor.album.site.AlbumPageSite;
import com.elnenor.album.tool.EasyTransitionOptions;
import com.elnenor.photoPicker.ThumbnailCache;

import java.util.HashMap;
import java.util.List;

/**
 * The album page of AlbumPageSite: the album of AlbumPageV2 whose actions go to the site. A picked
 * photo goes back to the page that asked for one (key_is_from_pick_photo), or else to the editor.
 */
public class AlbumPage extends AlbumPageV2
{
	/**
	 * Set only from "key_is_from_camera". It is passed on to the editor and returned by
	 * isFromCamera.
	 */
	public boolean mIsFromCamera;
	private boolean mIsFromPickPhoto;

	public AlbumPage(Context context, AlbumPageSite site)
	{
		// The callback is built before the page exists because super needs it; the private
		// constructor then links it back to the page.
		this(context, new SiteCallback(site));
	}

	private AlbumPage(Context context, SiteCallback callback)
	{
		super(context, callback);
		// Until this line the callback's page is null, and onPhotoClick and isFromCamera
		// dereference it.
		callback.page = this;
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		// An absent key leaves its flag as it was, false at first. The values are cast and
		// unboxed, so a non-Boolean value throws ClassCastException and a null value throws
		// NullPointerException.
		if(params != null)
		{
			if(params.containsKey("key_is_from_camera"))
			{
				mIsFromCamera = (boolean)params.get("key_is_from_camera");
			}
			if(params.containsKey("key_is_from_pick_photo"))
			{
				mIsFromPickPhoto = (boolean)params.get("key_is_from_pick_photo");
			}
		}
		// Both flags are stored before super.SetData runs, so anything it calls already reads the
		// new values.
		super.SetData(params);
	}

	private static class SiteCallback implements AlbumCallback
	{
		private final AlbumPageSite site;
		private AlbumPage page;

		SiteCallback(AlbumPageSite site)
		{
			this.site = site;
		}

		@Override
		public void openHome(HashMap<String, Object> outPutParams)
		{
			site.album_onBack(outPutParams);
		}

		@Override
		public void openEditPage(HashMap<String, Object> outPutParams)
		{
			site.album_goToEditPage(outPutParams);
		}

		@Override
		public void onPhotoClick(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList)
		{
			// In pick mode only the clicked entry's source path goes back and the editor is
			// skipped; clickPosition must be a valid index into posterList.
			if(page.mIsFromPickPhoto)
			{
				site.onPickPhotoFinish(posterList.get(clickPosition).sourcePath);
				return;
			}
			HashMap<String, Object> params = new HashMap<>();
			params.put("click_position", clickPosition);
			params.put("select_folder", posterList);
			params.put("key_is_from_camera", page.mIsFromCamera);
			// A plain photo click reaches the editor through site.openEditPage with these three
			// keys, not through album_goToEditPage as openEditPage does.
			site.openEditPage(params);
		}

		@Override
		public void onPhotoClickWithTransition(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList, EasyTransitionOptions transitionOptions)
		{
			// The transition route ignores pick mode and always opens the big-photo view with the
			// index and the options.
			HashMap<String, Object> params = new HashMap<>();
			params.put("key_photo_index", clickPosition);
			params.put("key_transition_options", transitionOptions);
			site.album_goToViewBigPhoto(params);
		}

		@Override
		public void openCamera(HashMap<String, Object> outPutParams)
		{
			site.album_goToCamera(outPutParams);
		}

		@Override
		public boolean isFromCamera()
		{
			return page.mIsFromCamera;
		}

		@Override
		public int getPickWhat()
		{
			return 1;
		}

		@Override
		public boolean isSelectionLocked()
		{
			return false;
		}

		@Override
		public boolean isSingleSelect()
		{
			return true;
		}
	}
}
