package media.gles.core;

import base.gl.render.RenderTarget;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * A pool of off-screen frames of one size: obtainFrame() hands out a free one, or makes one when
 * all are in use; a frame's recycle() returns it, and beyond size kept frames it is freed.
 */
public class MatrixAnimator {
    private final int width;
    private final int height;
    private final int size;
    private final List<RenderTarget> all = new ArrayList<>();
    private final ArrayDeque<RenderTarget> free = new ArrayDeque<>();

    public MatrixAnimator(int width, int height, int size) {
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public RenderTarget obtainFrame() {
        RenderTarget frame = free.poll();
        if (frame == null) {
            final RenderTarget made = new RenderTarget(width, height);
            made.setRecycler(() -> {
                if (!all.contains(made) || free.contains(made)) return;
                if (free.size() < size) {
                    free.push(made);
                } else {
                    all.remove(made);
                    made.release();
                }
            });
            all.add(made);
            frame = made;
        }
        return frame;
    }

    public void release() {
        for (RenderTarget t : all) t.release();
        all.clear();
        free.clear();
    }
}
