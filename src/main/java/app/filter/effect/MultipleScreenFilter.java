/*
 * Sets how many screens the multiple-screen shader draws by sending a count to its multiple
 * uniform on every frame. setScreenType maps MULTIPLE_SCREEN, MULTIPLE_SCREEN_3 and
 * MULTIPLE_SCREEN_4 to 2, 3 and 4, while setScreenCount stores any integer as given. Both return
 * this for chaining.
 */
package app.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GPUFilterType;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

import app.gpu.GpuFilter;

public class MultipleScreenFilter extends GpuFilter {

    private int multipleLocation;
    private int screenCount = 2;

    public MultipleScreenFilter(Context context) {
        super(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GpuImageResourceUtil.readShaderSource(context, R.raw.libs_fragment_mutiple_screen));
    }

    public MultipleScreenFilter setScreenType(GPUFilterType type) {
        // Starts from the current count, so a type outside the three cases keeps whatever count
        // was set before.
        int count = this.screenCount;

        switch (type) {
            case MULTIPLE_SCREEN:
                count = 2;
                break;
            case MULTIPLE_SCREEN_3:
                count = 3;
                break;
            case MULTIPLE_SCREEN_4:
                count = 4;
                break;
            default:
                type = GPUFilterType.MULTIPLE_SCREEN;
        }

        return this.setScreenCount(count);
    }

    public MultipleScreenFilter setScreenCount(int count) {
        this.screenCount = count;
        return this;
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // Uploaded every frame, so a new count takes effect on the next draw without locating the
        // handles again.
        GLES20.glUniform1i(multipleLocation, screenCount);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        multipleLocation = GLES20.glGetUniformLocation(program, "multiple");
    }
}
