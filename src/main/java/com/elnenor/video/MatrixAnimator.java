package com.elnenor.video;

public class MatrixAnimator {
}
