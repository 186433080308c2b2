package cn.garmevio.cloudalbumlibs;

import android.content.Context;

/**
 * A frame of the create or edit album steps.
 */
public abstract class BaseCreateAlbumFrame extends BaseAlbumFrame
{
	public BaseCreateAlbumFrame(Context context)
	{
		super(context);
	}
}
