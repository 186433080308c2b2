package app.player;

/**
 * One preview size that the camera supports, width being the long side.
 */
public class CameraSize extends PlayerInfo {
    private final int width;
    private final int height;

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPixelCount() {
        return width * height;
    }

    /**
     * Width over height, for example 1.7777778 for 1280x720.
     */
    public float getRatio() {
        return width / (float) height;
    }
}
