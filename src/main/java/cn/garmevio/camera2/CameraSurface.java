/*
 * Wraps either a SurfaceHolder or a SurfaceTexture for the camera; clearAll detaches the texture's
 * frame listener and releases the texture only when asked to.
 */
package cn.garmevio.camera2;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

public class CameraSurface
{
	protected boolean mNeedRelease;
	protected SurfaceHolder mSurfaceHolder;
	protected SurfaceTexture mSurfaceTexture;
	
	public CameraSurface(SurfaceHolder surfaceHolder)
	{
		mSurfaceHolder = surfaceHolder;
		mNeedRelease = false;
	}
	
	public CameraSurface(SurfaceTexture surfaceTexture)
	{
		mSurfaceTexture = surfaceTexture;
		mNeedRelease = false;
	}
	
	public final SurfaceHolder getSurfaceHolder()
	{
		return mSurfaceHolder;
	}
	
	public final SurfaceTexture getSurfaceTexture()
	{
		return mSurfaceTexture;
	}
	
	public void setNeedRelease(boolean needRelease)
	{
		mNeedRelease = needRelease;
	}
	
	/**
	 * mNeedRelease starts false in both constructors, so the texture is released only after
	 * setNeedRelease(true); otherwise the caller keeps ownership of it.
	 */
	public void clearAll()
	{
		mSurfaceHolder = null;
		if (mSurfaceTexture != null)
		{
			mSurfaceTexture.setOnFrameAvailableListener(null);
			if (mNeedRelease)
			{
				mSurfaceTexture.release();
			}
			mSurfaceTexture = null;
		}
	}
}
