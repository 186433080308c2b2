/*
 * A GLSurfaceView renderer that, on each frame, asks a RhythmFrameProvider for the next image,
 * uploads it as a texture and draws it to the screen through a source filter, a compositor and an
 * output filter chain. When the provider reports looping, the outgoing frame is uploaded too and
 * blended with the new one by a transition filter cached per type. onSurfaceCreated builds every
 * filter and must come first, onSurfaceChanged passes the view size on, and onDrawFrame draws only
 * while rhythm data is set and the status is not end.
 */
package com.elnenor.videotemplatelibs.rhythm.renderer;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import app.gl.fbo.AdaptiveFboMgr;
import engine.core.render.gl.filter.display.AspectRatios;
import engine.core.render.gl.filter.display.FrameCompositor;
import engine.core.render.gl.filter.display.GlFilterChain;
import engine.core.render.gl.filter.display.RenderPipeline;

import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuFilterFactory;
import com.elnenor.videotemplatelibs.rhythm.Status;
import com.elnenor.videotemplatelibs.rhythm.renderer.callback.RhythmFrameProvider;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.render.TextureFilter;
import com.elnenor.videotemplatelibs.transition.DefaultTransitionParams;
import com.elnenor.videotemplatelibs.transition.GPUTransitionFilterType;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;
import com.elnenor.videotemplatelibs.xx.entity.FrameBase;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRenderer implements GLSurfaceView.Renderer, FrameCompositor.CompositorListener
{
	/**
	 * sourceFilter uploads the newest frame; nextSourceFilter uploads the frame it replaced, used
	 * as the other side of a transition.
	 */
	private TextureFilter nextSourceFilter,
			sourceFilter;
	private FrameCompositor compositor;
	private GlFilterChain outputFilter;
	private volatile MusicRhythmData rhythmData;
	/**
	 * The provider's last tag, kept so it can be uploaded again as the outgoing frame of a
	 * transition.
	 */
	private volatile Object frameData;
	private volatile Context context;
	private volatile Status status = Status.idle;
	private volatile RhythmFrameProvider frameRenderer;
	private final Object lock = new Object();
	private HashMap<GPUTransitionFilterType, TransitionFilter> transitionFilters;
	/**
	 * Texture ids from createTexture; drawing waits until glIsTexture accepts frameTexture.
	 */
	private int frameTexture, transitionTexture;
	private float transitionProgress;

	public void setDisplayConfig(RenderPipeline displayConfig)
	{
		this.displayConfig = displayConfig;
	}

	private RenderPipeline displayConfig;
	private volatile boolean flip = true;
	private FrameBase currentBase, nextBase;
	/**
	 * Level passed to AspectRatios.getRatio; 4 until setFrameRate changes it.
	 */
	private  volatile int frameRateLevel = 4;
	private int viewWidth;
	private int viewHeight;
	private TransitionFilter transitionFilter;
	private AdaptiveFboMgr overlayFilter;

	public VideoRenderer(Context context)
	{
		this.context = context;
		transitionFilters = new HashMap<>();
	}

	@Override
	public float getAspectRatio()
	{
		return AspectRatios.getRatio(frameRateLevel);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		if (rhythmData != null && status != Status.end)
		{
			RhythmFrameProvider provider = null;
			// The provider is read once under lock so the whole frame uses the same one.
			synchronized (lock)
			{
				if (frameRenderer != null)
					provider = frameRenderer;
			}
			boolean looping = false;
			int index;
			int height;
			long duration;
			if (status == Status.start && provider != null)
			{
				provider.onData(rhythmData);
				looping = provider.isLooping();
				index = provider.getIndex();
				height = provider.getHeight();
				FrameBase frame = provider.getFrame();
				Object tag = provider.getTag();
				duration = provider.getDuration();
				provider.getWidth();
				// A null tag keeps the previous texture, which is drawn again.
				if (tag != null)
				{
					// The outgoing frame must be uploaded before currentBase and frameData are
					// overwritten below; the provider's frame rate value picks the transition
					// type.
					if (looping)
					{
						int prevFr = provider.getFrameRate();
						nextBase = currentBase;
						transitionFilter = getTransitionFilter(context, prevFr, viewWidth, viewHeight);
						transitionTexture = nextSourceFilter.createTexture(frameData);
						nextSourceFilter.releaseData();
					}
					currentBase = frame;
					frameData = tag;
					frameTexture = sourceFilter.createTexture(frameData);
					sourceFilter.releaseData();
				}
			} else
			{
				duration = 0;
				index = 0;
				height = 0;
			}
			// Nothing is drawn until a first frame texture exists.
			if (GLES20.glIsTexture(frameTexture))
			{
				int fr = sourceFilter.draw(frameTexture);
				compositor.setDisplayConfig(displayConfig);
				compositor.setFrameBase(currentBase);
				compositor.setFlip(flip);
				int patW = sourceFilter.getOutputWidth();
				int patH = sourceFilter.getOutputHeight();
				compositor.setTextureSize(patW, patH);
				// The compositor's output size is the size the transition and the screen pass work
				// at.
				int texFrom = compositor.draw(fr);
				int toW = compositor.getOutputWidth();
				int toH = compositor.getOutputHeight();
				if (looping && transitionFilter != null && GLES20.glIsTexture(transitionTexture))
				{
					int to = nextSourceFilter.draw(transitionTexture);
					compositor.setFrameBase(nextBase);
					patW = nextSourceFilter.getOutputWidth();
					patH = nextSourceFilter.getOutputHeight();
					compositor.setTextureSize(patW, patH);
					int texTo = compositor.draw(to);
					// The overlay buffer is resized in place while still allocated, otherwise
					// created at the compositor's output size.
					if (overlayFilter != null && overlayFilter.isAllocated())
					{
						overlayFilter.resizeKeepSamples(toW, toH);
					} else
					{
						overlayFilter = new AdaptiveFboMgr(context, toW, toH, 1,
								true, false, false, false);
					}
					// startTime takes the provider's height value as read above.
					transitionFilter.setStartTime((long) height);
					transitionFilter.setIndex(index);
					transitionFilter.setDuration(duration);
					transitionFilter.setFrameBuffer(overlayFilter);
					transitionFilter.setTextureSize(toW, toH);
					// The transition's result replaces texFrom, so the screen pass draws the blend
					// instead of the new frame alone.
					texFrom = transitionFilter.drawTransition(texTo, texFrom);
					toW = transitionFilter.getOutputWidth();
					toH = transitionFilter.getOutputHeight();
				}
				outputFilter.setTextureSize(toW, toH);
				outputFilter.setProgress(transitionProgress);
				outputFilter.drawToScreen(texFrom);
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// The size is kept for transition filters that getTransitionFilter creates later.
		viewWidth = width; viewHeight = height;
		if (sourceFilter != null)
			sourceFilter.setViewSize(width, height);
		if (nextSourceFilter != null)
			nextSourceFilter.setViewSize(width, height);
		if (compositor != null)
		{
			compositor.setViewSize(width, height);
			compositor.setDisplayMode(2);
			compositor.setFlip(flip);
			compositor.setSurfaceSize(width, height);
		}
		if (outputFilter != null)
			outputFilter.setViewSize(width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		sourceFilter = new TextureFilter(context);
		sourceFilter.init(null);
		nextSourceFilter = new TextureFilter(context);
		nextSourceFilter.init(null);
		compositor = new FrameCompositor(context);
		compositor.init(null);
		compositor.setListener(this);
		outputFilter = new GlFilterChain(context);
		outputFilter.init(null);
		// Cached transition filters and the overlay buffer belonged to the previous context.
		transitionFilters.clear();
		transitionFilter = null;
		overlayFilter = null;
	}

	/**
	 * Keeps one filter per GPUTransitionFilterType, created, initialised and sized on first use
	 * and reused after; the view size is applied only at creation.
	 */
	private TransitionFilter getTransitionFilter(Context context, int type, int width, int height)
	{
		GPUTransitionFilterType gpuTransitionFilterType = GPUTransitionFilterType.getType(type);
		TransitionFilter transitionFilter = null;
		if (transitionFilters != null)
		{
			transitionFilter = transitionFilters.get(gpuTransitionFilterType);
			if (transitionFilter == null)
			{
				transitionFilter = GpuFilterFactory.createTransitionFilter(context,
						gpuTransitionFilterType);
				transitionFilter.init(null);
				transitionFilter.setViewSize(width, height);
				transitionFilter.setParams(new DefaultTransitionParams());
				transitionFilters.put(gpuTransitionFilterType, transitionFilter);
			}
		}
		return transitionFilter;
	}

	/**
	 * Stores the level that getAspectRatio reads.
	 */
	public void setFrameRate(int frameRate)
	{
		if (frameRateLevel != frameRate)
			frameRateLevel = frameRate;
	}
}
