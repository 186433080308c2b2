/*
 * Wraps a GL texture view around a VideoRenderer and forwards editing settings to it. Most setters
 * queue their change with queueEvent so it runs on the GL thread. setItemValue instead calls the
 * renderer directly and requests a render, and the getters read the renderer's sparse arrays on
 * the caller's thread. When the renderer reports its surface ready, the view hooks frame-available
 * callbacks that notify the frame listener and request a render. Surface create and destroy events
 * are reposted to the main thread through a Handler, and release drops both listeners and clears
 * the renderer.
 */
package com.elnenor.video.render2.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.resource.FilterRes;
import com.elnenor.video.effect.gl.FrameState;
import com.elnenor.video.effect.gl.VideoRenderer;
import com.elnenor.video.render2.adjust.AdjustItem;
import com.elnenor.videosupportlibs.glview.GLTextureView;
import com.elnenor.videosupportlibs.player.SurfaceTextureHolder;

/**
 * 渲染控件
 * ----------
 */

class RenderView extends GLTextureView
{
	private Context context;
	private VideoRenderer renderer;
	private OnSurfaceListener surfaceListener;
	private OnFrameListener frameListener;

	/**
	 * This handler is bound to the main looper, so surface callbacks reach the listener on the
	 * main thread whichever thread the renderer reports from.
	 */
	private Handler handler;

	private VideoRenderer.RenderListener renderListener = new VideoRenderer.RenderListener()
	{
		@Override
		public void onSurfaceReady(final SurfaceTextureHolder frame)
		{
			// The frame hook is attached here, before the listener is told, so frames arriving
			// from now on trigger renders.
			frame.setOnFrameAvailableListener(frameAvailableListener);

			handler.post(() ->
			{
				// The null check runs inside the posted task because release may clear the
				// listener before the task runs.
				if (surfaceListener != null)
					surfaceListener.onSurfaceCreated(frame);
			});
		}

		@Override
		public void onSurfaceReleased()
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (surfaceListener != null)
						surfaceListener.onSurfaceDestroyed();
				}
			});
		}
	};

	private SurfaceTextureHolder.FrameAvailableListener frameAvailableListener = new SurfaceTextureHolder.FrameAvailableListener()
	{
		@Override
		public void onFrame(SurfaceTextureHolder frame)
		{
			if (frameListener != null)
				frameListener.onFrame();

			// Each new frame requests a render, so drawing keeps pace with incoming frames.
			requestRender();
		}
	};

	public RenderView(Context context)
	{
		this(context, null);
	}

	public RenderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initRenderer();
	}

	private void initRenderer()
	{
		// The handler must exist before the renderer gets renderListener, since that listener
		// posts through it.
		handler = new Handler(Looper.getMainLooper());
		renderer = new VideoRenderer(context);
		renderer.setOnRenderListener(renderListener);
		setRenderer(renderer);
	}

	public void release()
	{
		// With the listeners nulled first, tasks already posted to the handler find null and do
		// nothing.
		surfaceListener = null;
		frameListener = null;

		if (renderer != null)
		{
			renderer.clearAll();
		}
	}

	public void resumeRender()
	{
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.resetTransitionState();
			}
		});
	}

	public void setOnFrameListener(OnFrameListener frameListener)
	{
		this.frameListener = frameListener;
	}

	public void setOnSurfaceListener(OnSurfaceListener surfaceListener)
	{
		this.surfaceListener = surfaceListener;
	}

	public void setFloatParams(final float x, final float y)
	{
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setMargins(x, y);
			}
		});
	}

	public void setBoolParam(final boolean e)
	{
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setCacheEnabled(e);
			}
		});
	}

	public void setWhiteBackground(boolean whiteBackground)
	{
		queueEvent(() -> renderer.setWhiteBackground(whiteBackground));
	}

	public SparseArray<byte[]> getRawData()
	{
		// Unlike the setters, this getter reads the renderer on the caller's thread instead of
		// going through queueEvent.
		return renderer.getLutData();
	}

	public SparseArray<FilterRes> getFilters()
	{
		return renderer.getFilterRes();
	}

	public void setItemValue(int index, float value)
	{
		// This is not queued, so the renderer changes on the caller's thread; requestRender then
		// makes the new value show.
		renderer.setTransition(index, value);
		requestRender();
	}

	public void setCompositeItems(FrameState item1, FrameState item2)
	{
		// Both frame states are applied in one GL-thread event, so a render never sees only one of
		// them updated.
		queueEvent(() -> renderer.setFrames(item1, item2));
	}

	public SparseArray<BeautyShapeBean> getBeautyShapes()
	{
		return renderer.getShapes();
	}

	public SparseArray<VideoRenderer.AdjustParams> getItems()
	{
		return renderer.getAdjustParams();
	}

	public void setFilter(int index, FilterRes filter)
	{
		queueEvent(() -> renderer.putFilter(index, filter));
	}

	public void setBeautyShape(int index, BeautyShapeBean shape)
	{
		queueEvent(() -> renderer.putShape(index, shape));
	}

	public void setAdjustItem(int index, AdjustItem adjustItem)
	{
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.putAdjust(index, adjustItem);
			}
		});
	}

	public void setItemIndex(int index)
	{
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				// This queues removal of the renderer layer at index on the GL thread.
				renderer.removeLayer(index);
			}
		});
	}

	public interface OnSurfaceListener
	{
		void onSurfaceCreated(SurfaceTextureHolder holder);

		void onSurfaceDestroyed();
	}

	public interface OnFrameListener
	{
		void onFrame();
	}
}
