/*
 * Draws a bitmap as a textured quad with OpenGL ES 2.0. The constructor compiles the shaders and
 * looks up attribute and uniform locations. calculatePosition fills the model-view-projection
 * matrix and changeBitmap uploads the texture. draw then selects the program, binds the texture
 * and issues one triangle strip. The matrices and texture id persist between draws, so a caller
 * sets position and bitmap before each draw; every method makes GL calls and needs a GL context
 * current on the calling thread, and release frees the program and texture.
 */
package cn.garmevio.character.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import androidx.annotation.RawRes;

import base.gl.render.QuadVertices;
import base.gl.render.GlUtils;

import cn.garmevio.R;

public class WatermarkFilter
{
	protected Context mContext;
	
	private int program = 0;
	private int positionLocation;
	private int texCoordLocation;
	private int mvpMatrixLocation;
	private int texMatrixLocation;
	private int sourceImageLocation;
	private QuadVertices quadVertices = new QuadVertices();
	private int textureId = -1;
	private float[] mvpMatrix = new float[16];
	private float[] texMatrix = new float[16];
	
	public WatermarkFilter(Context context)
	{
		mContext = context;
		Matrix.setIdentityM(mvpMatrix, 0);
		Matrix.setIdentityM(texMatrix, 0);
		// Column-major elements 5 and 13 are the y scale and the y translation, so texture v maps
		// to 1 - v: v 0 becomes 1 and v 1 becomes 0, flipping the bitmap vertically.
		texMatrix[5] = -1;
		texMatrix[13] = 1;
		
		// Runs from the constructor, so a GL context must already be current when the filter is
		// created.
		createProgram(R.raw.vertex_shader, R.raw.fragment_origin_shader);
	}
	
	public void calculatePosition(float centerX, float centerY, float scalex, float scaley
	)
	{
		Matrix.setIdentityM(mvpMatrix, 0);
		// The matrix is T*S, so a vertex is scaled first and then moved: with scale 0.5 a corner
		// at x 1 lands at centerX + 0.5.
		Matrix.translateM(mvpMatrix, 0, centerX, centerY, 0);
		Matrix.scaleM(mvpMatrix, 0, scalex, scaley, 1);
	}
	
	public void calculatePosition(float centerX, float centerY, float scalex, float scaley, int degree)
	{
		Matrix.setIdentityM(mvpMatrix, 0);
		Matrix.translateM(mvpMatrix, 0, centerX, centerY, 0);
		Matrix.scaleM(mvpMatrix, 0, scalex, scaley, 1);
		// The matrix is T*S*R, so vertices are rotated about z (in degrees) before scaling; with
		// unequal scales the rotated quad is stretched along x and y.
		Matrix.rotateM(mvpMatrix, 0, degree, 0, 0, 1);
	}
	
	public void changeBitmap(Bitmap bitmap)
	{
		// The current id is handed to loadTexture and whatever id it returns is kept, so release
		// later deletes that id.
		textureId = GlUtils.loadTexture(textureId, bitmap);
	}
	
	protected void createProgram(@RawRes int vertexShader, @RawRes int fragmentShader)
	{
		program = GlUtils.createProgram(mContext, vertexShader, fragmentShader);
		positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
		texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
		mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
		onGetUniformLocation(program);
	}
	
	public void draw()
	{
		// glUniform calls apply to the program in use, so the program must be selected before the
		// uniforms and the sampler are set.
		onUseProgram();
		
		onSetUniformData();
		
		onBindTexture(0);
		
		onDraw(mvpMatrix, texMatrix);
	}
	
	protected void onBindTexture(int textureIndex)
	{
		// the watermark texture always uses texture unit 1
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		// The sampler value must equal the unit chosen by glActiveTexture, or the shader samples a
		// different unit.
		GLES20.glUniform1i(sourceImageLocation, 1);
	}
	
	protected void onSetUniformData()
	{
	
	}
	
	protected void onDraw(float[] mvpMatrix, float[] texMatrix)
	{
		// A location of -1 means the linked shader has no such active input, so that upload or
		// attribute step is skipped.
		if(mvpMatrixLocation != -1)
			GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
		if(texMatrixLocation != -1)
			GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
		if(positionLocation != -1)
		{
			GLES20.glEnableVertexAttribArray(positionLocation);
			GLES20.glVertexAttribPointer(positionLocation, quadVertices.getCoordsPerVertex(), GLES20.GL_FLOAT, false,
					quadVertices.getVertexStride(), quadVertices.getVertexArray());
		}
		if(texCoordLocation != -1)
		{
			GLES20.glEnableVertexAttribArray(texCoordLocation);
			GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
					quadVertices.getTexCoordStride(), quadVertices.getTexCoordArray());
		}
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, quadVertices.getVertexCount());
		if(positionLocation != -1)
			GLES20.glDisableVertexAttribArray(positionLocation);
		if(texCoordLocation != -1)
			GLES20.glDisableVertexAttribArray(texCoordLocation);
		// Unbinding the texture on unit 1 and the program leaves no program in use after each
		// draw.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glUseProgram(0);
	}
	
	protected void onUseProgram()
	{
		GLES20.glUseProgram(program);
	}
	
	protected void onGetUniformLocation(int program)
	{
		sourceImageLocation = GLES20.glGetUniformLocation(program, "sourceImage");
	}
	
	public void release()
	{
		// Fields go back to their initial values, 0 and -1, so a second release does nothing.
		if(program != 0)
		{
			GLES20.glDeleteProgram(program);
			program = 0;
		}
		if(textureId != -1)
		{
			GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
			textureId = -1;
		}
		mContext = null;
	}
}
