/*
 * Blends a list of lookup-table images onto an input texture, one pass per table, on the GL
 * thread. setLutTables turns each LutEntry bitmap into a GL texture and builds a cropped
 * texture-coordinate buffer. process then pushes each texture id, with its blend mode and opacity,
 * through the shared CompositeData into filterGroup, draws into framebuffer, and feeds that output
 * texture to the next pass. resize must have built framebuffer with a positive size before process
 * draws, and the GL calls here need the owning context current.
 */
package com.elnenor.videotemplatelibs.color;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.gl.filter.base.MatrixTools;
import com.elnenor.gl.filter.composite.CompositeData;
import com.elnenor.gl.filter.composite.CompositeFilter;
import com.elnenor.gl.filter.composite.CompositeFilterGroup;
import com.elnenor.videotemplatelibs.xx.filter.basis.ImageFilter;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Applies each LUT entry in turn, starting from the input texture, through a composite filter, drawing into its
 * own framebuffer. The input is returned unchanged until tables and texture coordinates exist.
 */
public class LutCompositeFilter extends ImageFilter {
    /**
     * Parallel to lutTextureIds by index: process reads blendMode and opacity of entry i together
     * with texture i, and setLutTables replaces both together.
     */
    private LutEntry[] lutEntries;
    private int[] lutTextureIds;
    /** 合成用的 Filter Group */
    private CompositeFilterGroup filterGroup;
    /** 合成参数 */
    private CompositeData compositeData;
    private GLFramebuffer framebuffer;
    private Drawable2d drawable;
    private FloatBuffer texCoordBuffer;
    /**
     * mvpMatrix and texMatrix are set to identity in the constructor and passed unchanged to every
     * composite draw in process.
     */
    private float[] mvpMatrix;
    private float[] texMatrix = new float[16];
    private MatrixTools matrixTools;
    public LutCompositeFilter(Context context) {
        super(context, null, null);
        Matrix.setIdentityM(texMatrix, 0);
        mvpMatrix = new float[16];
        Matrix.setIdentityM(mvpMatrix, 0);
        drawable = new Drawable2d(true);
        filterGroup = new CompositeFilterGroup(context);
    }

    /**
     * Empty, like initBuffers and initGL: the drawing state that process uses comes from
     * filterGroup, framebuffer and drawable instead.
     */
    @Override
    protected void initLocations() {

    }

    @Override
    protected void initBuffers() {

    }

    @Override
    public void initGL(EGLConfig config) {
    }

