/*
 * Drives a spread shader with one time uniform, which setStrength sets from the inherited strength
 * and offset and onPreDraw uploads. Over each 2000-unit cycle, time rises from 0 to 1 and falls
 * back to 0.
 */
package app.filter.micro;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

/**
 * 微幻覆盖：扩散
 */
public class SpreadFilter extends GpuFilter {

    private int timeLocation;

    private float time;

    public SpreadFilter(Context context) {
        this(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GpuImageResourceUtil.readRawText(context, R.raw.micro_spread_fragment));
    }

    public SpreadFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);

        float d = (this.strength - offset) / 2000f;
        d = d - (int) d;

        // Example: strength minus offset of 700 gives d of 0.35 and time 0.7; 1300 gives 0.65 and
        // also 0.7. The later int cast truncates rather than rounds, so 0.12345 becomes 0.123.
        if (d <= 0.5f) {
            time = d / 0.5f;
        } else {
            time = 1.f - ((d - 0.5f) / 0.5f);
        }
        // 保留三位小数
        time = ((int) (time * 1e3f)) / 1e3f;
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(timeLocation, time);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();

        timeLocation = GLES20.glGetUniformLocation(program, "time");
    }
}
