package gl.post.effect.chain;

import android.content.Context;
import android.opengl.GLES20;
import android.view.animation.Interpolator;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;
import com.elnenor.videotemplatelibs.xx.filter.basis.ImageFilter;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * The pass a transition's result goes through after its own stages: a spin blur around the
 * frame's centre. Its strength follows the transitions added as tasks: each one's progress, put
 * through its own curve when it is an Interpolator; the strongest counts.
 */
public class FilterPipeline extends ImageFilter {

    private final List<TransitionFilter> tasks = new ArrayList<>();
    private int inputTexture;
    private int strengthLocation;
    private int bufferSizeLocation;

    public FilterPipeline(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_radial_blur2));
    }

    /**
     * Builds the program; must run on the GL thread.
     */
    public void onSurfaceCreated(EGLConfig config) {
        initGL(config);
    }

    public void onSurfaceChanged(int width, int height) {
        setViewSize(width, height);
    }

    /**
     * The size of the frame buffer the pass draws into.
     */
    public void onFrameSizeChanged(int width, int height) {
        resize(width, height);
    }

    /**
     * The size of the texture handed in; the frame buffer follows it.
     */
    public void onInputSizeChanged(int width, int height) {
        setSize(width, height);
        onFrameSizeChanged(width, height);
    }

    public void addTask(TransitionFilter owner) {
        synchronized (tasks) {
            if (!tasks.contains(owner)) {
                tasks.add(owner);
            }
        }
    }

    public void setInputTexture(int texture) {
        inputTexture = texture;
    }

    /**
     * Draws the texture (or, when 0, the one set by setInputTexture) through the pass into the
     * frame buffer and returns the frame buffer's texture; without a program or frame buffer the
     * texture comes back as it is.
     */
    public int renderTexture(int texture) {
        return process(texture != 0 ? texture : inputTexture);
    }

    /**
     * 0 (no blur) .. 1 (the fullest blur).
     */
    public float getStrength() {
        float strength = 0f;
        synchronized (tasks) {
            for (TransitionFilter task : tasks) {
                float progress = task.getProgress();
                float value = task instanceof Interpolator
                        ? ((Interpolator) task).getInterpolation(progress) : progress;
                strength = Math.max(strength, value);
            }
        }
        return Math.max(0f, Math.min(1f, strength));
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
        bufferSizeLocation = GLES20.glGetUniformLocation(getProgram(), "bufferWH");
    }

    @Override
    protected void onBeforeDraw(boolean isRendering) {
        GLES20.glUniform1f(strengthLocation, getStrength());
        GLES20.glUniform2f(bufferSizeLocation, getFrameWidth(), getFrameHeight());
    }

    @Override
    public void release() {
        synchronized (tasks) {
            tasks.clear();
        }
        super.release();
    }
}
