/*
 * Renders camera frames through a filter on the GL thread. onSurfaceCreated builds the filter, a
 * texture and its SurfaceTexture, then opens the camera; onSurfaceChanged sets the viewport and
 * scale and starts preview; onDrawFrame latches each new frame and draws it. Filter settings made
 * before the filter exists are kept in fields and replayed in onSurfaceCreated. renderState is
 * shared between the UI thread, delayed runnables, MessageHandler and the GL thread, and it gates
 * drawing. Pause and surface teardown wait delayDestroyTime, and a later resume or focus gain
 * schedules messages that bring rendering back.
 */
package com.elnenor.cameralib.v1;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import java.lang.reflect.InvocationTargetException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 2.0 camera preview view that draws frames through a {@link CameraFilter2}.
 */
public class CameraGLView extends GLSurfaceView implements CameraDisplay, GLSurfaceView.Renderer {
    private static final String TAG = CameraGLView.class.getName();
    private CameraManager camera;
    private CameraFilter2 filter;
    /**
     * Instantiated in createFilter through a public constructor that takes a Context, so it must
     * be set before the surface is created.
     */
    private Class<? extends CameraFilter2> filterClass;
    private SurfaceTexture surfaceTexture;
    private int textureId;
    private float[] textureMatrix = new float[16];
    private float[] projectionMatrix = new float[16];
    private float[] viewMatrix = new float[16];
    private float[] mvpMatrix = new float[16];
    /**
     * Last scale applied; onSurfaceChanged reapplies it before the camera preview size is known.
     */
    private float scaleX, scaleY;
    // 0: rendering, 1: paused, 2: release texture and filter on next frame, -1: released
    private int renderState;
    /**
     * Set when onSurfaceCreated opens a camera. After that onMeasure stops updating the recorded
     * size.
     */
    private boolean initialized;
    private boolean drawPaused;
    private boolean frameUpdatePaused;
    /**
     * Set once a surface teardown has released the camera. The next focus gain while the window is
     * visible clears it and schedules message 2.
     */
    private boolean resumePending;
    private boolean visible;
    private int filterId;
    private int previewDegree;
    private boolean beautyEnabled;
    private boolean filterEnabled;
    private Handler handler;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Multiplies the measured width to give the view height passed to the filter in
     * onSurfaceCreated.
     */
    private float previewRatio;
    /**
     * Milliseconds that onPause and surfaceDestroyed wait before acting. At 0 the work still runs
     * on a later pass of the looper.
     */
    private int delayDestroyTime;
    protected CameraGLView() {
        super(null);
    }

    /**
     * Continuous mode redraws every frame so onDrawFrame keeps latching camera frames, and
     * requestRender gets a frame out at once. When disabled, frames are drawn only on explicit
     * requests.
     */
    private void setRenderEnable(boolean enable) {
        if (enable) {
            setRenderMode(RENDERMODE_CONTINUOUSLY);
            requestRender();
        } else {
            setRenderMode(RENDERMODE_WHEN_DIRTY);
        }
    }

