/*
 * A GL filter that holds one texture built from an ImageSource and draws it on a 2D quad through
 * DefaultFilter.onDraw. setSource deletes any earlier texture first, uploads the new one, and
 * rebuilds texMatrix from the source's rotation and flip mode. drawFrame then draws with that
 * matrix. release deletes the texture and the program, and nulls the quad and the MVP matrix.
 */
package com.elnenor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.ByteBuffer;

public class TextureImageFilter extends DefaultFilter implements ImageFilter
{
	private Drawable2d drawable;
	/**
	 * Set to identity once and not changed here, so the quad is drawn without a model or view
	 * transform.
	 */
	private float[] mvpMatrix = new float[16];
	private float[] texMatrix = new float[16];
	/**
	 * A value of 0 means no texture is held; setSource and release check it before deleting.
	 */
	private int textureId;

	public TextureImageFilter(Context context)
	{
		super(context);
		Matrix.setIdentityM(mvpMatrix, 0);
		Matrix.setIdentityM(texMatrix, 0);
		drawable = new Drawable2d();
	}

	@Override
	public void setSize(int w, int h)
	{
		setViewSize(w, h);
	}

	@Override
	public void drawFrame()
	{
		drawTexture(getTextureId(), texMatrix);
	}

	@Override
	protected int createProgram(Context ctx)
	{
		return super.createProgram2(ctx);
	}

	@Override
	public void release()
	{
		if (textureId != 0)
		{
			GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
			textureId = 0;
		}
		releaseProgram();
	}

	@Override
	public void releaseProgram()
	{
		super.releaseProgram();
		// drawTexture reads both of these fields, so the filter cannot draw after release.
		drawable = null;
		mvpMatrix = null;
	}

	@Override
	public void setSource(ImageSource source)
	{
		if (textureId != 0)
		{
			GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
			textureId = 0;
		}
		// Byte sources are uploaded as raw RGBA of width × height. Any other source is cast to
		// Bitmap.
		if (source.source instanceof byte[])
		{
			textureId = GlUtil.createIndexTexture(source.width, source.height,
					GLES20.GL_LINEAR,
					GLES20.GL_LINEAR,
					GLES20.GL_CLAMP_TO_EDGE,
					GLES20.GL_CLAMP_TO_EDGE,
					GLES20.GL_RGBA, ByteBuffer.wrap((byte[]) source.source));
		}
		else
		{
			textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, (Bitmap) source.source);
		}
		// Rotation and flip happen about the texture centre (0.5, 0.5). Each call resets
		// texMatrix to identity before composing.
		Matrix.setIdentityM(texMatrix, 0);
		Matrix.translateM(texMatrix, 0, 0.5f, 0.5f, 0f);
		// The rotation is in degrees about the z axis, for example 90 for a quarter turn.
		Matrix.rotateM(texMatrix, 0, source.rotation, 0, 0, 1);
		if (source.flipMode == 1)
		{
			Matrix.scaleM(texMatrix, 0, -1, 1, 1);
		}
		else if (source.flipMode == 2)
		{
			Matrix.scaleM(texMatrix, 0, 1, -1, 1);
		}
		else if (source.flipMode == 3)
		{
			// Flipping both axes equals a 180-degree turn.
			Matrix.scaleM(texMatrix, 0, -1, -1, 1);
		}
		Matrix.translateM(texMatrix, 0, -0.5f, -0.5f, 0f);
	}

	@Override
	public int getTextureId()
	{
		return textureId;
	}

	public void drawTexture(int textureId, float[] texMatrix)
	{
		// Passes the quad's vertex and texture-coordinate arrays, strides and counts, along with
		// the given texture and matrix.
		onDraw(mvpMatrix, drawable.getVertexArray(), 0, drawable.getVertexCount(), drawable.getCoordsPerVertex(),
				drawable.getVertexStride(), texMatrix, drawable.getTexCoordArray(), textureId, drawable
						.getTexCoordStride());
	}
}