    @Override
    public void resize(int width, int height) {
        // Keeps the framebuffer only when its size matches. For example, an existing 1080x1920
        // buffer resized to 0x0 is destroyed, and because the size is not positive none replaces
        // it, so process must not draw until a positive resize.
        if(framebuffer!=null){
            if(framebuffer.getWidth() != width || framebuffer.getHeight() != height){
                framebuffer.destroy();
                framebuffer = null;
            }
        }
        if(framebuffer == null && width > 0 && height > 0){
            framebuffer = new GLFramebuffer(3,width,height);
        }
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width, height);
        if(matrixTools != null){
            matrixTools.setCamera(0,0,3,0,0,0,0,1,0);
            // f is the height-to-width ratio: for a 1080x1920 view f is about 1.778, so the
            // frustum spans x -1..1 and y -1.778..1.778 between depths 3 and 7, with the camera at
            // z = 3 looking at the origin.
            float f = height*1.0f / width;
            matrixTools.frustum(-1,1,-f,f,3,7);
        }
        if(filterGroup!=null) {
            filterGroup.setViewSize(width, height);
        }
    }

    /**
     * @param lutTables LUT表
     */
    public void setLutTables(LutEntry[] lutTables){
        // A null argument keeps the previous tables and textures.
        if(lutTables == null) {
            return;
        }
        this.lutEntries = lutTables;
        // Deletes the textures from the previous call before their ids are overwritten; this needs
        // the GL context current.
        if(lutTextureIds != null){
            GLES20.glDeleteTextures(lutTextureIds.length,lutTextureIds,0);
        }
        lutTextureIds = new int[lutEntries.length];
        int w = 0,h = 0;
        for (int i = 0; i < lutEntries.length; i++) {
            int[] size = GlUtil.getBitmapTextureIdAndSize(getContext(),
                    lutEntries[i].bitmap,1);
            // When the upload returns null, slot i stays 0 and w and h keep their earlier values.
            if(size != null){
                lutTextureIds[i] = size[0];
                w = size[0];
                h = size[0];
            }
        }
        // Builds texture coordinates that center-crop along one axis, with tx and ty as half-spans
        // around 0.5. With w = h = 512 in a 1080x1920 view, viewRatio is about 1.778 > 1, so tx =
        // ((512 - 288) / 512) / 2 = 0.21875, giving x from 0.28125 to 0.71875 while y keeps 0..1.
        if(w > 0 && h > 0){
            float[] texCoord = new float[]{-1,1,1,1,-1,-1,1,-1};
            float viewRatio = getHeight() * 1.0f / getWidth();
            float imageRatio = h * 1.0f / w;
            float tx = 0.5f,ty = 0.5f;
            if(viewRatio > imageRatio){
                tx = ((w-h/viewRatio)/w)/2;
            }else {
                ty = ((h-w*viewRatio)/h)/2;
            }
            float[] texCoords = new float[8];
            for (int i = 0; i < 4; i++) {
                texCoords[i*2] = texCoord[i*2] * tx + 0.5f;
                texCoords[i*2+1] = texCoord[i*2+1] * ty + 0.5f;
            }
            texCoordBuffer = GlUtil.createFloatBuffer(texCoords);
        }
    }

    @Override
    public int process(int textureId) {
        if(filterGroup == null || lutTextureIds == null || texCoordBuffer == null) {
            return textureId;
        }

        System.currentTimeMillis();
        // index counts only the passes that drew, so if filterGroup returns no filter for any
        // entry, textureId comes back as given.
        int index = 0;
        for (int i = 0; i < lutTextureIds.length; i++) {
            // compositeData is created once and reused for every pass and frame; setData
            // overwrites it each time.
            if(compositeData == null){
                compositeData = new CompositeData();
            }
            compositeData.setData(lutTextureIds[i], lutEntries[i].blendMode,
                    lutEntries[i].opacity,drawable.getTexCoordArray(),
                    -1,null);
            CompositeFilter compositeFilter = filterGroup.setCompositeFilterData(compositeData);
            if(compositeFilter != null){
                // Binds the framebuffer before the draw, then takes its current texture as the
                // next pass's input, so entries apply in array order.
                framebuffer.bindNext(true);
                compositeFilter.setFramebuffer(framebuffer);
                compositeFilter.onDraw(mvpMatrix, drawable.getVertexArray(), 0,
                        drawable.getVertexCount(), drawable.getCoordsPerVertex(),
                        drawable.getVertexStride(), texMatrix, drawable.getTexCoordArray(),
                        textureId, drawable.getTexCoordStride());
                textureId = framebuffer.getCurrentTextureId();
                index ++;
            }
        }
        // Unbinds only when at least one pass drew, and returns the last pass's texture.
        if(index > 0){
            framebuffer.unbind();
            textureId = framebuffer.getCurrentTextureId();
        }
        return textureId;
    }

    @Override
    public void release() {
        // Releases filterGroup with argument true and destroys the framebuffer.
        super.release();
        if(filterGroup!=null){
            filterGroup.release(true);
        }
        if(framebuffer != null){
            framebuffer.destroy();
        }
    }

    /**
     * One table pass: setLutTables uploads bitmap through GlUtil, and process puts blendMode and
     * opacity into CompositeData for that pass.
     */
    public static class LutEntry{
        /** 融合方式 */
        public int blendMode;
        /** 透明度参数 */
        public float opacity;
        /**
         * lut 的颜色表
         */
        public Object bitmap;
    }
}
