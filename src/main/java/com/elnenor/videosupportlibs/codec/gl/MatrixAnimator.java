package com.elnenor.videosupportlibs.codec.gl;

public class MatrixAnimator {
}
