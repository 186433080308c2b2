/*
 * Blend pass that also samples a third, reference texture on unit 2; the texture is set through
 * setReferenceTexture and is bound on each draw after the source and mask.
 */
package app.filter.blend;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

/**
 * 参照纹理滤镜
 */
public class BlendReferenceFilter extends BlendFilter {
    private int referenceTexture;
    private int referenceLocation;

    public BlendReferenceFilter(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.vertex_image_texture), GlUtil2.readShaderSource(context, R.raw.fragment_blend_base_reference));
    }

    @Override
    public void setReferenceTexture(int referenceTexture) {
        super.setReferenceTexture(referenceTexture);
        this.referenceTexture = referenceTexture;
    }

    @Override
    protected void bindTextures(int texture, int maskTexture) {
        super.bindTextures(texture, maskTexture);
        // Until setReferenceTexture is called, the field holds 0, so texture name 0 is bound on
        // unit 2.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(getTextureTarget(), referenceTexture);
        GLES20.glUniform1i(referenceLocation, 2);
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        // Looked up after the base locations so that the extra referenceTexture uniform is ready
        // before the first draw.
        referenceLocation = GLES20.glGetUniformLocation(getProgram(), "referenceTexture");
    }
}
