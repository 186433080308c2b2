/*
 * Each frame goes through two calls: loadTexture hands the data to the FrameUploadTask made in
 * onInit, whose listener callbacks record the size and format and fill planeTextures; then draw
 * renders those planes into the next render target buffer. RGBA frames go through the base class's
 * process with its own shader, while I420 and NV12 frames use the two programs linked in initGL.
 * onInit must run before loadTexture, otherwise loadTexture returns 0. initGL must run before
 * drawing YUV frames, otherwise draw returns its input unchanged. The rotation set by setRotation
 * decides both the output size and the matrix used in applyTransform.
 */
package com.elnenor.videotemplatelibs.template.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.render.image.FrameUploadTask;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.template.utils.MatrixStack;
import com.elnenor.videotemplatelibs.xx.filter.basis.ImageFilter;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * The first step of a frame's render: uploads a frame (a Bitmap, a picture file or asset, or a
 * decoded video frame's planes) into textures, then draws it turned by the rotation into its frame
 * buffer as one RGBA texture, converting YUV planes to RGB on the way.
 */
public class TextureFilter extends ImageFilter {

    /**
     * How the uploaded frame's pixels are laid out.
     */
    public enum Format {
        /**
         * RGBA arrives as one plane, NV12 as Y plus interleaved UV, and I420 as separate Y, U and
         * V planes.
         */
        RGBA, I420, NV12
    }

    /**
     * The vertex source is kept so initGL can link it with each YUV fragment shader.
     */
    private final String vertexSource;
    private FrameUploadTask uploadTask;
    /**
     * This holds one texture per plane; slot 0 also holds bitmaps and RGBA frames. A value of 0
     * means not created yet.
     */
    private final int[] planeTextures = new int[3];
    private Format format = Format.RGBA;
    /**
     * Width and height come from the last onFormatReady call; both stay 0 until a frame is loaded,
     * which makes draw skip drawing.
     */
    private int textureWidth;
    private int textureHeight;
    private float rotation;
    /**
     * The program ids stay 0 until initGL runs, so draw's glIsProgram check fails before then.
     */
    private int i420Program;
    private int nv12Program;

    public TextureFilter(Context context) {
        // The base filter gets the plain texture shader pair used for RGBA frames. The vertex
        // source is read again below for the YUV programs.
        super(context, GlUtil2.readShaderSource(context, R.raw.vertex_image_texture),
                GlUtil2.readShaderSource(context, R.raw.fragment_image_texture));
        vertexSource = GlUtil2.readShaderSource(context, R.raw.vertex_image_texture);
    }

    @Override
    protected void onInit() {
        super.onInit();
        uploadTask = new FrameUploadTask(getContext(), new FrameUploadTask.Listener() {
            @Override
            public void onFormatReady(int width, int height, int planeCount, Format f) {
                // A change in size or format deletes the plane textures, and bindPlane then
                // recreates them.
                if (width != textureWidth || height != textureHeight || f != format) {
                    deleteTextures();
                }
                textureWidth = width;
                textureHeight = height;
                // A null format is stored as RGBA, so draw takes the base process path.
                format = f == null ? Format.RGBA : f;
            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                bindPlane(0);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            }

            @Override
            public void onPlaneReady(ByteBuffer plane) {
                // A single plane holds RGBA bytes, 4 per pixel.
                uploadPlane(0, GLES20.GL_RGBA, textureWidth, textureHeight, plane);
            }

            @Override
            public void onTwoPlanesReady(ByteBuffer plane1, ByteBuffer plane2) {
                // In NV12, the UV plane is uploaded as LUMINANCE_ALPHA, so each texel carries one
                // U and one V byte. For 1280x720, Y is 1280x720 and UV is 640x360 texels, or
                // 460800 bytes.
                uploadPlane(0, GLES20.GL_LUMINANCE, textureWidth, textureHeight, plane1);
                uploadPlane(1, GLES20.GL_LUMINANCE_ALPHA, textureWidth / 2, textureHeight / 2, plane2);
            }

            @Override
            public void onThreePlanesReady(ByteBuffer plane0, ByteBuffer plane1, ByteBuffer plane2) {
                // In I420, U and V are each half size in both directions; 1280x720 gives 640x360
                // each. The integer division floors odd sizes, so width 641 gives 320.
                uploadPlane(0, GLES20.GL_LUMINANCE, textureWidth, textureHeight, plane0);
                uploadPlane(1, GLES20.GL_LUMINANCE, textureWidth / 2, textureHeight / 2, plane1);
                uploadPlane(2, GLES20.GL_LUMINANCE, textureWidth / 2, textureHeight / 2, plane2);
            }
        });
    }

