/*
 * Passes a texture through the parent filter's framebuffer without drawing in the code shown.
 * drawTexture records the incoming texture id with the current output size and returns the
 * framebuffer's texture id instead. initFramebuffer copies the parent's framebuffer and texture
 * ids into the framebuffer descriptor.
 */
package gl.offscreen;

import android.content.Context;

import app.gpu.GpuFilter;

import cn.garmevio.pgles.CRenderHelper;

/**
 * 离屏渲染：把传入的纹理记录下来，并返回父类fbo的输出纹理
 */
public class OffscreenRenderer extends GpuFilter {
	protected CRenderHelper.PORSCGLFramebuffer framebuffer = new CRenderHelper.PORSCGLFramebuffer();//离屏帧缓冲对象，内有纹理对象和fbo id
	protected CRenderHelper.PORSCGLTexture texture = new CRenderHelper.PORSCGLTexture();//上一步骤传入的纹理对象，内有输出宽高
	protected float timeOffset;//每处理一帧累加33
	protected long pendingTime;//销毁时清零
	
	public OffscreenRenderer(Context context) {
		super(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pendingTime != 0) {
			pendingTime = 0;
		}
	}

	/**
	 * The recorded size is the filter's output size, not the incoming texture's own size; after 30
	 * bound frames, timeOffset has grown by 990.
	 */
	private void bindTexture(int textureId)
	{
		texture.textureid = textureId;
		texture.width = getOutputWidth();
		texture.height = getOutputHeight();
		timeOffset += 33.0f;
	}

	/**
	 * 调用父类初始化fbo后，给离屏渲染帧缓冲对象赋予 fbo id + 纹理对象 + 输出大小
	 */
	@Override
	public void initFramebuffer(int viewWidth, int viewHeight) {
		super.initFramebuffer(viewWidth, viewHeight);

		// frameBuffers and frameTextures are filled by the parent's initFramebuffer, so this
		// copying has to follow that call.
		framebuffer.bufferid = frameBuffers[0];
		framebuffer.texture.width = viewWidth;
		framebuffer.full_view_width = viewWidth;
		framebuffer.texture.height = viewHeight;
		framebuffer.full_view_height = viewHeight;
		framebuffer.texture.textureid = frameTextures[0];
	}

	/**
	 * 如果fbo为空、未初始化或传入的纹理id无效，则直接返回传入的纹理id不做处理；
	 * 否则记录传入的纹理对象，并返回fbo的输出纹理id
	 */
	@Override
	public int drawTexture(int textureId) {
		// Before initialization, or for texture id -1, the input id passes through unchanged and
		// nothing is recorded.
		if (frameBuffers != null && initialized) {
			if (textureId != -1) {
				bindTexture(textureId);
				textureId = frameTextures[0];
			}
		}
		return textureId;
	}

}
