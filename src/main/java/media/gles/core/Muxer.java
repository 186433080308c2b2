package media.gles.core;

public class Muxer {
}
