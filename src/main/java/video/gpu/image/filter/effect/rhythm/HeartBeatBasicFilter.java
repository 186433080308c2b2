/*
 * Builds a time-driven filter from the shared pass-through vertex shader and a fragment shader
 * read from the raw resource heart_beat_fragment. Its one uniform is iTime: onInitHandles looks up
 * its location in the program, and onPreDraw sets it from strength / 1000 before every draw.
 * FilterShadersTest checks that the resource declares iTime.
 */
package video.gpu.image.filter.effect.rhythm;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

import app.gpu.GpuFilter;

/**
 * The picture swells twice on each heart beat, once a second; iTime is the strength in seconds.
 */
public class HeartBeatBasicFilter extends GpuFilter {
    private int timeLocation;

    public HeartBeatBasicFilter(Context context) {
        super(context, "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                GlUtil2.readShaderSource(context, R.raw.heart_beat_fragment));
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(timeLocation, strength / 1000);
    }
}
