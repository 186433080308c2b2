/*
 * SurfaceView base that passes its surface lifecycle and the caller's camera, task and render
 * requests to one RenderHelper, which it creates in its constructor. SurfaceHolder events reach
 * the helper through surfaceCreated, surfaceChanged and surfaceDestroyed, and finalize releases
 * the helper and drops it. Some methods check for a null helper, while others call it directly.
 */
package com.elnenor.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class CameraSurfaceView extends SurfaceView
		implements SurfaceHolder.Callback, RenderHelper.RenderSurfaceListener {
	private RenderHelper renderHelper;

	public CameraSurfaceView(Context context) {
		this(context, null);
	}

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		//SurfaceHolder的回调
		getHolder().addCallback(this);
		renderHelper = new RenderHelper<>(this);
	}

	public void addRenderTaskDelayed(int delay, RenderTask task) {
		if (renderHelper != null) {
			renderHelper.addRenderTask(delay, task);
		}
	}

	public void addRenderTask(RenderTask task) {
		// -1 is the delay that RenderHelper.addRenderTask receives for a task with no requested
		// delay.
		addRenderTaskDelayed(-1, task);
	}

	/** The camera preview size to ask for, with the page's third value (facing or bit rate). */
	public void setPreviewSize(int width, int height, int extra) {
		// The order changes here: the third value goes first, followed by width and height.
		renderHelper.setRenderParams(extra, width, height);
	}

	public void openCamera() {
		renderHelper.openCamera();
	}

    @Override
    public RenderState getRenderState() {
	    // Returns null unless a subclass overrides it.
	    return null;
    }

	protected void startRender() {
		if (renderHelper != null) {
			renderHelper.startRender();
		}
	}

	public void pauseRender() {
		if (renderHelper != null) {
			renderHelper.pauseRender();
		}
	}

	public void resumeRender() {
		renderHelper.resumeRender();
	}

	public void stopRender() {
		renderHelper.stopRender();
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

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Only the size is passed on, and the pixel format is ignored.
		renderHelper.onSurfaceChanged(holder, width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		renderHelper.onSurfaceCreated(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (renderHelper != null) {
			renderHelper.onSurfaceDestroyed(holder);
		}
	}
}