    @Override
    public void initGL(EGLConfig config) {
        super.initGL(config);
        // A single vertex shader is compiled once and linked into both YUV programs.
        int vertex = GlUtil2.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        i420Program = GlUtil2.linkProgram(vertex, GlUtil2.compileShader(GLES20.GL_FRAGMENT_SHADER,
                GlUtil2.readShaderSource(getContext(), R.raw.texture_i420_fragment)));
        nv12Program = GlUtil2.linkProgram(vertex, GlUtil2.compileShader(GLES20.GL_FRAGMENT_SHADER,
                GlUtil2.readShaderSource(getContext(), R.raw.texture_nv12_fragment)));
    }

    /**
     * Turns the picture by the given degrees (counter-clockwise) when it is drawn; a quarter turn
     * swaps the output's width and height.
     */
    public void setRotation(float degrees) {
        rotation = degrees;
    }

    /**
     * Uploads the frame and returns the texture that holds it (the Y plane for YUV frames); 0 when
     * nothing could be uploaded.
     */
    public int loadTexture(Object data) {
        // Null data, or a call before onInit, returns 0 without queuing anything.
        if (data == null || uploadTask == null) {
            return 0;
        }
        uploadTask.setSource(data);
        // The upload is queued and the task queue is drained right away, so planeTextures should
        // be filled by the time slot 0 is read.
        addTask(uploadTask);
        drainTasks(true);
        // For YUV frames this is only the Y plane; draw binds every plane from planeTextures
        // itself and uses the argument only for its 0 check and the RGBA path.
        return planeTextures[0];
    }

    /**
     * Lets go of the last frame handed to loadTexture.
     */
    public void releaseData() {
        if (uploadTask != null) {
            uploadTask.setSource(null);
        }
    }

