/*
 * Surface view that starts rendering when it is built. All of its constructors reach the
 * three-argument one, which calls startRender after the parent has created its RenderHelper.
 */
package com.elnenor.render;

import android.content.Context;
import android.util.AttributeSet;

@Deprecated
public abstract class CameraRenderView extends CameraSurfaceView {

	public CameraRenderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CameraRenderView(Context context) {
		this(context, null);
	}

	public CameraRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		startRender();
	}
}
