/*
 * Creates two external OES textures, each wrapped in a SurfaceTexture and a Surface, and hands out
 * one Surface for decoding and one for rendering. swapBuffers exchanges the two groups unless
 * setFlipped(true) was called, then reports the flipped flag to the FlipListener. A new frame on
 * either SurfaceTexture goes to the FrameAvailableListener and to a weakly held UpdateListener.
 * updateTextures latches the latest image of both. Front and back frame arrays are only stored for
 * callers.
 */
package com.elnenor.videosupportlibs.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import androidx.annotation.Nullable;

import base.gl.render.GlUtils;

import java.lang.ref.WeakReference;

/**
 * 持有两组SurfaceTexture和Surface, 可交换前后两组使用
 */
public class SurfaceTextureHolder implements SurfaceTexture.OnFrameAvailableListener {
	public interface FrameAvailableListener {
		void onFrame(SurfaceTextureHolder holder);
	}

	public interface FlipListener {
		void onFlip(boolean onLeft);
	}

	public interface UpdateListener {
		void onUpdate();
	}

	private SurfaceTexture surfaceTextureA;
	private SurfaceTexture surfaceTextureB;
	private Surface surfaceA;
	private Surface surfaceB;

	private int textureIdA;
	private int textureIdB;

	private float[] transformMatrixA = new float[16];
	private float[] transformMatrixB = new float[16];

	private volatile boolean swapped;
	private boolean flipped = false;
	private FrameAvailableListener frameAvailableListener;
	private FlipListener flipListener;
	private WeakReference<UpdateListener> playerRef;
	private byte[][] frameDataFront;
	private byte[][] frameDataBack;

	public SurfaceTextureHolder(FlipListener flipListener) {
		textureIdA = GlUtils.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
		textureIdB = GlUtils.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
		//
		surfaceTextureA = new SurfaceTexture(textureIdA);
		surfaceTextureA.setOnFrameAvailableListener(this);
		surfaceTextureB = new SurfaceTexture(textureIdB);
		surfaceTextureB.setOnFrameAvailableListener(this);
		surfaceA = new Surface(surfaceTextureA);
		surfaceB = new Surface(surfaceTextureB);
		this.flipListener = flipListener;
	}

	@Nullable
	public byte[][] getFrontFrameData() {
		return frameDataFront;
	}

	@Nullable
	public byte[][] getBackFrameData() {
		return frameDataBack;
	}

	public void updateTextures() {
		try {
			// Both textures are latched on each call. updateTexImage must run on the thread that
			// owns the GL context, and a failure is only logged.
			surfaceTextureA.updateTexImage();
			surfaceTextureB.updateTexImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 未翻转时交换两组纹理和Surface, 然后通知翻转状态
	 */
	public void swapBuffers() {
		// While swapped is true, getRenderSurface returns surfaceB and getDecodeSurface returns
		// surfaceA. It is false again before onFlip runs, so outside this method render is
		// surfaceA and decode is surfaceB.
		swapped = true;
		if (!flipped) {
			int ta = textureIdA;
			textureIdA = textureIdB;
			textureIdB = ta;
			SurfaceTexture t = surfaceTextureA;
			surfaceTextureA = surfaceTextureB;
			surfaceTextureB = t;
			Surface s = surfaceA;
			surfaceA = surfaceB;
			surfaceB = s;
		}
		swapped = false;
		if (flipListener != null) {
			flipListener.onFlip(flipped);
		}
	}

	public int getTextureIdA() {
		return textureIdA;
	}

	public int getTextureIdB() {
		return textureIdB;
	}

	public float[] getTransformMatrixB() {
		// Refreshes and returns the same array each time, so a value a caller keeps is overwritten
		// by the next call.
		surfaceTextureB.getTransformMatrix(transformMatrixB);
		return transformMatrixB;
	}

	public float[] getTransformMatrixA() {
		surfaceTextureA.getTransformMatrix(transformMatrixA);
		return transformMatrixA;
	}

	public void release() {
		frameAvailableListener = null;
		flipListener = null;
		if (playerRef != null) {
			playerRef.clear();
			playerRef = null;
		}
		if (surfaceTextureA != null) {
			surfaceTextureA.setOnFrameAvailableListener(null);
			surfaceTextureA.release();
			surfaceTextureA = null;
		}
		if (surfaceTextureB != null) {
			surfaceTextureB.setOnFrameAvailableListener(null);
			surfaceTextureB.release();
			surfaceTextureB = null;
		}
		if (surfaceA != null) {
			surfaceA.release();
			surfaceA = null;
		}
		if (surfaceB != null) {
			surfaceB.release();
			surfaceB = null;
		}
		if (textureIdA != -1) {
			// glDeleteTextures needs the GL context current on this thread. Both ids are deleted
			// in one call and set to -1, so a second release skips this step, as the null checks
			// skip the rest.
			GLES20.glDeleteTextures(2, new int[]{textureIdA, textureIdB}, 0);
			textureIdA = -1;
			textureIdB = -1;
		}
	}

	@Nullable
	private UpdateListener getUpdateListener() {
		return playerRef != null ? playerRef.get() : null;
	}

	Surface getRenderSurface() {
		return swapped ? surfaceB : surfaceA;
	}

	Surface getDecodeSurface() {
		return swapped ? surfaceA : surfaceB;
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		// Runs for either texture, and neither listener is told which one produced the frame.
		if (frameAvailableListener != null) {
			frameAvailableListener.onFrame(this);
		}
		UpdateListener player = getUpdateListener();
		if (player != null) {
			player.onUpdate();
		}
	}

	public void setOnFrameAvailableListener(FrameAvailableListener frameAvailableListener) {
		this.frameAvailableListener = frameAvailableListener;
	}

	public void setOnUpdateFrameListener(UpdateListener updateListener) {
		// Held weakly, so this holder does not keep the listener reachable; onFrameAvailable skips
		// it once it has been collected.
		this.playerRef = new WeakReference<>(updateListener);
	}

	public void setFrontFrameData(@Nullable byte[][] frameData) {
		this.frameDataFront = frameData;
	}

	public void setBackFrameData(@Nullable byte[][] frameData) {
		this.frameDataBack = frameData;
	}

	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}
}
