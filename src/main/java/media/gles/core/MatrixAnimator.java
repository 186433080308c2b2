package media.gles.core;

public class MatrixAnimator {
}
