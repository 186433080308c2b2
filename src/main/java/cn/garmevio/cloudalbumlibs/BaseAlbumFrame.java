package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.garmevio.cloudalbumlibs.view.ActionBar;

/**
 * A page of the cloud album: an action bar over a view container, in a vertical layout. The views
 * are built when the frame is first attached (initialize, then createView), so what a host sets
 * between constructing and showing it is in place; updateView runs on every later attach, and
 * clearView when it is taken off.
 */
public abstract class BaseAlbumFrame extends LinearLayout
{
	protected ActionBar actionBar;
	protected ViewGroup viewContainer;
	protected String mUserId;
	protected String mAccessToken;
	private boolean mCreated;

	public BaseAlbumFrame(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if(!mCreated)
		{
			mCreated = true;
			initialize();
			createView(getContext());
		}
		else
		{
			updateView();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		clearView();
		super.onDetachedFromWindow();
	}

	public ActionBar getActionBar()
	{
		return actionBar;
	}

	public abstract void createView(Context context);

	public abstract void updateView();

	protected abstract void initialize();

	protected abstract void clearView();

	protected abstract String getUserId();

	protected abstract String getAccessToken();
}