    /**
     * Draws the loaded frame into the frame buffer (sized to the turned frame) and returns the
     * frame buffer's texture; the texture given is returned when nothing can be drawn.
     */
    public int draw(int texture) {
        // Input 0, or no frame size yet, returns the input unchanged.
        if (texture == 0 || textureWidth <= 0 || textureHeight <= 0) {
            return texture;
        }
        // The rotation is rounded to the nearest quarter turn, and an odd count swaps the sides.
        // For 1280x720, 90 and -90 give 720x1280, while 180 keeps 1280x720.
        boolean quarter = Math.round(rotation / 90f) % 2 != 0;
        resize(quarter ? textureHeight : textureWidth, quarter ? textureWidth : textureHeight);
        if (format == Format.RGBA) {
            // RGBA frames use the base filter's program and matrix location.
            return process(texture);
        }
        if (mRenderTarget == null) {
            return texture;
        }
        int program = format == Format.I420 ? i420Program : nv12Program;
        // This catches a program that initGL has not made or failed to link.
        if (!GLES20.glIsProgram(program)) {
            return texture;
        }
        // The render target's next buffer is bound and its clear colour set from mColor before
        // this program draws into it.
        mRenderTarget.bindNext2();
        mRenderTarget.setClearColor(mColor[0], mColor[1], mColor[2], mColor[3]);
        mRenderTarget.applyColor(true, true, true, true, true);
        mRenderTarget.applyDepth(true, true);
        mRenderTarget.applyStencil(true, true);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "vPosition");
        int coordinate = GLES20.glGetAttribLocation(program, "vCoordinate");
        // Buffer positions are reset because the GL pointer calls read from each buffer's current
        // position.
        mVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(position);
        mTexCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuffer);
        GLES20.glEnableVertexAttribArray(coordinate);
        // The sampler names must match the uniforms in the YUV fragment shaders. Texture unit i
        // gets plane i: units 0 to 2 for I420 and 0 to 1 for NV12.
        String[] samplers = format == Format.I420
                ? new String[]{"yTexture", "uTexture", "vTexture"} : new String[]{"yTexture", "uvTexture"};
        for (int i = 0; i < samplers.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, planeTextures[i]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, samplers[i]), i);
        }
        // applyTransform writes to mMatrixLoc, which belongs to the base program. It is pointed at
        // this program's vMatrix for one call, then restored so the RGBA path keeps working.
        int matrix = mMatrixLoc;
        mMatrixLoc = GLES20.glGetUniformLocation(program, "vMatrix");
        applyTransform(true);
        mMatrixLoc = matrix;
        // Six indices draw the quad as two triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        // Unit 0 is made active again so later texture binds land where other code expects.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        mRenderTarget.unbind();
        // The texture just drawn into is returned so the next filter can read it.
        return mRenderTarget.getCurrentTexture();
    }

    /**
     * The output size is the frame size set by resize in draw, so it matches the last drawn frame.
     */
    public int getOutputWidth() {
        return getFrameWidth();
    }

    public int getOutputHeight() {
        return getFrameHeight();
    }

    public Format getFormat() {
        return format;
    }

    @Override
    protected void applyTransform(boolean isRendering) {
        if (!hasValidSize(isRendering)) return;
        // While rendering, the viewport covers the frame buffer; otherwise it covers the view.
        GLES20.glViewport(0, 0, isRendering ? getFrameWidth() : getViewWidth(), isRendering ? getFrameHeight() : getViewHeight());
        MatrixStack matrix = getMatrixHelper();
        // The eye sits at z=3 looking at the origin, and the frustum's near plane is at 3 with
        // edges at ±1. The quad at z=0 therefore lies exactly on the near plane and fills the
        // viewport.
        matrix.setLookAt(0f, 0f, 3f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
        matrix.setFrustum(-1f, 1f, -1f, 1f, 3f, 7f);
        matrix.push();
        // The z-axis turn is applied between push and pop, so it is not kept in the stack's matrix
        // and each frame turns by rotation only.
        matrix.rotate(rotation, 0f, 0f, 1f);
        GLES20.glUniformMatrix4fv(mMatrixLoc, 1, false, matrix.getMatrix(), 0);
        matrix.pop();
    }

    @Override
    public void release() {
        // The textures and programs are freed and the task detached before the base class releases
        // its own resources.
        deleteTextures();
        if (GLES20.glIsProgram(i420Program)) GLES20.glDeleteProgram(i420Program);
        if (GLES20.glIsProgram(nv12Program)) GLES20.glDeleteProgram(nv12Program);
        if (uploadTask != null) {
            uploadTask.detach();
        }
        super.release();
    }

    private void bindPlane(int index) {
        // glIsTexture is false for a deleted or 0 id, so a new texture is made with linear,
        // clamp-to-edge parameters.
        if (!GLES20.glIsTexture(planeTextures[index])) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            planeTextures[index] = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, planeTextures[index]);
        }
    }

    private void uploadPlane(int index, int glFormat, int width, int height, ByteBuffer plane) {
        if (plane == null || width <= 0 || height <= 0) {
            return;
        }
        bindPlane(index);
        // An alignment of 1 lets rows of any byte width upload correctly; a 641-wide luminance row
        // is not a multiple of 4.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // The position is reset because GL reads from the buffer's current position.
        plane.position(0);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, glFormat, width, height, 0, glFormat, GLES20.GL_UNSIGNED_BYTE, plane);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private void deleteTextures() {
        for (int i = 0; i < planeTextures.length; i++) {
            if (planeTextures[i] != 0 && GLES20.glIsTexture(planeTextures[i])) {
                // This deletes the single id at offset i of the array.
                GLES20.glDeleteTextures(1, planeTextures, i);
            }
            // The slot is cleared even when the id was not a live texture, so bindPlane creates a
            // fresh one next time.
            planeTextures[i] = 0;
        }
    }
}
