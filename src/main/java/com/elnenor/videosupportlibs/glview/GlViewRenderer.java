package com.elnenor.videosupportlibs.glview;

/** Draws a GLTextureView; every call comes on the view's GL thread with its context current. */
public interface GlViewRenderer {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onDrawFrame();

    void onSurfaceDestroyed();
}
