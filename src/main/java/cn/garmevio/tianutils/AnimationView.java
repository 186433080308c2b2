/*
 * Shows one decoded frame at a time and steps through the list on a main-thread handler. set
 * stores the frames and callback and resets the index. Start shows frame 0, and showFrame decodes
 * it, redraws, and posts m_next after the frame's time unless the frame holds. Running past the
 * last frame calls OnAnimationEnd. Stop, set, ClearAll and detaching from the window all cancel
 * the pending step.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Plays a list of image frames once (a frame animation). A frame is a drawable resource id or an
 * image file path; SetData_xhdpi sizes the images as drawn for a 720-wide screen, SetData_nodpi
 * keeps their pixels.
 */
public class AnimationView extends View
{
	public interface Callback
	{
		void OnClick();

		void OnAnimationEnd();
	}

	/** One frame: the image (resource id or file path) and how long it shows (0: 40 ms). */
	public static class AnimFrameData
	{
		public Object m_res;
		public long m_time;
		/** The animation stops on this frame. */
		public boolean m_hold;

		public AnimFrameData(Object res, long time, boolean hold)
		{
			m_res = res;
			m_time = time;
			m_hold = hold;
		}
	}

	protected ArrayList<? extends AnimFrameData> m_frames;
	protected Callback m_cb;
	protected boolean m_xhdpi;
	protected int m_gravity = Gravity.CENTER;
	protected int m_index = -1;
	protected Bitmap m_bmp;
	protected final Handler m_handler = new Handler(Looper.getMainLooper());
	protected final Paint m_paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * One shared Runnable, so that Stop's removeCallbacks can cancel whichever step is pending.
	 */
	private final Runnable m_next = new Runnable()
	{
		@Override
		public void run()
		{
			showFrame(m_index + 1);
		}
	};

	public AnimationView(Context context)
	{
		super(context);
	}

	public void SetGravity(int gravity)
	{
		m_gravity = gravity;
		invalidate();
	}

	public void SetData_xhdpi(ArrayList<? extends AnimFrameData> frames, Callback cb)
	{
		set(frames, cb, true);
	}

	public void SetData_nodpi(ArrayList<? extends AnimFrameData> frames, Callback cb)
	{
		set(frames, cb, false);
	}

	private void set(ArrayList<? extends AnimFrameData> frames, Callback cb, boolean xhdpi)
	{
		// Cancel first, or a pending step would go on advancing through the new list.
		Stop();
		m_frames = frames;
		m_cb = cb;
		m_xhdpi = xhdpi;
		m_index = -1;
	}

	public void Start()
	{
		Stop();
		showFrame(0);
	}

	public void Stop()
	{
		m_handler.removeCallbacks(m_next);
	}

	public void ClearAll()
	{
		Stop();
		m_frames = null;
		m_cb = null;
		m_bmp = null;
		m_index = -1;
		invalidate();
	}

	protected void showFrame(int index)
	{
		// An empty or null list ends at once, and the last bitmap stays drawn.
		if(m_frames == null || index >= m_frames.size())
		{
			if(m_cb != null) m_cb.OnAnimationEnd();
			return;
		}
		m_index = index;
		AnimFrameData f = m_frames.get(index);
		m_bmp = decode(f.m_res);
		invalidate();
		if(!f.m_hold)
		{
			// A frame with time 0 waits 40 ms, so ten such frames last about 400 ms.
			m_handler.postDelayed(m_next, f.m_time > 0 ? f.m_time : 40);
		}
	}

	protected Bitmap decode(Object res)
	{
		if(res instanceof Integer && (Integer)res != 0)
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Keeps the resource's own pixels, unscaled for the screen density; id 0 and other
			// types give no bitmap.
			opts.inScaled = false;
			return BitmapFactory.decodeResource(getResources(), (Integer)res, opts);
		}
		if(res instanceof String) return BitmapFactory.decodeFile((String)res);
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Bitmap b = m_bmp;
		if(b == null) return;
		int bw = m_xhdpi ? ShareData.PxToDpi_xhdpi(b.getWidth()) : b.getWidth();
		int bh = m_xhdpi ? ShareData.PxToDpi_xhdpi(b.getHeight()) : b.getHeight();
		int w = getWidth(), h = getHeight();
		// Filling horizontally stretches the image to the view's width and keeps its ratio, so a
		// 360x180 image in a 720-wide view becomes 720x360; bw > 0 avoids dividing by zero.
		if((m_gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL && bw > 0)
		{
			bh = bh * w / bw;
			bw = w;
		}
		Rect dst = new Rect();
		Gravity.apply(m_gravity, bw, bh, new Rect(0, 0, w, h), dst);
		canvas.drawBitmap(b, null, dst, m_paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_UP && m_cb != null)
		{
			m_cb.OnClick();
		}
		// Touches are consumed only while a callback is set, so that the ACTION_UP reaches it.
		return m_cb != null || super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		Stop();
		super.onDetachedFromWindow();
	}
}
