package app.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Wraps a SurfaceHolder, SurfaceTexture or Surface. Any other type leaves every field null, and
 * getSurface then returns null.
 */
public class SurfaceProvider<SURFACE> {

    protected SurfaceHolder surfaceHolder;
    protected SurfaceTexture surfaceTexture;
    private Surface surface;
    protected boolean releaseOnDestroy;

    public SurfaceProvider(SurfaceTexture texture) {
        this.surfaceTexture = texture;
        this.releaseOnDestroy = false;
    }

    public SurfaceProvider(SURFACE surf) {
        if (surf instanceof SurfaceHolder) {
            this.surfaceHolder = (SurfaceHolder) surf;
        } else if (surf instanceof SurfaceTexture) {
            this.surfaceTexture = (SurfaceTexture) surf;
        } else if (surf instanceof Surface) {
            this.surface = (Surface) surf;
        }

        this.releaseOnDestroy = false;
    }

    public void setReleaseOnDestroy(boolean releaseOnDestroy) {
        this.releaseOnDestroy = releaseOnDestroy;
    }

    /**
     * Prefers an explicit Surface, then the holder's surface. Otherwise it builds a Surface from
     * the texture once and caches it, so later calls return the same object.
     */
    public final Surface getSurface() {
        Surface surf = this.surface;
        if (surface != null) {
            return surf;
        }
        SurfaceHolder mSurfaceHolder = this.surfaceHolder;
        if (mSurfaceHolder != null) {
            return mSurfaceHolder.getSurface();
        }
        if (surf == null) {
            SurfaceTexture mSurfaceTexture = this.surfaceTexture;
            if (mSurfaceTexture != null) {
                this.surface = new Surface(mSurfaceTexture);
            }
        }
        return this.surface;
    }

    public final SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public final SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * The texture is released only when releaseOnDestroy is set. A Surface held here, including
     * one built from the texture, is always released. The holder is only dropped.
     */
    public void release() {
        this.surfaceHolder = null;
        if (this.surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            if (this.releaseOnDestroy) {
                try {
                    this.surfaceTexture.release();
                } catch (Throwable thr) {
                    thr.printStackTrace();
                }
            }
            this.surfaceTexture = null;
        }
        if (this.surface != null) {
            try {
                this.surface.release();
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
            this.surface = null;
        }
    }
}
