package lib.gl.decode;

public class MatrixAnimator {
}