    public CameraManager getCamera() {
        return camera;
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        switch (renderState) {
            case 0:
                if (!frameUpdatePaused) {
                    surfaceTexture.updateTexImage();
                    surfaceTexture.getTransformMatrix(textureMatrix);
                }
                if (!drawPaused) {
                    filter.draw(textureId, textureMatrix, mvpMatrix);
                }
                return;
            case 1:
            default:
                return;
            case 2:
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                filter.destroy();
                renderState = -1;
                return;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (!initialized) {
            int width = GLSurfaceView.resolveSize(getSuggestedMinimumWidth(), widthSpec);
            int height = GLSurfaceView.resolveSize(getSuggestedMinimumHeight(), heightSpec);
            if (width != measuredWidth || height != measuredHeight) {
                measuredWidth = width;
                measuredHeight = height;
            }
        }
    }

    @Override
    public void onPause() {
        postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    renderState = 1;
                    setRenderEnable(false);
                }
            }, delayDestroyTime);
    }

    @Override
    public synchronized void onResume() {
        if (renderState == 0) {
            super.onResume();
        } else {
            if (handler == null) {
                handler = new MessageHandler();
            }
            handler.removeMessages(2);
            renderState = 0;
            setRenderEnable(true);
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 300L);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        float ratio = width / (float) height;
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1.0F, 1.0F, 3.0F, 7.0F);
        Matrix.setLookAtM(viewMatrix, 0, 0.0F, 0.0F, 3.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        setScale(scaleX, scaleY);
        renderState = 0;
        if (camera != null) {
            camera.startPreview();
            Camera.Size size = camera.getPreviewSize();
            if (size != null) {
                if (filter != null) {
                    filter.setPreviewSize(size.width, size.height);
                }
                scaleX = 1.0F;
                // Stretches vertically to keep the camera aspect. A 1920x1080 preview in a
                // 1080x1440 view gives 1080*(1920/1080)/1440 = 1.333, and in a 1080x1920 view it
                // gives 1.0.
                scaleY = width * (1.0f * size.width / size.height) / height;
                setScale(scaleX, scaleY);
            }
            camera.setPreviewDegree(previewDegree);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
        createFilter();
        if (filter == null)
            throw new NullPointerException("CameraFilter instance initialization failed");
        Log.i(TAG, "mCameraFilter not null");
        filter.setFilterId(filterId);
        filter.setPreviewDegree(previewDegree);
        if (camera != null) {
            filter.setCameraDegree(camera.getCameraDegree());
        }
        // Replays values stored before the filter existed; both setters keep the value and forward
        // it.
        setBeautyEnable(beautyEnabled);
        setFilterEnable(filterEnabled);

        filter.prepare();
        // View height is derived from width: measuredWidth 1080 with previewRatio 1.5 gives 1620.
        filter.setViewSize(measuredWidth,(int) (previewRatio * measuredWidth));
        Matrix.setIdentityM(textureMatrix, 0);
        textureId = createTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        GLES20.glEnable(2884);
        GLES20.glFrontFace(2305);
        // The camera is opened only after the SurfaceTexture bound to textureId exists, and
        // initialized is set only when there is a camera.
        if (camera != null) {
            camera.openCamera();
            initialized = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && resumePending) {
            if (visible) {
                resumePending = false;
                if (handler == null) {
                    handler = new MessageHandler();
                }
                handler.sendEmptyMessageDelayed(2, 300L);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == View.VISIBLE;
    }

    public void setBeautyEnable(boolean enable) {
        beautyEnabled = enable;
        if (filter != null)
            filter.setBeautyEnabled(enable);
    }

    public void setDelayDestroyTime(int millisecond) {
        delayDestroyTime = millisecond;
    }

    public void setFaceData(Object... data) {
        if (filter != null)
            filter.setFaceData(data);
    }

    public void setFilterEnable(boolean enable) {
        filterEnabled = enable;
        if (filter != null)
            filter.setFilterEnabled(enable);
    }

    public void setFilterId(int id) {
        // Only a change is forwarded; the value is also kept for replay in onSurfaceCreated.
        if (id != filterId) {
            filterId = id;
            if (filter != null)
                filter.setFilterId(filterId);
        }
    }

    /**
     * Unlike the other setters, this value and the one given to setFaceData are not stored, so
     * calls made before the filter exists have no effect.
     */
    public void setPatchMode(boolean isPath) {
        if (filter != null)
            filter.setPatchMode(isPath);
    }
    public void setPreviewDegree(int degree) {
        previewDegree = degree;
        if (filter != null)
            filter.setPreviewDegree(previewDegree);
    }
    public void setPreviewRatio(float ratio) {
        previewRatio = ratio;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.onPause();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (camera != null)
                    camera.releaseCamera();
                resumePending = true;
            }
        }, delayDestroyTime);
    }

    private CameraFilter2 createFilter() {
        // Sets the filter field directly, and the return value is null on every path, so the
        // caller checks the field. A reflection failure is printed and leaves filter as it was; if
        // it is still null, onSurfaceCreated throws.
        try {
            filter = filterClass.getConstructor(Context.class).newInstance(getContext());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Generates one texture, binds it and sets its filtering and edge parameters before returning
     * its id for the SurfaceTexture.
     */
    private int createTexture() {
        int[] intArray = new int[1];
        GLES20.glGenTextures(1, intArray, 0);
        GLES20.glBindTexture(36197, intArray[0]);
        GLES20.glTexParameterf(36197, 10241, 9729.0F);
        GLES20.glTexParameterf(36197, 10240, 9729.0F);
        GLES20.glTexParameteri(36197, 10242, 33071);
        GLES20.glTexParameteri(36197, 10243, 33071);
        return intArray[0];
    }
    /**
     * Rebuilds mvpMatrix from identity, so each call replaces the earlier matrix rather than
     * combining with it. The result is what draw receives.
     */
    public void setScale(float scaleX, float scaleY) {
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.scaleM(mvpMatrix, 0, scaleX, scaleY, 1.0F);
    }

    /**
     * Bound to the looper of the thread that creates it. Message 1 re-enters onResume to finish a
     * resume; message 2 forces state 0 first, so onResume takes the direct super.onResume path.
     */
    class MessageHandler extends Handler {
        MessageHandler() {
            super();
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    onResume();
                    return;
                case 2:
                    renderState = 0;
                    onResume();
                    return;
                default:
            }
        }
    }
}
