package cn.garmevio.pgles;

/**
 * The GL objects the native-style renderers take: a texture with its size, and a framebuffer with
 * its texture and the size of the view it fills.
 */
public class CRenderHelper {

    public static class PORSCGLTexture {
        public int textureid;
        public int width;
        public int height;
    }

    public static class PORSCGLFramebuffer {
        public int bufferid;
        public int full_view_width;
        public int full_view_height;
        public PORSCGLTexture texture = new PORSCGLTexture();
    }
}
