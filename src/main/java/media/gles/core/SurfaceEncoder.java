package media.gles.core;

public class SurfaceEncoder {
}
