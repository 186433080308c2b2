/*
 * TextureView base that forwards SurfaceTexture availability, size changes and destruction to a
 * RenderHelper created in its constructor, and releases that helper in finalize. Every constructor
 * ends in the four-argument one.
 */
package com.elnenor.render;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public abstract class CameraTextureView extends TextureView
		implements TextureView.SurfaceTextureListener, RenderHelper.RenderSurfaceListener {

	private RenderHelper renderHelper;

	public CameraTextureView(Context context) {
		this(context, null);
	}

	public CameraTextureView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CameraTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	/**
	 * View's four-argument constructor exists only from API 21, and every other constructor chains
	 * here, so this class needs API 21 at runtime. The annotation only silences lint.
	 */
	@TargetApi(21)
	public CameraTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setSurfaceTextureListener(this);
		renderHelper = new RenderHelper<>(this);
	}

    @Override
    public RenderState getRenderState() {
	    return null;
    }

	// for texture view
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		renderHelper.onSurfaceTextureAvailable(surface);
		// The first size arrives only with availability, so it is passed on at once as a size
		// change.
		renderHelper.onSurfaceTextureChanged(surface, width, height);
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if (renderHelper != null) {
			renderHelper.onSurfaceTextureDestroyed(surface);
		}
		// Returning true lets the TextureView release the SurfaceTexture itself after this call.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		renderHelper.onSurfaceTextureChanged(surface, width, height);
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (renderHelper != null) {
				renderHelper.release();
				renderHelper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	public RenderHelper getRenderHelper() {
		return renderHelper;
	}
}
